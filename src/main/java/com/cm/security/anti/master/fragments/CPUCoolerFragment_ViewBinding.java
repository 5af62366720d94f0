/*
 * Fills the fragment's annotated view fields from its inflated layout and wires the cooldown
 * button to onCooldownClicked. Every lookup is required, so a missing id or a wrong view type
 * fails in the constructor. The button view is also kept here so that unbind can remove its
 * listener after clearing the fragment's fields. unbind may run only once, and a second call
 * throws.
 */
package com.cm.security.anti.master.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cm.security.anti.master.R;

public class CPUCoolerFragment_ViewBinding implements Unbinder {
  private CPUCoolerFragment target;
  private View cooldownButton;

  public CPUCoolerFragment_ViewBinding(final CPUCoolerFragment fragment, View view) {
    this.target = fragment;
    fragment.animatedComets = Utils.findRequiredViewAsType(view, R.id.animated_comets, "field 'animatedComets'", ImageView.class);
    fragment.animatedWave = Utils.findRequiredViewAsType(view, R.id.animated_wave, "field 'animatedWave'", ImageView.class);
    fragment.actionBackground = Utils.findRequiredView(view, R.id.action_bg, "field 'actionBackground'");
    // One lookup serves both the cleanButton field and the click handler. castView then checks
    // that this same view is an ImageView, and the object is kept in cooldownButton for later
    // listener removal.
    View view1 = Utils.findRequiredView(view, R.id.cooldown_button, "field 'cleanButton' and method 'onCooldownClicked'");
    fragment.cleanButton = Utils.castView(view1, R.id.cooldown_button, "field 'cleanButton'", ImageView.class);
    this.cooldownButton = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onCooldownClicked();
      }
    });
    fragment.animCooldownRequired = Utils.findRequiredViewAsType(view, R.id.anim_cooldown_required, "field 'animCooldownRequired'", LottieAnimationView.class);
    fragment.animCpuOk = Utils.findRequiredViewAsType(view, R.id.anim_cpu_ok, "field 'animCpuOk'", LottieAnimationView.class);
    fragment.batterytemp = Utils.findRequiredViewAsType(view, R.id.batterytemp, "field 'batterytemp'", TextView.class);
    fragment.tvStatus = Utils.findRequiredViewAsType(view, R.id.showmain, "field 'tvStatus'", TextView.class);
    fragment.tvStatusSecondary = Utils.findRequiredViewAsType(view, R.id.showsec, "field 'tvStatusSecondary'", TextView.class);
    fragment.nooverheating = Utils.findRequiredViewAsType(view, R.id.nooverheating, "field 'nooverheating'", TextView.class);
    fragment.appDetails = Utils.findRequiredViewAsType(view, R.id.app_details, "field 'appDetails'", RelativeLayout.class);
    fragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * Once the fields are null, refreshTab returns early at its animatedComets check, so a later
   * refresh draws nothing.
   */
  public void unbind() {
    CPUCoolerFragment fragment = this.target;
    if (fragment != null) {
      this.target = null;
      fragment.animatedComets = null;
      fragment.animatedWave = null;
      fragment.actionBackground = null;
      fragment.cleanButton = null;
      fragment.animCooldownRequired = null;
      fragment.animCpuOk = null;
      fragment.batterytemp = null;
      fragment.tvStatus = null;
      fragment.tvStatusSecondary = null;
      fragment.nooverheating = null;
      fragment.appDetails = null;
      fragment.recyclerView = null;
      // The listener is removed from the held view reference, because the fragment's cleanButton
      // field was already cleared above.
      this.cooldownButton.setOnClickListener(null);
      this.cooldownButton = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
