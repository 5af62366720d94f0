/*
 * Shows a tab of memory figures and a boost action whose look depends on the booster flag in
 * ScanPrefs. onCreateView binds the views, opens the interstitial connection, picks random stats,
 * draws the tab, then starts a 5-second timer that redraws it on the UI thread while no boost
 * runs. With the flag set, refreshTab shows the moving comets, the boost button and "optimization
 * required"; without it, an optimized state with freedEstimate subtracted. A click plays about
 * five seconds of rocket and status animation, then a checkmark, then asks the connection to show
 * an ad, and arms a one-shot alarm. onReady clears the flag and boostRunning, then redraws.
 */
package com.cm.security.anti.master.fragments;

import android.animation.Animator;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.cm.security.anti.master.R;
import com.cm.security.anti.master.receivers.AlarmBoosterReceiver;
import com.cm.security.anti.master.settings.ScanPrefs;
import com.cm.security.anti.master.settings.ToastUtils;

import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fentavik.ads.services.SmartInterstitialConnection;
import org.fentavik.banner.ReadyCallback;
import org.fentavik.tracking.EventTracker;

public class DeviceBoosterFragment extends BaseTabFragment implements ReadyCallback {

    @BindView(R.id.action_bg)
    View actionBackground;

    @BindView(R.id.animated_comets)
    ImageView animatedComets;
    @BindView(R.id.animated_wave)
    ImageView animatedWave;

    @BindView(R.id.boost_button)
    ImageView boostButton;
    @BindView(R.id.optimization_size)
    TextView optimizationSize;
    @BindView(R.id.anim_boost_status)
    LottieAnimationView lottieBoostStatus;
    @BindView(R.id.anim_rocket)
    LottieAnimationView lottieRocket;
    @BindView(R.id.final_checkmark)
    LottieAnimationView lottieCheckmark;

    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.mem_cpu_details)
    LinearLayout memCpuDetails;
    @BindView(R.id.processes)
    TextView processes;
    @BindView(R.id.appsused)
    TextView appused;
    @BindView(R.id.appsfreed)
    TextView appsfreed;
    @BindView(R.id.ramperct)
    TextView ramperct;
    @BindView(R.id.usedram)
    TextView usedram;
    @BindView(R.id.totalram)
    TextView totalram;

    private ScanPrefs prefs;
    /**
     * Set by startBoostAnimation and cleared only in onReady. While it is true, refreshTab returns
     * early, so the timer cannot redraw the idle layout over a running boost animation.
     */
    private boolean boostRunning = false;
    /**
     * Created in onCreateView with this fragment as its ReadyCallback, and unbound in onDestroy.
     */
    private SmartInterstitialConnection adService;

    // current stats
    private int processesKilled = 0;
    // to substract from available memory and show to the user
    private int freedEstimate;
    // just percent to show how much freed
    private int boostPercent = 0;
    // just percent for RAM
    private int ramPercent = 0;
    // just show processes total
    private int processTotal;

    /**
     * Created together in onCreateView and cleared together by cancelRefreshTimer, so a non-null
     * task always means a live timer.
     */
    private TimerTask refreshTask = null;
    private Timer refreshTimer = null;

    private void startBoostAnimation() {
        EventTracker.logEvent(getContext(), "Boost");
        boostRunning = true;
        // first hide all items and show only animation
        optimizationSize.setText("");
        animatedComets.clearAnimation();
        animatedWave.clearAnimation();
        animatedComets.setVisibility(View.INVISIBLE);
        actionBackground.setVisibility(View.INVISIBLE);
        animatedWave.setVisibility(View.GONE);
        boostButton.setVisibility(View.GONE);
        // on boost completed we will update again
        memCpuDetails.setVisibility(View.INVISIBLE);
        status.setText(getString(R.string.optimiing));

        // rocket 5 sec. animation, percent doesn't matter
        lottieRocket.setVisibility(View.VISIBLE);
        lottieRocket.setProgress(0.0f);
        // Lottie plays duration / speed milliseconds, so this speed stretches any clip to 5 s. For
        // example, a 2500 ms clip gets speed 0.5 and runs for 5000 ms.
        lottieRocket.setSpeed(lottieRocket.getDuration() / 5000.0f);
        lottieRocket.playAnimation();

        // For this animation we need to adjust speed so it will stop depending on results
        final long maxAnimDuration = lottieBoostStatus.getDuration();
        // Only the last boostPercent of the status clip is played, so its speed is that part's
        // length over 5000 ms. For example, with duration 4000 and boostPercent 40, realDuration
        // is 1600 and the speed is 0.32, which also takes 5 s. Math.max keeps the speed above zero
        // when the long division rounds realDuration down to 0.
        final long realDuration = maxAnimDuration * boostPercent / 100;
        lottieBoostStatus.setSpeed(Math.max(realDuration, 1) / 5000.0f);
        Log.d("VHunter-Boost", "Boost speed " + (Math.max(realDuration, 1) / 5000.0f) + ", norm duration " + realDuration);

        // Each boost adds a fresh listener. Clearing the old ones first keeps an earlier boost's
        // end handler from running again.
        lottieBoostStatus.removeAllAnimatorListeners();
        lottieBoostStatus.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("VHunter-Boost", "Boost animation ended, comets " + (animatedComets.getVisibility() == View.VISIBLE));
                actionBackground.setVisibility(View.INVISIBLE);
                lottieRocket.setVisibility(View.GONE);
                lottieBoostStatus.pauseAnimation();
                lottieBoostStatus.setVisibility(View.GONE);
                status.setText(R.string.optimized);
                lottieCheckmark.setVisibility(View.VISIBLE);
                // Rewinds the checkmark to its first frame so that every boost replays it in full.
                lottieCheckmark.setFrame((int) lottieCheckmark.getMinFrame());
                lottieCheckmark.removeAllAnimatorListeners();
                lottieCheckmark.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        adService.show("Boost");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        Log.d("VHunter-Boost", "Starting checkmark animation, comets " + (animatedComets.getVisibility() == View.VISIBLE));
                    }
                });
                lottieCheckmark.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lottieBoostStatus.playAnimation();
        // Starts the run at (100 − boostPercent)%, so it covers only the remaining boostPercent%
        // at the speed set above. For example, boostPercent 40 starts at 0.6.
        lottieBoostStatus.setProgress((100.0f - boostPercent) / 100.0f);
    }

    /**
     * Task and timer are set together in onCreateView, so one null check covers both, and a second call does
     * nothing.
     */
    private void cancelRefreshTimer() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Reads the first line of /proc/meminfo, normally "MemTotal: N kB", and keeps the last run of
     * digits as a kB count. It formats that count in the largest unit whose value is above 1, with
     * at most two decimals. For example, 3906250 kB gives 3.725 GB, shown as "3.73 GB". If the
     * file can't be read, load stays null, the matcher throws, and "" is returned.
     */
    private String readTotalMemoryText() {
        String total = "";

        DecimalFormat formatter = new DecimalFormat("#.##");

        RandomAccessFile reader = null;
        String load = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
        } catch (Exception ex) {
        }

        try {
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            // Keeps the last match, which is the final number on the line.
            while (m.find()) {
                value = m.group(1);
            }
            try {
                reader.close();
            } catch (Exception ex) {
            }
            double temp_mem = Double.parseDouble(value);
            double resultMb_mem = (temp_mem / 1024);
            double resultGb_mem = (temp_mem / 1048576);
            double resultTb_mem = (temp_mem / 1073741824);
            // The tests are strictly greater than 1, so exactly 1024 kB gives 1 MB, is not above
            // 1, and shows as "1024 KB".
            if (resultTb_mem > 1) {
                total = formatter.format(resultTb_mem).concat(" TB");
            } else if (resultGb_mem > 1) {
                total = formatter.format(resultGb_mem).concat(" GB");
            } else if (resultMb_mem > 1) {
                total = formatter.format(resultMb_mem).concat(" MB");
            } else {
                total = formatter.format(temp_mem).concat(" KB");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Converts ActivityManager's availMem from bytes to whole MB by integer division, so
     * 1610612736 bytes gives 1536. Any exception returns 200 instead, including a null
     * getActivity() when the fragment is detached.
     */
    private long getAvailableMemoryMb() {
        long bytesMem = 1;
        try {
            ActivityManager mActivityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mi);
            bytesMem = mi.availMem;
        } catch (Exception e) {
            Log.d("VHunter-Boost", "Can not determine used memory " + e.getMessage());
            return 200;
        }
        return bytesMem / (1024 * 1024);
    }

    /**
     * Static form of hasProblems for callers without a fragment. It builds its own ScanPrefs from
     * the given context.
     */
    public static boolean hasBoostProblems(Context context) {
        ScanPrefs prefs = new ScanPrefs(context);
        return prefs.isBoosterEnabled();
    }

    // fills the shown boost stats with random values
    private void randomizeBoostStats() {
        final long freeMem = getAvailableMemoryMb();
        // freedEstimate falls in 30–129. bp is that amount as a percent of free MB plus 5, clamped
        // to 10–70. For example, 100 of 1000 MB gives 10 + 5 = 15. With the 200 MB fallback and
        // 129, it gives 64 + 5 = 69.
        freedEstimate = new Random().nextInt(100) + 30;
        int bp = (int) ((freedEstimate * 100) / freeMem) + 5;
        boostPercent = Math.max(Math.min(bp, 70), 10);
        // The ranges are ramPercent 40–99, processTotal 15–64 and processesKilled 5–14, so
        // processTotal − processesKilled is always at least 1.
        ramPercent = new Random().nextInt(60) + 40;
        processTotal = new Random().nextInt(50) + 15;
        processesKilled = new Random().nextInt(10) + 5;
        Log.d("VHunter-Boost", "Boost % " + boostPercent + " ums " + freeMem + " pr " + processTotal + " p2k " + processesKilled);
    }

    /**
     * Returns false until onCreateView has created prefs.
     */
    protected boolean hasProblems() {
        return prefs != null && prefs.isBoosterEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone_booster, container, false);
        ButterKnife.bind(this, rootView);

        ToastUtils.disableClipping(animatedWave);

        // prefs and the random stats must exist before refreshTab below, because hasProblems and
        // the progress values read them.
        prefs = new ScanPrefs(getActivity());
        adService = new SmartInterstitialConnection(getActivity(), false, this);

        randomizeBoostStats();
        refreshTab(getTabIndex());

        refreshTimer = new Timer();
        // The first tick comes 5 s after creation, then one every 5 s. Each tick does its work on
        // the UI thread, because refreshTab touches views.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Stops the timer for good once getActivity() returns null.
                        if (getActivity() == null) {
                            cancelRefreshTimer();
                            return;
                        }
                        // Redraws only while no boost animation runs and the fragment is resumed
                        // and visible to the user.
                        if (!boostRunning && isResumed() && isUserVisible()) {
                            Log.d("VHunter-Boost", "Timer ivu " + isUserVisible() + " v " + isVisible() + " resumed " + isResumed());
                            refreshTab(getTabIndex());
                        }
                    }
                });
            }
        };
        refreshTimer.schedule(refreshTask, 5000, 5000);

        return rootView;
    }

    @Override
    protected int getTabIndex() {
        // Compared with getSelectedTab() in refreshTab, so this tab redraws only while it is the
        // selected one.
        return 1;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.charge_booster);
    }

    @Override
    void refreshTab(int position) {
        super.refreshTab(position);
        // The early exits cover a detached fragment, another tab being selected, views not bound
        // yet or already unbound, and a boost in progress.
        if (getActivity() == null || getSelectedTab() != position) return;
        if (animatedComets == null) return;
        if (boostRunning) return;

        boolean problems = hasProblems();

        Log.d("VHunter-Boost", "RefreshProblemsState, hasProblems " + problems);

        // collect some optimization stats
        final long freeMb = getAvailableMemoryMb();
        final String total = readTotalMemoryText();

        // this anim plays always
        lottieBoostStatus.setVisibility(View.VISIBLE);

        if (problems) {
            // The animations start only when the view is not yet visible, so a 5-second refresh
            // does not restart animations that are already running.
            if (animatedComets.getVisibility() != View.VISIBLE) {
                animatedComets.startAnimation(
                        AnimationUtils.loadAnimation(getContext(), R.anim.scan_start_animation));
            }
            if (animatedWave.getVisibility() != View.VISIBLE) {
                animatedWave.setAnimation(
                        AnimationUtils.loadAnimation(getContext(), R.anim.bg_animation_scan));
            }
            optimizationSize.setText(freeMb + " MB");
            Log.d("VHunter-Boost", "Set boost PR progress " + (int) (lottieBoostStatus.getMaxFrame() * (100 - boostPercent) / 100.0f));
            lottieBoostStatus.setProgress((100.0f - boostPercent) / 100.0f);
        } else {
            // stubs with no problems
            animatedComets.clearAnimation();
            animatedWave.clearAnimation();
            // The optimized state shows free memory minus the estimate. For example, 1536 − 80
            // gives "1456 MB". Math.abs keeps the figure non-negative when the estimate is larger.
            optimizationSize.setText((Math.abs(freeMb - freedEstimate)) + " MB");
            Log.d("VHunter-Boost", "Set boost NP progress " + (int) lottieBoostStatus.getMaxFrame());
            // A full bar marks the optimized state, in contrast to the partial (100 −
            // boostPercent)% bar shown when the flag is set.
            lottieBoostStatus.setProgress(1.0f);
        }

        // images
        animatedComets.setVisibility(problems ? View.VISIBLE : View.INVISIBLE);
        actionBackground.setVisibility(problems ? View.VISIBLE : View.INVISIBLE);
        animatedWave.setVisibility(problems ? View.VISIBLE : View.GONE);
        boostButton.setVisibility(problems ? View.VISIBLE : View.GONE);

        status.setVisibility(View.VISIBLE);

        // set status
        status.setText(problems ? R.string.optimization_required : R.string.optimized);

        memCpuDetails.setVisibility(View.VISIBLE);

        // example processes killed
        processes.setText((problems ? processTotal : (processTotal - processesKilled)) + "");
        // appsfreed and totalram both show the total-memory text from /proc/meminfo.
        appsfreed.setText(total);
        // A fresh random 10–39 is subtracted on every refresh, so this figure changes each tick.
        // For example, 1456 − 25 gives "1431 MB".
        appused.setText((Math.abs((problems ? freeMb : (freeMb - freedEstimate)) - (new Random().nextInt(30) + 10))) + " MB");

        ramperct.setText((ramPercent) + "%");
        totalram.setText(total);
        usedram.setText((problems ? (freeMb) : (Math.abs(freeMb - freedEstimate))) + " MB");
    }

    @Override
    public void onReady() {
        // Clearing the flag makes the refreshTab below draw the optimized state.
        prefs.disableBooster();
        boostRunning = false;
        // The preference and boostRunning are reset even when getActivity() is null. Only the view work is
        // skipped.
        if (getActivity() == null) return;
        // to recover after animation stopped
        lottieCheckmark.setVisibility(View.GONE);
        lottieBoostStatus.setVisibility(View.VISIBLE);
        randomizeBoostStats();
        refreshTab(getTabIndex());
    }

    @OnClick(R.id.boost_button)
    public void onBoostClicked() {
        // When the flag is not set, only a toast is shown. During a boost the button is GONE, so
        // it cannot be clicked again.
        if (prefs.isBoosterEnabled()) {
            adService.onServiceReady();
            startBoostAnimation();
            Context ctx = getContext().getApplicationContext();
            Intent intent = new Intent(ctx, AlarmBoosterReceiver.class);
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // The PendingIntent is one-shot and the alarm uses RTC_WAKEUP. It fires 100000 ms (100
            // s) after the click and broadcasts to AlarmBoosterReceiver, waking the device if it
            // is asleep.
            mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100000, pendingIntent);
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.phone_is_already_optimized, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 5-second refresh before the ad connection is unbound.
        cancelRefreshTimer();
        adService.unbind();
    }
}
