package com.cm.security.anti.master.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cm.security.anti.master.R;
import com.liulishuo.magicprogresswidget.MagicProgressBar;

public class DeviceInfoFragment_ViewBinding implements Unbinder {
  private DeviceInfoFragment target;

  public DeviceInfoFragment_ViewBinding(DeviceInfoFragment deviceInfoFragment, View view) {
    this.target = deviceInfoFragment;
    deviceInfoFragment.pb_cpu = Utils.findRequiredViewAsType(view, R.id.pb_cpu, "field 'pb_cpu'", MagicProgressBar.class);
    deviceInfoFragment.pb_ram = Utils.findRequiredViewAsType(view, R.id.pb_ram, "field 'pb_ram'", MagicProgressBar.class);
    deviceInfoFragment.pb_storage = Utils.findRequiredViewAsType(view, R.id.pb_storage, "field 'pb_storage'", MagicProgressBar.class);
    deviceInfoFragment.tvIMEI = Utils.findRequiredViewAsType(view, R.id.tv_imei, "field 'tvIMEI'", TextView.class);
    deviceInfoFragment.tv_basic_information = Utils.findRequiredViewAsType(view, R.id.tv_basic_information, "field 'tv_basic_information'", TextView.class);
    deviceInfoFragment.tv_title_cpu = Utils.findRequiredViewAsType(view, R.id.tv_title_cpu, "field 'tv_title_cpu'", TextView.class);
    deviceInfoFragment.tv_title_imei = Utils.findRequiredViewAsType(view, R.id.tv_title_imei, "field 'tv_title_imei'", TextView.class);
    deviceInfoFragment.tv_title_ram = Utils.findRequiredViewAsType(view, R.id.tv_title_ram, "field 'tv_title_ram'", TextView.class);
    deviceInfoFragment.tv_title_root_state = Utils.findRequiredViewAsType(view, R.id.tv_title_root_state, "field 'tv_title_root_state'", TextView.class);
    deviceInfoFragment.tv_title_storage = Utils.findRequiredViewAsType(view, R.id.tv_title_storage, "field 'tv_title_storage'", TextView.class);
    deviceInfoFragment.tv_title_system_os_version = Utils.findRequiredViewAsType(view, R.id.tv_title_system_os_version, "field 'tv_title_system_os_version'", TextView.class);
  }

  public void unbind() {
    DeviceInfoFragment deviceInfoFragment = this.target;
    if (deviceInfoFragment != null) {
      this.target = null;
      deviceInfoFragment.pb_cpu = null;
      deviceInfoFragment.pb_ram = null;
      deviceInfoFragment.pb_storage = null;
      deviceInfoFragment.tvIMEI = null;
      deviceInfoFragment.tv_basic_information = null;
      deviceInfoFragment.tv_title_cpu = null;
      deviceInfoFragment.tv_title_imei = null;
      deviceInfoFragment.tv_title_ram = null;
      deviceInfoFragment.tv_title_root_state = null;
      deviceInfoFragment.tv_title_storage = null;
      deviceInfoFragment.tv_title_system_os_version = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
