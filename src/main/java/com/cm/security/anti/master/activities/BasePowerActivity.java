/*
 * Base for screens that change system power settings (screen brightness, auto-rotation, master
 * sync, Bluetooth and Wi-Fi) and keep the earlier states in a PowerPrefs store so they can be put
 * back later. A subclass calls tryApplyPowerSettings. It checks write-settings access and either
 * runs the subclass's applyPowerSettings at once or shows a dialog that asks for that access. The
 * two result callbacks then apply the settings on a grant or go back to MainActivity on a denial.
 * The store is created in onCreate, so every other member that reads powerSettings depends on
 * onCreate having run.
 */
package com.cm.security.anti.master.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.settings.PowerPrefs;

import androidx.core.content.ContextCompat;

public abstract class BasePowerActivity extends Activity {
    /**
     * Holds the earlier states that the setters read back when restoring; it is null until
     * onCreate runs.
     */
    protected PowerPrefs powerSettings;
    /**
     * Kept in a field so the OK listener can dismiss this dialog after it launches the permission
     * request.
     */
    private AlertDialog permissionDialog;

    /**
     * Subclass hook that makes the actual changes; it is called only after write access is
     * confirmed, either directly or from onActivityResult or onRequestPermissionsResult.
     */
    protected abstract void applyPowerSettings();

    /**
     * CLEAR_TOP removes the activities above MainActivity and SINGLE_TOP reuses that instance
     * instead of creating a new one; finish then removes this screen too.
     */
    protected void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("ShowActionsDialog", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog is not cancelable, so it can only be closed through OK. On M and later, write
     * access is granted on a system settings screen for this package, opened with request code 1
     * and answered in onActivityResult. Earlier versions use the runtime request with the same
     * code, answered in onRequestPermissionsResult.
     */
    private void showWriteSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.system_settings_permission);
        builder.setCancelable(false);
        final Activity self = this;
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent i = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    i.setData(Uri.parse("package:" + self.getPackageName()));
                    self.startActivityForResult(i, 1);
                } else {
                    ActivityCompat.requestPermissions(self, new String[]{"android.permission.WRITE_SETTINGS"}, 1);
                }
                BasePowerActivity.this.permissionDialog.dismiss();
            }
        });
        Log.d("VHunter-PowerBase", "Before show permissions dialog");
        this.permissionDialog = builder.create();
        this.permissionDialog.show();
    }

    /**
     * On M and later, Settings.System.canWrite decides; before that, the WRITE_SETTINGS permission
     * check decides.
     */
    protected void tryApplyPowerSettings() {
        boolean granted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            granted = Settings.System.canWrite(this);
            Log.d("VHunter-PowerBase", "tryApplyPowerSettings new permission model " + granted);
        } else {
            int result = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_SETTINGS");
            granted = result == PackageManager.PERMISSION_GRANTED;
            Log.d("VHunter-PowerBase", "tryApplyPowerSettings old permission model " + granted);
        }
        if (granted) {
            applyPowerSettings();
        } else {
            showWriteSettingsDialog();
        }
    }

    /**
     * Records each feature only when the store has no value for it yet, so repeated calls keep the
     * first snapshot instead of replacing it with states this class may already have changed. Each
     * feature has its own try block, so one failure is logged and skips only that feature. For
     * example, with no Bluetooth adapter getDefaultAdapter returns null and isEnabled throws.
     */
    protected void saveSystemSettings() {
        if (!this.powerSettings.hasBrightness()) {
            try {
                ContentResolver resolver = getContentResolver();
                this.powerSettings.setBrightnessAuto(Settings.System.getInt(resolver, "screen_brightness_mode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                this.powerSettings.setBrightness(Settings.System.getInt(resolver, "screen_brightness"));
            } catch (Exception e) {
                Log.d("VHunter-PowerBase", "Can not store brightness state: " + e.getMessage());
            }
        }
        if (!this.powerSettings.hasAutoRotation()) {
            try {
                ContentResolver resolver = getContentResolver();
                this.powerSettings.setAutoRotation(Settings.System.getInt(resolver, "accelerometer_rotation"));
            } catch (Exception e) {
                Log.d("VHunter-PowerBase", "Can not store autorotation state: " + e.getMessage());
            }
        }
        if (!this.powerSettings.hasSync()) {
            try {
                this.powerSettings.setSync(ContentResolver.getMasterSyncAutomatically());
            } catch (Exception e) {
                Log.d("VHunter-PowerBase", "Can not store sync state: " + e.getMessage());
            }
        }
        if (!this.powerSettings.hasBluetooth()) {
            try {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                this.powerSettings.setBluetooth(mBluetoothAdapter.isEnabled());
            } catch (Exception e) {
                Log.d("VHunter-PowerBase", "Can not store Bluetooth state: " + e.getMessage());
            }
        }
        if (!this.powerSettings.hasWifi()) {
            try {
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                this.powerSettings.setWifi(wifi.isWifiEnabled());
            } catch (Exception e) {
                Log.d("VHunter-PowerBase", "Can not store WiFi state: " + e.getMessage());
            }
        }
    }

    // 255 restores the saved brightness state, any other value is applied in manual mode
    protected void setBrightness(int brightness) {
        try {
            ContentResolver resolver = getContentResolver();
            // Restore path: if the saved mode is automatic, only the mode is switched back and the
            // saved level is not used. Otherwise the saved manual level falls through to the write
            // below.
            if (brightness == 255) {
                if (this.powerSettings.isBrightnessAuto()) {
                    Settings.System.putInt(resolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    return;
                } else {
                    brightness = this.powerSettings.getBrightness();
                }
            } else {
                // Any other value first overwrites the saved mode and level with the current ones,
                // then forces manual mode so the written level takes effect. Example:
                // setBrightness(50) with the screen on auto at 120 saves auto/120, then writes
                // manual mode and level 50; a later setBrightness(255) switches auto back on.
                this.powerSettings.setBrightnessAuto(Settings.System.getInt(resolver, "screen_brightness_mode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                this.powerSettings.setBrightness(Settings.System.getInt(resolver, "screen_brightness"));
                Settings.System.putInt(resolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
            Settings.System.putInt(resolver, "screen_brightness", brightness);
        } catch (Exception e) {
            Log.d("VHunter-PowerBase", "Set brightness error: " + e.getMessage());
        }
    }

    /**
     * false saves the current accelerometer_rotation value and writes 0. true writes the saved
     * value back only if it is nonzero, so a device that had rotation off keeps it off.
     */
    protected void setAutoRotation(boolean enabled) {
        try {
            ContentResolver resolver = getContentResolver();
            if (!enabled) {
                this.powerSettings.setAutoRotation(Settings.System.getInt(resolver, "accelerometer_rotation"));
                Settings.System.putInt(resolver, "accelerometer_rotation", 0);
            } else {
                int savedOrientation = this.powerSettings.getAutoRotation();
                if (savedOrientation != 0) {
                    Settings.System.putInt(resolver, "accelerometer_rotation", savedOrientation);
                }
            }
        } catch (Exception e) {
            Log.d("VHunter-PowerBase", "Set auto orientation error: " + e.getMessage());
        }
    }

    /**
     * false records whether the adapter was on and turns it off if it was. true turns it back on
     * only when the recorded state was on and the adapter is now off. A null adapter throws inside
     * the try and is only logged.
     */
    protected void setBluetooth(boolean enabled) {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!enabled) {
                this.powerSettings.setBluetooth(mBluetoothAdapter.isEnabled());
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                }
            } else if (this.powerSettings.isBluetoothOn() && !mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        } catch (Exception e) {
            Log.d("VHunter-PowerBase", "Change bluetooth state error: " + e.getMessage());
        }
    }

    /**
     * Uses the same save-then-disable and restore-only-if-it-was-on scheme as setBluetooth,
     * through the application context's WifiManager.
     */
    protected void setWifi(boolean enabled) {
        try {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!enabled) {
                this.powerSettings.setWifi(wifi.isWifiEnabled());
                if (wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(false);
                }
            } else if (this.powerSettings.isWifiOn() && !wifi.isWifiEnabled()) {
                wifi.setWifiEnabled(true);
            }
        } catch (Exception e) {
            Log.d("VHunter-PowerBase", "Change WiFi state error: " + e.getMessage());
        }
    }

    /**
     * false saves the global auto-sync flag and clears it. true sets the flag again only if the
     * saved value was on; this method never clears it on the restore path.
     */
    protected void setSyncEnabled(boolean enabled) {
        try {
            if (!enabled) {
                this.powerSettings.setSync(ContentResolver.getMasterSyncAutomatically());
                ContentResolver.setMasterSyncAutomatically(false);
            } else if (this.powerSettings.isSyncOn()) {
                ContentResolver.setMasterSyncAutomatically(true);
            }
        } catch (Exception e) {
            Log.d("VHunter-PowerBase", "Update sync state error: " + e.getMessage());
        }
    }

    /**
     * Empty override, so the back key does nothing on these screens.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
    }

    @Override // android.app.Activity
    @SuppressLint({"NewApi"})
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the settings screen opened from the dialog, is handled. The result
        // code is ignored and canWrite is checked again instead.
        if (requestCode != 1) {
            return;
        }
        boolean granted = Settings.System.canWrite(this);
        if (granted) {
            Log.d("VHunter-PowerBase", "onActivityResult granted");
            applyPowerSettings();
        } else {
            Log.d("VHunter-PowerBase", "onActivityResult denied");
            returnToMain();
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before any subclass step reads powerSettings.
        this.powerSettings = new PowerPrefs(this);
    }

    @Override // android.app.Activity
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array returns at once, with no apply and no return to MainActivity.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Denial leads back to MainActivity.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("VHunter-PowerBase", "onRequestPermissionsResult granted");
                    applyPowerSettings();
                    return;
                } else {
                    Log.d("VHunter-PowerBase", "onRequestPermissionsResult denied");
                    returnToMain();
                    return;
                }
            default:
                return;
        }
    }
}
