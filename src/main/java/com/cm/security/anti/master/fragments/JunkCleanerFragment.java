package com.cm.security.anti.master.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.cm.security.anti.master.HunterApplication;
import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.JunkCleanActivity;
import com.cm.security.anti.master.receivers.AlarmJunkReceiver;
import com.cm.security.anti.master.settings.ScanPrefs;
import com.cm.security.anti.master.settings.ToastUtils;

import java.util.Random;

public class JunkCleanerFragment extends BaseTabFragment {
    @BindView(R.id.anim_junk_clean_required)
    LottieAnimationView animJunkCleanRequired;
    @BindView(R.id.anim_no_junk)
    LottieAnimationView animNoJunk;
    @BindView(R.id.animated_comets)
    ImageView animatedComets;
    @BindView(R.id.animated_wave)
    ImageView animatedWave;
    private int cacheSize;
    @BindView(R.id.cache_progress_value)
    ImageView cacheProgress;
    @BindView(R.id.cache_value)
    TextView cacheValue;
    @BindView(R.id.clean_button)
    ImageView cleanButton;
    @BindView(R.id.action_bg)
    View junkCleanButtonBg;
    @BindView(R.id.junk_details)
    LinearLayout junkDetails;
    @BindView(R.id.residual_progress_value)
    ImageView residualProgress;
    @BindView(R.id.residual_value)
    TextView residualValue;
    @BindView(R.id.junk_status_text)
    TextView statusText;
    @BindView(R.id.system_progress_value)
    ImageView systemProgress;
    @BindView(R.id.system_value)
    TextView systemValue;
    @BindView(R.id.tmp_progress_value)
    ImageView tempProgress;
    @BindView(R.id.tmp_value)
    TextView tempValue;
    private int residualSize = 0;
    private boolean junkFound = false;
    private int tempSize = 0;
    private int systemSize = 0;
    private boolean needsRefresh = true;
    private int totalSize = 0;
    private ScanPrefs prefs = null;

    public static boolean checkJunkPresent(Context context) {
        return new ScanPrefs(context).isJunkEnabled();
    }

    private static void setProgressWeight(ImageView imageView, int weight) {
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight));
    }

    @Override
    void refreshTab(int tabIndex) {
        super.refreshTab(tabIndex);
        if (getActivity() != null && getSelectedTab() == tabIndex && this.animatedComets != null) {
            // The flag is read on each refresh, so junk that AlarmJunkReceiver flagged again shows
            // on a page created earlier. New sizes are picked when junk comes back.
            boolean flagged = this.prefs.isJunkEnabled() || HunterApplication.isDebug;
            this.needsRefresh |= flagged && !this.junkFound;
            this.junkFound = flagged;
            if (this.junkFound) {
                if (this.animatedComets.getVisibility() != View.VISIBLE) {
                    this.animatedComets.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scan_start_animation));
                }
                if (this.animatedWave.getVisibility() != View.VISIBLE) {
                    this.animatedWave.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_animation_scan));
                }
            } else {
                this.animatedComets.clearAnimation();
                this.animatedWave.clearAnimation();
            }
            this.animatedComets.setVisibility(this.junkFound ? View.VISIBLE : View.INVISIBLE);
            this.junkCleanButtonBg.setVisibility(this.junkFound ? View.VISIBLE : View.GONE);
            this.animatedWave.setVisibility(this.junkFound ? View.VISIBLE : View.GONE);
            this.cleanButton.setVisibility(this.junkFound ? View.VISIBLE : View.GONE);
            this.animJunkCleanRequired.setVisibility(this.junkFound ? View.VISIBLE : View.GONE);
            this.animNoJunk.setVisibility(this.junkFound ? View.GONE : View.VISIBLE);
            this.cacheProgress.setImageResource(this.junkFound ? R.drawable.fragment_progress_foreground_error : R.drawable.fragment_progress_foreground_ok);
            this.tempProgress.setImageResource(this.junkFound ? R.drawable.fragment_progress_foreground_error : R.drawable.fragment_progress_foreground_ok);
            this.residualProgress.setImageResource(this.junkFound ? R.drawable.fragment_progress_foreground_error : R.drawable.fragment_progress_foreground_ok);
            this.systemProgress.setImageResource(this.junkFound ? R.drawable.fragment_progress_foreground_error : R.drawable.fragment_progress_foreground_ok);
            this.statusText.setVisibility(View.VISIBLE);
            this.junkDetails.setVisibility(View.VISIBLE);
            if (this.junkFound) {
                // The sizes are random values, picked once until the next reset
                if (this.needsRefresh) {
                    this.cacheSize = new Random().nextInt(20) + 5;
                    this.tempSize = new Random().nextInt(15) + 10;
                    this.residualSize = new Random().nextInt(30) + 15;
                    this.systemSize = new Random().nextInt(25) + 10;
                    this.totalSize = this.cacheSize + this.tempSize + this.residualSize + this.systemSize;
                    this.needsRefresh = false;
                }
                this.statusText.setText(this.totalSize + " MB");
                this.cacheValue.setText(this.cacheSize + " MB");
                this.tempValue.setText(this.tempSize + " MB");
                this.residualValue.setText(this.residualSize + " MB");
                this.systemValue.setText(this.systemSize + " MB");
                int max = Math.max(Math.max(Math.max(this.cacheSize, this.tempSize), this.residualSize), this.systemSize);
                Log.d("VHunter-Junk", "refreshProblemsState " + max + " cache " + this.cacheSize + " tmp " + this.tempSize + " residual " + this.residualSize + " system " + this.systemSize);
                setProgressWeight(this.cacheProgress, (this.cacheSize * 100) / max);
                setProgressWeight(this.tempProgress, (this.tempSize * 100) / max);
                setProgressWeight(this.residualProgress, (this.residualSize * 100) / max);
                setProgressWeight(this.systemProgress, (this.systemSize * 100) / max);
                return;
            }
            this.statusText.setText(getString(R.string.crystal_clear));
            this.cacheValue.setText("0 MB");
            this.tempValue.setText("0 MB");
            this.residualValue.setText("0 MB");
            this.systemValue.setText("0 MB");
            setProgressWeight(this.cacheProgress, 5);
            setProgressWeight(this.tempProgress, 5);
            setProgressWeight(this.residualProgress, 5);
            setProgressWeight(this.systemProgress, 5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_junk_cleaner, viewGroup, false);
        ButterKnife.bind(this, rootView);
        ToastUtils.disableClipping(this.animatedWave);
        try {
            this.prefs = new ScanPrefs(getActivity());
            if (!this.prefs.isJunkEnabled() && !HunterApplication.isDebug) {
                this.junkFound = false;
            } else {
                this.needsRefresh = !this.junkFound;
                this.junkFound = true;
            }
            refreshTab(getTabIndex());
        } catch (Exception e) {
        }
        return rootView;
    }

    @Override
    protected int getTabIndex() {
        return 3;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.junk_cleaner);
    }

    @OnClick(R.id.clean_button)
    public void onCleanClicked() {
        if (!this.prefs.isJunkEnabled() && !HunterApplication.isDebug) {
            ToastUtils.showToastRes(getActivity(), R.string.no_junk_files_already_cleaned, Toast.LENGTH_LONG);
            return;
        }
        Intent intent = new Intent(getActivity(), JunkCleanActivity.class);
        intent.putExtra("junk", "" + this.totalSize);
        startActivity(intent);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (JunkCleanerFragment.this.getActivity() == null) {
                    return;
                }
                JunkCleanerFragment.this.junkFound = false;
                JunkCleanerFragment.this.prefs.setJunkEnabled(false);
                JunkCleanerFragment.this.refreshTab(JunkCleanerFragment.this.getTabIndex());
                // Schedule the junk reminder in ten minutes (one-shot broadcast)
                Intent alarmIntent = new Intent(JunkCleanerFragment.this.getActivity(), AlarmJunkReceiver.class);
                ((AlarmManager) JunkCleanerFragment.this.getActivity().getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000, PendingIntent.getBroadcast(JunkCleanerFragment.this.getActivity(), 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT));
            }
        }, 2000L);
    }
}
