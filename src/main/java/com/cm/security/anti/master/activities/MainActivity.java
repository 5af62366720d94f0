package com.cm.security.anti.master.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cm.security.anti.master.ActionsDialog;
import com.cm.security.anti.master.HunterApplication;
import com.cm.security.anti.master.R;
import com.cm.security.anti.master.adapters.TabPagerAdapter;
import com.cm.security.anti.master.billing.BillingPrefs;
import com.cm.security.anti.master.billing.SubsManager;
import com.cm.security.anti.master.fragments.AppProblemsFragment;
import com.cm.security.anti.master.fragments.CPUCoolerFragment;
import com.cm.security.anti.master.fragments.DeviceBoosterFragment;
import com.cm.security.anti.master.fragments.JunkCleanerFragment;
import com.cm.security.anti.master.settings.AppRateHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.fentavik.banner.BannerCallback;
import org.fentavik.banner.BannerLoader;
import org.fentavik.tracking.EventTracker;

/**
 * Hosts the seven-page pager with its tab bar and icon row, tracks battery temperature, and
 * refreshes problem badges every 5 s while in the foreground.
 */
public class MainActivity extends FragmentActivity {
    @BindView(R.id.img_device_info)
    ImageView imgDeviceInfo;
    @BindView(R.id.img_cleaner)
    ImageView imgCleaner;
    @BindView(R.id.img_app_manager)
    ImageView imgAppManager;
    @BindView(R.id.img_battery_saver)
    ImageView imgBatterySaver;
    @BindView(R.id.img_threats)
    ImageView imgThreats;
    @BindView(R.id.img_booster)
    ImageView imgBooster;
    @BindView(R.id.img_cooler)
    ImageView imgCooler;
    @BindView(R.id.img_threat_notification)
    ImageView imgThreatsNotification;
    @BindView(R.id.img_booster_notification)
    ImageView imgBoosterNotification;
    @BindView(R.id.img_cooler_notification)
    ImageView imgCoolerNotification;
    @BindView(R.id.img_cleaner_notification)
    ImageView imgCleanerNotification;
    @BindView(R.id.name)
    public TextView title;
    @BindView(R.id.btn_noAds)
    ImageView noAds;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    private ViewPager pager;

    private TabPagerAdapter pagerAdapter;
    /**
     * Static, so isTemperatureHigh and setCooldown work without an instance. Held in degrees
     * Celsius.
     */
    private static float temperature;
    /**
     * Epoch millis. Battery readings are dropped until this time passes, and 0 means no cooldown.
     */
    private static long cooldownUntil = 0;
    private SubsManager billingManager;
    private BroadcastReceiver batteryReceiver;
    private TimerTask refreshTask = null;
    private Timer refreshTimer = null;

    /**
     * Returns at once when no refresh is running, so onStop can call it whatever the state.
     * startRefresh sets task and timer together.
     */
    private void cancelRefresh() {
        if (refreshTask == null) return;

        refreshTask.cancel();
        refreshTask = null;

        refreshTimer.cancel();
        refreshTimer.purge();
        refreshTimer = null;
    }

    /**
     * Pins the temperature to 25.3, below the 30.0 threshold, and ignores battery broadcasts for
     * 120 * 1000 = 120000 ms (2 minutes).
     */
    public static void setCooldown() {
        temperature = 25.3F;
        cooldownUntil = System.currentTimeMillis() + 120 * 1000;
    }

    /**
     * Page indices: 0 threats, 1 booster, 2 cooler, 3 cleaner, 4 battery saver, 5 app manager, 6
     * device info. These must match the click handlers, the tab order and getCachedFragment
     * indices.
     */
    private void updateTabHighlights() {
        styleTab(imgThreats, pager.getCurrentItem() == 0);
        styleTab(imgBooster, pager.getCurrentItem() == 1);
        styleTab(imgCooler, pager.getCurrentItem() == 2);
        styleTab(imgCleaner, pager.getCurrentItem() == 3);
        styleTab(imgBatterySaver, pager.getCurrentItem() == 4);
        styleTab(imgAppManager, pager.getCurrentItem() == 5);
        styleTab(imgDeviceInfo, pager.getCurrentItem() == 6);
    }

    public static boolean isTemperatureHigh() {
        // Inclusive: exactly 30.0 counts as high.
        return temperature >= 30.0f;
    }

    private void styleTab(ImageView v, boolean isActive) {
        v.setColorFilter(isActive ? getResources().getColor(R.color.tab_tint_selected) : Color.argb(255, 255, 255, 255));
        v.setBackgroundResource(isActive ? R.drawable.tab_highlight : 0);
    }

    private void startRefresh() {
        // A resume without a stop must not leave the previous timer running.
        cancelRefresh();
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNotifications();
                    }
                });
            }
        };

        // Runs once at once, then every 5000 ms. onStop cancels it, and each onResume replaces it
        // with a new one.
        refreshTimer.schedule(refreshTask, 0, 5000);
    }

    private void updateNoAdsVisibility() {
        if (noAds != null) {
            boolean isAdFree = BillingPrefs.isAdFree(this);
            noAds.setVisibility(isAdFree ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // This runs before unregistering, so the timer stops even when unregisterReceiver
            // throws for a receiver that isn't registered.
            cancelRefresh();
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            Log.d("VHunter-Main", "Error during unregisterReceiver(batteryReceiver): " + e.getMessage());
        }
    }

    /**
     * Touches views, so it must run on the UI thread. The refresh task gets there through
     * runOnUiThread.
     */
    public void updateNotifications() {
        boolean hasThreats = AppProblemsFragment.hasThreats((HunterApplication) getApplication());
        imgThreatsNotification.setVisibility(hasThreats ? View.VISIBLE : View.GONE);
        imgBoosterNotification.setVisibility(DeviceBoosterFragment.hasBoostProblems(this) ? View.VISIBLE : View.GONE);
        imgCoolerNotification.setVisibility(CPUCoolerFragment.isCpuOverheated(this) ? View.VISIBLE : View.GONE);
        imgCleanerNotification.setVisibility(JunkCleanerFragment.checkJunkPresent(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * Each fix switches the page first, then calls the cached fragment. If that fragment was never
     * created, only the page switch happens.
     */
    public void showActionsDialog() {
        ActionsDialog d = new ActionsDialog(this);
        d.setBoostListener(new ActionsDialog.BoostFixListener() {
            @Override
            public void onFix() {
                Log.d("VHunter-Main", "Boost click handler called");
                pager.setCurrentItem(1);
                EventTracker.logEvent(MainActivity.this, "ActionsDialog_Boost");
                DeviceBoosterFragment f = (DeviceBoosterFragment) pagerAdapter.getCachedFragment(1);
                if (f != null) {
                    f.onBoostClicked();
                } else {
                    Log.d("VHunter-Main", "DeviceBoosterFragment fragment is null");
                }
            }
        });

        d.setJunkListener(new ActionsDialog.JunkFixListener() {
            @Override
            public void onFix() {
                Log.d("VHunter-Main", "Junk clean click handler called");
                EventTracker.logEvent(MainActivity.this, "ActionsDialog_Junk");
                pager.setCurrentItem(3);
                JunkCleanerFragment f = (JunkCleanerFragment) pagerAdapter.getCachedFragment(3);
                if (f != null) {
                    f.onCleanClicked();
                } else {
                    Log.d("VHunter-Main", "JunkCleanerFragment fragment is null");
                }
            }
        });

        d.setCooldownListener(new ActionsDialog.CooldownFixListener() {
            @Override
            public void onFix() {
                Log.d("VHunter-Main", "Cooldown click handler called");
                EventTracker.logEvent(MainActivity.this, "ActionsDialog_Cooldown");
                pager.setCurrentItem(2);
                CPUCoolerFragment f = (CPUCoolerFragment) pagerAdapter.getCachedFragment(2);
                if (f != null) {
                    f.startCooldown();
                } else {
                    Log.d("VHunter-Main", "CPUCoolerFragment fragment is null");
                }
            }
        });

        d.show();
    }

    @OnClick(R.id.img_app_manager)
    public void onAppManagerClicked() {
        Log.d("VHunter-Main", "onAppManagerClicked");
        pager.setCurrentItem(5);
        updateTabHighlights();
    }

    @OnClick(R.id.img_battery_saver)
    public void onBatterySaverClicked() {
        Log.d("VHunter-Main", "onBatterySaverClicked");
        pager.setCurrentItem(4);
        updateTabHighlights();
    }

    @OnClick(R.id.img_booster)
    public void onBoostClicked() {
        Log.d("VHunter-Main", "onBoostClicked");
        pager.setCurrentItem(1);
        updateTabHighlights();
    }

    @OnClick(R.id.img_cleaner)
    public void onCleanerClicked() {
        Log.d("VHunter-Main", "onCleanerClicked");
        pager.setCurrentItem(3);
        updateTabHighlights();
    }

    @OnClick(R.id.img_cooler)
    public void onCoolerClicked() {
        Log.d("VHunter-Main", "onCoolerClicked");
        pager.setCurrentItem(2);
        updateTabHighlights();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        new BannerLoader(this, "VHunter-Main", getResources().getColor(R.color.colorPrimary), AdSize.BANNER, "Main", new BannerCallback() {
            @Override
            public void onBannerReady(AdView adView) {
                if (adView == null) return;

                LinearLayout.LayoutParams adParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                rootLayout.addView(adView, adParams);
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Each onCreate wraps the handler that was installed before, so recreations build a chain.
        // Without a previous handler the process exits with status 2.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(paramThread, paramThrowable);
                } else {
                    System.exit(2);
                }
            }
        });

        billingManager = SubsManager.getInstance(this);
        billingManager.whenInitialized(() -> updateNoAdsVisibility());

        noAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingManager.showPaywall(null, "no_ads_button");
            }
        });

        updateNoAdsVisibility();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabLayout.Tab threatsTab = tabLayout.newTab();
        threatsTab.setIcon(R.mipmap.ic_threat_ac);
        tabLayout.addTab(threatsTab);

        TabLayout.Tab boosterTab = tabLayout.newTab();
        boosterTab.setIcon(R.drawable.phonebooster);
        tabLayout.addTab(boosterTab);

        TabLayout.Tab coolerTab = tabLayout.newTab();
        coolerTab.setIcon(R.drawable.cooler);
        tabLayout.addTab(coolerTab);

        TabLayout.Tab cleanerTab = tabLayout.newTab();
        cleanerTab.setIcon(R.drawable.cleaner);
        tabLayout.addTab(cleanerTab);

        TabLayout.Tab batterySaverTab = tabLayout.newTab();
        batterySaverTab.setIcon(R.drawable.battery_saver);
        tabLayout.addTab(batterySaverTab);

        TabLayout.Tab appManagerTab = tabLayout.newTab();
        appManagerTab.setIcon(R.drawable.app_manager);
        tabLayout.addTab(appManagerTab);

        TabLayout.Tab deviceInfoTab = tabLayout.newTab();
        deviceInfoTab.setIcon(R.mipmap.icon_info);
        tabLayout.addTab(deviceInfoTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        pager = (ViewPager) findViewById(R.id.pager);

        // The page count comes from the tab count, which is 7.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(pagerAdapter);
        // 7 covers all six other pages, so no created page is torn down, and getCachedFragment
        // keeps returning them.
        pager.setOffscreenPageLimit(7);
        updateTabHighlights();

        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabHighlights();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }
        });

        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The extra is in tenths of a degree. For example, 312 becomes 31.2 °C. A
                    // missing extra reads as 0.0.
                    int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    float celsius = temp / 10f;

                    // Readings during a cooldown are dropped, not stored for later.
                    if (cooldownUntil > 0 && cooldownUntil > System.currentTimeMillis())
                        return;

                    temperature = celsius;
                    CPUCoolerFragment f = (CPUCoolerFragment) pagerAdapter.getCachedFragment(2);
                    if (f != null) {
                        f.applyTemperature(temperature);
                    }
                } catch (Exception e) {
                }
            }
        };

        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the latest value right after
        // registering.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @OnClick(R.id.img_device_info)
    public void onDeviceInfoClicked() {
        Log.d("VHunter-Main", "onDeviceInfoClicked");
        pager.setCurrentItem(6);
        updateTabHighlights();
    }

    @OnClick(R.id.img_threats)
    public void onThreatsClicked() {
        Log.d("VHunter-Main", "onThreatsClicked");
        pager.setCurrentItem(0);
        updateTabHighlights();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so onResume, which runs after this, reads the new extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume to pair with the unregister in onStop.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Intent intent = getIntent();
        // Each one-shot flag is used up by replacing the intent, so a later resume does not repeat
        // it. Rate-app wins over the actions dialog.
        if (intent.getIntExtra("ShowRateApp", 0) == 1) {
            setIntent(new Intent());
            EventTracker.logEventWithParam(this, "Launch", "action", "notification");
            AppRateHelper.maybeShowRateDialog(this);
        } else if (intent.getIntExtra("ShowActionsDialog", 0) == 1) {
            setIntent(new Intent());
            showActionsDialog();
        }

        // This reads the local intent captured above, so it still works after setIntent replaced
        // the activity's intent.
        int currentFragment = intent.getIntExtra("CurrentFragment", -1);
        if (currentFragment != -1) {
            setIntent(new Intent());
            pager.setCurrentItem(currentFragment);
        }

        startRefresh();
    }
}
