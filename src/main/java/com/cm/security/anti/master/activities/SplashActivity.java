/*
 * Launch screen that runs these steps in order: a consent panel if consent is still needed, a
 * request for coarse location, setup of the interstitial ad connection, an offer to start the
 * monitoring service if it is not running, and the logo animation. Leaving the screen needs two
 * signals: adReady, set 2.5 s after the animation starts, and the subscription manager reporting
 * that it is initialized. tryShowAd runs on both signals, so whichever comes second moves on.
 * onReady, the ReadyCallback method, opens MainActivity.
 */
package com.cm.security.anti.master.activities;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.cm.security.anti.master.R;
import com.cm.security.anti.master.billing.BillingPrefs;
import com.cm.security.anti.master.billing.SubsManager;
import com.cm.security.anti.master.settings.ScanPrefs;
import com.cm.security.anti.master.problems.services.MonitoringService;
import org.fentavik.ads.services.SmartInterstitialConnection;
import org.fentavik.banner.ReadyCallback;
import org.fentavik.tracking.EventTracker;

public class SplashActivity extends AppCompatActivity implements ReadyCallback {
    private static String logTag = "VHunterAds-Splash";
    @BindView(R.id.splash_animation)
    LottieAnimationView animationView;
    @BindView(R.id.btnAgree)
    Button btnAgree;
    @BindView(R.id.consentText)
    TextView consentText;
    /**
     * Set to this in onCreate; used for the monitoring dialog, the service start and event
     * logging.
     */
    Context context;
    @BindView(R.id.groupConsent)
    RelativeLayout groupConsent;
    @BindView(R.id.groupSplash)
    RelativeLayout groupSplash;
    Handler delayHandler;
    @BindView(R.id.appIconSplash)
    ImageView mLogo;
    @BindView(R.id.splash_title)
    TextView tvTitle;
    @BindView(R.id.splash_root)
    View root;
    /**
     * Only the first call to initAdsThenContinue creates this; onDestroy unbinds it.
     */
    private SmartInterstitialConnection interstitialAd;
    /**
     * Set to true only when the delayed runnable posted in playLogoAnimation fires.
     */
    boolean adReady;
    private SubsManager adManager;
    private ScanPrefs consentManager;

    /**
     * The null check means only the first call creates the ad connection and logs the launch
     * event. After that, the splash either waits on the monitoring dialog, whose dismissal starts
     * the animation, or starts the animation at once.
     */
    private void initAdsThenContinue() {
        if (interstitialAd == null) {
            logInfo("Facebook activate app with app " + (getApplication() != null ? "non-empty" : "<null>"));
            EventTracker.logEventWithParam(this, "Launch", "action", "normal");
            interstitialAd = new SmartInterstitialConnection(this, true);
        } else {
            logInfo("Interstitial already initialized");
        }

        // Ask to enable foreground monitoring unless the service is already running
        if (!MonitoringService.isRunning()) {
            showMonitoringDialog();
        } else {
            // Initialize splash screen
            playLogoAnimation();
        }
    }

    /**
     * Hides the action bar. The immersive sticky flags keep the status and navigation bars hidden;
     * a swipe shows them and they hide again.
     */
    private void setupFullscreen() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        root.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private static void logInfo(String info) {
        Log.d(logTag, info);
    }

    /**
     * Yes starts the monitoring service, and either button closes the dialog. The dismiss listener
     * then starts the animation, so the splash goes on whatever the user chooses.
     */
    private void showMonitoringDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.foreground_monitoring_dialog, null);
        builder.setTitle(R.string.monitor_enable_title);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(logTag, "User accepted active threat monitoring");
                MonitoringService.start(context);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(logTag, "User declined active threat monitoring");
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(logTag, "Active threat monitoring dismissed");
                // Initialize splash screen
                playLogoAnimation();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The logo grows from 0 to 1.1 over 1 s, then settles to 1.0 over 0.2 s after a 1 s delay, and
     * fades in over 0.5 s. The title grows vertically from 0.8 s to 1.55 s. With the set's 0.5 s
     * start delay, the animation ends about 2.05 s after this call, before the 2.5 s ad check.
     */
    private void playLogoAnimation() {
        ObjectAnimator logoX = ObjectAnimator.ofFloat(mLogo, "scaleX", 0.0f, 1.1f);
        logoX.setInterpolator(new AccelerateDecelerateInterpolator());
        logoX.setDuration(1000);
        ObjectAnimator logoXback = ObjectAnimator.ofFloat(mLogo, "scaleX", 1.1f, 1.0f);
        logoXback.setInterpolator(new LinearInterpolator());
        logoXback.setStartDelay(1000);
        logoXback.setDuration(200);
        ObjectAnimator logoY = ObjectAnimator.ofFloat(mLogo, "scaleY", 0.0f, 1.1f);
        logoY.setInterpolator(new AccelerateDecelerateInterpolator());
        logoY.setDuration(1000);
        ObjectAnimator logoYback = ObjectAnimator.ofFloat(mLogo, "scaleY", 1.1f, 1.0f);
        logoYback.setInterpolator(new LinearInterpolator());
        logoYback.setStartDelay(1000);
        logoYback.setDuration(200);
        ObjectAnimator logoAlpha = ObjectAnimator.ofFloat(mLogo, "alpha", 0.0f, 1.0f);
        logoAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        logoAlpha.setDuration(500);
        ObjectAnimator titleScale = ObjectAnimator.ofFloat(tvTitle, "scaleY", 0.0f, 1.0f);
        titleScale.setInterpolator(new AccelerateDecelerateInterpolator());
        titleScale.setStartDelay(800);
        titleScale.setDuration(750);

        AnimatorSet set = new AnimatorSet();
        set.play(logoX).with(logoXback).with(logoY).with(logoYback).with(logoAlpha).with(titleScale);
        set.setStartDelay(500);
        set.start();

        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();

        // The handler is kept in a field so onDestroy can cancel this post.
        delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                Log.d(logTag, "Splash int before show");
                adReady = true;
                tryShowAd();
            }
        }, 2500);
    }

    /**
     * Before M, or when access is already granted, there is nothing to ask. Otherwise the answer
     * arrives in onRequestPermissionsResult with code 100, which goes on the same way.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        } else {
            initAdsThenContinue();
        }
    }

    private void tryShowAd() {
        // Called by both the delayed runnable and the subscription manager's init callback; only
        // the later of the two finds both conditions true. Ad-free users skip the ad; other users
        // get the interstitial after a further 1 s delay.
        if (adReady && adManager.isInitialized()) {
            if (BillingPrefs.isAdFree(this)) {
                onReady();
            } else {
                interstitialAd.showWithDelay("Splash", 1000);
            }
        } else {
            logInfo("tryShowAd abort: ad " + adReady);
        }
    }

    /**
     * finish removes the splash, so back from MainActivity does not return here.
     */
    @Override
    public void onReady() {
        Intent main = new Intent(this, MainActivity.class);
        startActivity(main);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        ButterKnife.bind(this);
        setupFullscreen();

        // Save context
        context = this;

        // Check if app needs user consent
        consentManager = new ScanPrefs(this);

        // Initialize IAB client
        final SplashActivity self = this;
        adManager = SubsManager.getInstance(this);
        // Registers the init callback, one of the two signals that tryShowAd waits for.
        adManager.whenInitialized(() -> self.tryShowAd());

        // Until the agree button is tapped, the rest of the flow does not start. Tapping records
        // consent and then goes on exactly as the no-consent branch does.
        if (consentManager.needsConsent()) {
            groupSplash.setVisibility(View.GONE);
            groupConsent.setVisibility(View.VISIBLE);
            consentText.setMovementMethod(LinkMovementMethod.getInstance());
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    consentManager.giveConsent();
                    groupSplash.setVisibility(View.VISIBLE);
                    groupConsent.setVisibility(View.GONE);
                    requestLocationPermission();
                }
            });
        } else {
            groupSplash.setVisibility(View.VISIBLE);
            groupConsent.setVisibility(View.GONE);
            requestLocationPermission();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The 2.5 s ad check must not run on a splash that is gone.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        // This is null if the flow never reached initAdsThenContinue.
        if (interstitialAd != null) {
            interstitialAd.unbind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array returns here without going on with the launch flow.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Grant or denial only changes the log line and the tracked event; the flow goes
                // on either way.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    logInfo("Location access granted");
                    EventTracker.logEvent(context,"fb_mobile_achievement_unlocked");
                } else {
                    logInfo("Location access denied");
                }
                initAdsThenContinue();
        }
    }
}
