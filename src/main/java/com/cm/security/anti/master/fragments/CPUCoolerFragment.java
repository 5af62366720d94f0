/*
 * Shows a CPU temperature tab that switches between an overheated look and a normal look, plus a
 * short horizontal list of installed user apps. The temperature and both overheat flags are
 * static, so they outlast any one view and are shared by every instance. applyTemperature sets
 * them, refreshTab redraws the views from them, and startCooldown resets them after opening the
 * cooldown screen. The cooldown button acts only while overheatDetected is set and otherwise shows
 * a toast. onCreateView binds the views, replays any stored temperature and fills the static apps
 * list that the adapter displays.
 */
package com.cm.security.anti.master.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.cm.security.anti.master.HunterApplication;
import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.CpuCooldownActivity;
import com.cm.security.anti.master.activities.MainActivity;
import com.cm.security.anti.master.adapters.AppIconAdapter;
import com.cm.security.anti.master.model.AppItem;
import com.cm.security.anti.master.settings.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

public class CPUCoolerFragment extends BaseTabFragment {

  /**
   * Counts the user apps added by loadInstalledApps, and is reset at the start of each load.
   */
  int userAppCount = 0;
  /**
   * The adapter receives this same list, so loadInstalledApps clears and refills it in place and
   * then notifies the adapter.
   */
  public static List<AppItem> apps = new ArrayList<>();
  AppIconAdapter adapter;

  @BindView(R.id.animated_comets) ImageView animatedComets;
  @BindView(R.id.animated_wave) ImageView animatedWave;
  @BindView(R.id.action_bg) View actionBackground;
  @BindView(R.id.cooldown_button) ImageView cleanButton;
  @BindView(R.id.anim_cooldown_required) LottieAnimationView animCooldownRequired;
  @BindView(R.id.anim_cpu_ok) LottieAnimationView animCpuOk;
  @BindView(R.id.batterytemp) TextView batterytemp;
  @BindView(R.id.showmain) TextView tvStatus;
  @BindView(R.id.showsec) TextView tvStatusSecondary;
  @BindView(R.id.nooverheating) TextView nooverheating;
  @BindView(R.id.app_details) RelativeLayout appDetails;

  @BindView(R.id.recycler_view) RecyclerView recyclerView;

  /**
   * Last value passed to applyTemperature. It stays 0 until the first call, and onCreateView
   * treats a value of 0 or below as no reading.
   */
  private static float temperature;
  private static boolean overheated = false;
  /**
   * overheated drives every visibility choice in refreshTab, while overheatDetected latches so
   * that only the first high reading triggers the overheated state, and it also gates the cooldown
   * button.
   */
  private static boolean overheatDetected = false;

  @Override
  protected int getTabIndex() {
    return 2;
  }

  @Override
  protected String getTitle() {
    return getString(R.string.cpu_cooler);
  }

  /**
   * Redraws only when the fragment is attached, the selected tab equals tabId and the views are
   * bound; animatedComets is null before binding and after unbind.
   */
  @Override
  void refreshTab(int tabId) {
    super.refreshTab(tabId);

    if (getActivity() == null) {
      return;
    }

    if (getSelectedTab() != tabId) {
      return;
    }

    if (animatedComets == null) {
      return;
    }

    // Animations start only when the view is not yet visible, so repeated refreshes while
    // overheated do not restart them.
    if (overheated) {
      if (animatedComets.getVisibility() != View.VISIBLE) {
        animatedComets.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scan_start_animation));
      }

      if (animatedWave.getVisibility() != View.VISIBLE) {
        animatedWave.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_animation_scan));
      }
    } else {
      animatedComets.clearAnimation();
      animatedWave.clearAnimation();
    }

    // When overheated, the comets, background, wave, button, app list and cooldown animation are
    // shown and the OK animation is hidden; the normal state reverses this. The wave and button
    // use GONE so they give up their layout space.
    animatedComets.setVisibility(overheated ? View.VISIBLE : View.INVISIBLE);
    actionBackground.setVisibility(overheated ? View.VISIBLE : View.INVISIBLE);

    animatedWave.setVisibility(overheated ? View.VISIBLE : View.GONE);

    cleanButton.setVisibility(overheated ? View.VISIBLE : View.GONE);
    recyclerView.setVisibility(overheated ? View.VISIBLE : View.INVISIBLE);
    animCooldownRequired.setVisibility(overheated ? View.VISIBLE : View.INVISIBLE);

    animCpuOk.setVisibility(overheated ? View.INVISIBLE : View.VISIBLE);

    batterytemp.setVisibility(View.VISIBLE);
    tvStatus.setVisibility(View.VISIBLE);
    tvStatusSecondary.setVisibility(View.VISIBLE);
    appDetails.setVisibility(View.VISIBLE);


    tvStatus.setText(overheated ? getString(R.string.overheated) : getString(R.string.normal));
    tvStatusSecondary.setText(
        overheated ? getString(R.string.application_class_problem) : getString(R.string.cpu_temperature_is_good));
    nooverheating.setText(
        overheated ? "" : getString(R.string.currently_no_app_causing_overheating));
  }

  /**
   * MainActivity.setCooldown runs before the screen opens. overheatDetected is cleared
   * immediately, so a second tap shows the toast instead of opening the screen again.
   */
  public void startCooldown() {
      MainActivity.setCooldown();
      this.startActivity(new Intent(getActivity(), CpuCooldownActivity.class));
      overheatDetected = false;
      Handler handler = new Handler(Looper.getMainLooper());
      // Show the cooled-down state once the cooldown screen has been opened
      handler.postDelayed(new Runnable() {
          @Override
          public void run() {
              // The delayed task may fire after the fragment is detached, and this check skips it
              // in that case. overheated is cleared only here, so the overheated look stays for
              // two seconds.
              if (getActivity() != null) {
                  overheated = false;
                  refreshTab(getTabIndex());
                  batterytemp.setText("25.3°C");
              }
          }
      }, 2000);
  }

  /**
   * Stores the reading and displays it, so 41.5f shows as "41.5°C". It returns true only when it
   * switches into the overheated state: the reading is high according to MainActivity, or
   * forceOverheat is set, and no overheat is latched yet. Any exception is swallowed and gives
   * false, after the static value has already been stored.
   */
  public boolean applyTemperature(float temperature) {
      try {
          this.temperature = temperature;
          batterytemp.setText(temperature + "°C");
          if ((MainActivity.isTemperatureHigh() || HunterApplication.forceOverheat) && !overheatDetected) {
              overheatDetected = true;
              overheated = true;
              refreshTab(getTabIndex());
              return true;
          }
      } catch (Exception e) {}
      return false;
  }

  /**
   * The context argument is not read; the result comes entirely from MainActivity.
   */
  public static boolean isCpuOverheated(Context context) {
      return MainActivity.isTemperatureHigh();
  }

  @OnClick(R.id.cooldown_button)
  public void onCooldownClicked() {
    if (overheatDetected) {
      startCooldown();
    } else {
      showTemperatureNormalToast();
    }
  }

  private void showTemperatureNormalToast() {
    ToastUtils.showToastRes(getActivity(), R.string.cpu_temperature_is_already_normal, Toast.LENGTH_LONG);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_cpu_cooler, container, false);
    ButterKnife.bind(this, view);

    ToastUtils.disableClipping(animatedWave);
    // Any exception in the rest of the setup is swallowed, and the view is returned as far as it
    // was set up.
    try {
        // With no stored reading, the short-circuit skips applyTemperature and refreshTab draws
        // the current state. A true result means applyTemperature has already refreshed the tab.
        if (CPUCoolerFragment.temperature <= 0F || !applyTemperature(CPUCoolerFragment.temperature) ) {
            refreshTab(getTabIndex());
        }

        recyclerView.setItemAnimator(new SlideInLeftAnimator());
        recyclerView.getItemAnimator().setAddDuration(10000);

        adapter = new AppIconAdapter(apps);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity().getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new jp.wasabeef.recyclerview.animators.SlideInUpAnimator(new OvershootInterpolator(1f)));
        recyclerView.computeHorizontalScrollExtent();
        recyclerView.setAdapter(adapter);

        loadInstalledApps();
    } catch (Exception e) {}

    return view;
  }

  /**
   * Scans every installed application, skipping this app's own package, and keeps the first six
   * non-system apps in list order. It then notifies the adapter once, so the adapter must already
   * exist.
   */
  private void loadInstalledApps() {
    Log.d("VHunter-CPU", "fillApps start");
    PackageManager packageManager = getActivity().getPackageManager();
    if (packageManager != null) {
      List<ApplicationInfo> appList =
              packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
      apps.clear();
      userAppCount = 0;
      for (int i = 0; i < appList.size(); i++) {
        String packageName = appList.get(i).packageName;
        if (packageName.equals("com.cm.security.anti.master"))
          continue;
        try {
          ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
          String name = (String) packageManager.getApplicationLabel(ai);
          AppItem item = new AppItem();
          ApplicationInfo app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
          // Size comes from the length of the APK file. For example, 15,400,000 bytes becomes
          // 15400000 / 1000000 = 15 by integer division, then 15 + 20 = 35, which gives "35MB".
          File file = new File(app.publicSourceDir);
          // Displayed size: APK size in MB plus a fixed 20 MB
          item.setName(file.length() / 1000000 + 20 + "MB");
          ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
          item.setIcon(packageManager.getApplicationIcon(appList.get(i).packageName));
          // Only non-system apps are listed, at most six of them
          if((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ) {

            // The check runs before the increment, so counts 0 through 5 pass and six apps are
            // added. When the seventh user app is reached the count is 6, and the loop ends.
            if (userAppCount > 5)
              break;
            userAppCount++;
            apps.add(item);
          }
        } catch (PackageManager.NameNotFoundException e) {
          // A package that disappears during the scan is skipped, and the loop continues with the
          // next one.
          Log.e("ERROR", "Unable to find icon for package '" + packageName + "': " + e.getMessage());
        }
      }
      Log.d("VHunter-CPU", "fillApps before notify");
      this.adapter.notifyDataSetChanged();
      Log.d("VHunter-CPU", "fillApps end");
    } else {
      Log.d("VHunter-CPU", "PackageManager is null");
    }
  }
}
