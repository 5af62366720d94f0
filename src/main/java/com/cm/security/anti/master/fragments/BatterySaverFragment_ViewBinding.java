/*
 * Connects three mode views in the fragment's layout to the fragment's click handlers, and holds
 * those views so their listeners can be removed later. The constructor looks up each required view
 * and attaches a debouncing listener that passes a tap to the matching fragment method. unbind
 * drops the listeners and references, and it may run only once.
 */
package com.cm.security.anti.master.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cm.security.anti.master.R;

public class BatterySaverFragment_ViewBinding implements Unbinder {
  private BatterySaverFragment target;

  private View normalModeView;

  private View savingModeView;

  private View extremeModeView;

  /**
   * Each lookup fails at once if its id is missing from the passed view, so the layout must
   * contain all three ids.
   */
  public BatterySaverFragment_ViewBinding(final BatterySaverFragment fragment, View view) {
    this.target = fragment;
    this.normalModeView = Utils.findRequiredView(view, R.id.battery_normal_animation, "method 'onNormalModeClicked'");
    this.normalModeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onNormalModeClicked();
      }
    });
    this.savingModeView = Utils.findRequiredView(view, R.id.battery_saving_animation, "method 'onSavingModeClicked'");
    this.savingModeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onSavingModeClicked();
      }
    });
    this.extremeModeView = Utils.findRequiredView(view, R.id.battery_extreme_animation, "method 'onExtremeModeClicked'");
    this.extremeModeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onExtremeModeClicked();
      }
    });
  }

  public void unbind() {
    // target serves as the bound flag: it stays non-null until the first unbind, so a second call
    // reaches the exception below.
    if (this.target != null) {
      this.target = null;
      this.normalModeView.setOnClickListener(null);
      this.normalModeView = null;
      this.savingModeView.setOnClickListener(null);
      this.savingModeView = null;
      this.extremeModeView.setOnClickListener(null);
      this.extremeModeView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
