/*
 * Drives the battery-saver activities under Robolectric as a user would. Sticky battery
 * broadcasts, Settings.System values and shadow adapters set up the device, and clicks start the
 * next screen. Each test builds that screen from the intent the shadow application recorded, so
 * the order of nextStarted calls must follow the order of starts. Time moves only through run,
 * which is when delayed steps, progress animations and restores happen. Assertions read the
 * settings provider, PowerPrefs and the "power" preferences, which the modes write and read in
 * turn.
 */
package com.cm.security.anti.master.activities;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.settings.PowerPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Battery saver page, the extreme and normal power modes and the extreme-mode home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverModesTest {
    /**
     * Opaque white as an ARGB int, the form getCurrentTextColor returns.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Advances the clock in 50 ms steps, so tasks posted in between run in order. run(500) is 10
     * steps, and run(120) is 3 steps, or 150 ms, because the loop rounds up.
     */
    private static void run(int millis) {
        for (int t = 0; t < millis; t += 50) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /**
     * Each call removes the oldest recorded start. If none is left it gives null, and the caller's
     * getComponent would throw.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The default of -1 tells a setting that was never written apart from a written 0.
     */
    private int system(String name) {
        return Settings.System.getInt(resolver, name, -1);
    }

    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** The device before any mode: auto brightness at 120, rotation, sync, Bluetooth and Wi-Fi on. */
    private void deviceAllOn() {
        Settings.System.putInt(resolver, "screen_brightness_mode", 1);
        Settings.System.putInt(resolver, "screen_brightness", 120);
        Settings.System.putInt(resolver, "accelerometer_rotation", 1);
        ContentResolver.setMasterSyncAutomatically(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        wifi().setWifiEnabled(true);
    }

    /**
     * Sticky, so a receiver that registers later still gets the latest values, and a newer
     * broadcast replaces them. Level 50 on a scale of 100 is 50 %.
     */
    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /**
     * Sets the mode the shadow AppOpsManager reports for WRITE_SETTINGS, for this app's uid and
     * package.
     */
    private void writeAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void batteryPageShowsEachModesTimeAndStartsIt() {
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.img_battery_saver).performClick();
        // Lets the page switch finish before the title and times are read.
        run(500);
        assertEquals("Battery Saver", main.title.getText().toString());
        assertEquals("5 h 0 m", text(main, R.id.battery_normal_time));
        assertEquals("7 h 0 m", text(main, R.id.battery_saving_time));
        assertEquals("12 h 0 m", text(main, R.id.battery_extreme_time));

        main.findViewById(R.id.battery_normal_animation).performClick();
        // The three modes go three ways: normal straight to its apply screen, saving to the system
        // battery saver settings, and extreme to the info screen with the times as extras.
        assertEquals(PowerModeNormalApplyActivity.class.getName(), nextStarted().getComponent().getClassName());
        run(100);
        main.findViewById(R.id.battery_saving_animation).performClick();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, nextStarted().getAction());
        run(100);
        main.findViewById(R.id.battery_extreme_animation).performClick();
        Intent info = nextStarted();
        assertEquals(PowerModeExtremeInfoActivity.class.getName(), info.getComponent().getClassName());
        // Hours and minutes travel as separate strings, extreme first, then normal.
        assertEquals("12", info.getStringExtra("hour"));
        assertEquals("0", info.getStringExtra("minutes"));
        assertEquals("5", info.getStringExtra("hournormal"));
        assertEquals("0", info.getStringExtra("minutesnormal"));

        // A charging battery counts as full when the page comes back.
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        // The page updates on resume, so the newer sticky value shows only after this pause and
        // resume.
        controller.pause().resume();
        assertEquals("10 h 0 m", text(main, R.id.battery_normal_time));
    }

    @Test
    public void extremeModeSavesTheSettingsTurnsThemDownAndOpensTheHomeScreen() {
        deviceAllOn();
        // The page's extras at 55 %: the minutes borrow an hour.
        Intent extras = new Intent(app, PowerModeExtremeInfoActivity.class).putExtra("hour", "13 h")
                .putExtra("minutes", "12").putExtra("hournormal", "5 h").putExtra("minutesnormal", "30");
        PowerModeExtremeInfoActivity info = Robolectric.buildActivity(PowerModeExtremeInfoActivity.class, extras).setup().get();
        // 13 h 12 m is 792 minutes and 5 h 30 m is 330, so the difference of 462 minutes is 7 h 42
        // m. The trailing " h" on the hour extras is accepted.
        assertEquals("(+7 h 42 m)", text(info, R.id.addedtime));
        assertEquals("Extends battery life by up to 7h 42m", text(info, R.id.addedtimedetail));
        // The list fills over time, so six seconds pass before it is counted.
        run(6000);
        assertEquals(6, info.adapter.getItemCount());
        info.findViewById(R.id.applied).performClick();
        assertTrue(info.isFinishing());

        // Built from the intent the applied click started. Its setup alone applies the mode,
        // before any time passes.
        PowerModeExtremeApplyActivity apply = Robolectric.buildActivity(PowerModeExtremeApplyActivity.class, nextStarted()).setup().get();
        assertEquals(0, system("screen_brightness_mode"));
        assertEquals(20, system("screen_brightness"));
        assertEquals(0, system("accelerometer_rotation"));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(wifi().isWifiEnabled());
        // PowerPrefs holds what the device had before extreme mode, which normal mode later puts
        // back.
        PowerPrefs saved = new PowerPrefs(app);
        assertTrue(saved.isBrightnessAuto());
        assertEquals(120, saved.getBrightness());
        assertEquals(1, saved.getAutoRotation());
        assertTrue(saved.isSyncOn() && saved.isBluetoothOn() && saved.isWifiOn());
        // Mode 2 marks extreme, and normal mode writes 0.
        assertEquals(2, app.getSharedPreferences("power", Context.MODE_PRIVATE).getInt("mode", -1));

        // 6.5 seconds run the progress to 100 %. Only then does the home screen start and the
        // apply screen finish.
        run(6500);
        assertEquals("100%", text(apply, R.id.completion));
        assertEquals(WHITE, ((TextView) apply.findViewById(R.id.fif)).getCurrentTextColor());
        assertEquals(PowerSaverExtremeHomeScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(apply.isFinishing());
    }

    @Test
    public void pickedAppFillsItsSlotAndTheSameAppTwiceIsRefused() {
        ActivityController<PowerSaverExtremeHomeScreenActivity> home =
                Robolectric.buildActivity(PowerSaverExtremeHomeScreenActivity.class).setup();
        ImageView slot = home.get().findViewById(R.id.slot3);
        // An empty slot opens the picker. The picked app shows in the slot only after the home
        // screen resumes.
        slot.performClick();
        SelectAppActivity picker = Robolectric.buildActivity(SelectAppActivity.class, nextStarted()).setup().get();
        picker.findViewById(R.id.add_map).performClick();
        assertTrue(picker.isFinishing());
        home.pause().resume();
        assertEquals(android.R.drawable.ic_dialog_map, shadowOf(slot.getDrawable()).getCreatedFromResId());
        slot.performClick();
        // A filled slot opens its app through a selector intent carrying the maps category.
        assertTrue(nextStarted().getSelector().hasCategory(Intent.CATEGORY_APP_MAPS));

        ImageView first = home.get().findViewById(R.id.slot0);
        first.performClick();
        SelectAppActivity again = Robolectric.buildActivity(SelectAppActivity.class, nextStarted()).setup().get();
        // The same app picked for a second slot is refused. The picker stays open, a toast says
        // so, and slot0 keeps its add icon.
        again.findViewById(R.id.add_map).performClick();
        assertFalse(again.isFinishing());
        assertTrue(ShadowToast.showedCustomToast("This app is already added.", R.id.textView1));
        home.pause().resume();
        assertEquals(android.R.drawable.ic_input_add, shadowOf(first.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void normalModeRestoresWhatWasSavedBeforeExtremeAndReturnsToMain() {
        // As extreme mode leaves things: the state from before it saved, the device turned down.
        PowerPrefs saved = new PowerPrefs(app);
        saved.setBrightnessAuto(false);
        saved.setBrightness(150);
        saved.setAutoRotation(1);
        saved.setSync(true);
        saved.setBluetooth(true);
        saved.setWifi(true);
        Settings.System.putInt(resolver, "screen_brightness_mode", 0);
        Settings.System.putInt(resolver, "screen_brightness", 20);
        Settings.System.putInt(resolver, "accelerometer_rotation", 0);
        wifi().setWifiEnabled(false);

        PowerSaverExtremeHomeScreenActivity home = Robolectric.buildActivity(PowerSaverExtremeHomeScreenActivity.class).setup().get();
        // The normal mode button finishes the home screen and starts the normal apply screen.
        home.findViewById(R.id.normal_mode).performClick();
        assertTrue(home.isFinishing());
        PowerModeNormalApplyActivity normal = Robolectric.buildActivity(PowerModeNormalApplyActivity.class, nextStarted()).setup().get();
        // Brightness is still 20 right after setup, so normal mode restores only as its progress
        // runs, unlike extreme mode, which applies at once.
        assertEquals(20, system("screen_brightness"));

        run(6500);
        assertEquals("100%", text(normal, R.id.completion));
        assertEquals(WHITE, ((TextView) normal.findViewById(R.id.fou)).getCurrentTextColor());
        // The saved state was kept (saved only once), so it is what comes back.
        assertEquals(0, system("screen_brightness_mode"));
        // The saved manual brightness of 150 comes back with the manual mode 0.
        assertEquals(150, system("screen_brightness"));
        assertEquals(1, system("accelerometer_rotation"));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(wifi().isWifiEnabled());
        assertEquals(0, app.getSharedPreferences("power", Context.MODE_PRIVATE).getInt("mode", -1));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Returns to the main screen with ShowActionsDialog set to 0.
        assertEquals(0, main.getIntExtra("ShowActionsDialog", -1));
        assertTrue(normal.isFinishing());
    }

    @Test
    public void infoScreenFallsBackTo4h7mWithoutAUsableDifference() {
        // Three cases give no usable difference: no extras at all, equal times (6 h 30 m minus 6 h
        // 30 m is 0), and an hour of "h" that does not parse.
        Intent[] cases = {
                new Intent(),
                new Intent().putExtra("hour", "6").putExtra("minutes", "30").putExtra("hournormal", "6").putExtra("minutesnormal", "30"),
                new Intent().putExtra("hour", "h").putExtra("minutes", "30").putExtra("hournormal", "6").putExtra("minutesnormal", "10")};
        for (Intent extras : cases) {
            PowerModeExtremeInfoActivity info = Robolectric.buildActivity(PowerModeExtremeInfoActivity.class, extras).setup().get();
            assertEquals("(+4 h 7 m)", text(info, R.id.addedtime));
            assertEquals("Extends battery life by up to 4h 7m", text(info, R.id.addedtimedetail));
        }
    }

    @Test
    public void withoutWriteAccessTheDialogAsksThenAppliesOnlyIfGranted() {
        deviceAllOn();
        writeAccess(AppOpsManager.MODE_ERRORED);
        // Refused, then granted, each time on a new apply screen under the same denied access.
        for (boolean grant : new boolean[]{false, true}) {
            PowerModeExtremeApplyActivity apply = Robolectric.buildActivity(PowerModeExtremeApplyActivity.class).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // While the dialog shows, nothing has been applied yet.
            assertEquals(120, system("screen_brightness"));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run(100);
            assertFalse(dialog.isShowing());
            ShadowActivity.IntentForResult request = shadowOf(apply).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
            // The request opens this app's own write-settings page.
            assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
            // The same start was also recorded on the application. It is dropped here, so that in
            // the refused case the next start read is the return to the main screen.
            nextStarted();
            // Access is granted before the result arrives. The result code is RESULT_CANCELED in
            // both rounds, so only the access decides what happens next.
            if (grant) writeAccess(AppOpsManager.MODE_ALLOWED);
            shadowOf(apply).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            if (grant) {
                // Once granted, the mode applies and the screen stays open. When refused, nothing
                // changes and the app goes back to the main screen.
                assertEquals(20, system("screen_brightness"));
                assertFalse(apply.isFinishing());
            } else {
                assertEquals(120, system("screen_brightness"));
                assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
                assertTrue(apply.isFinishing());
            }
        }
    }

    @Test
    public void restoringAutoBrightnessSwitchesOnlyTheModeBack() {
        PowerPrefs saved = new PowerPrefs(app);
        saved.setBrightnessAuto(true);
        saved.setBrightness(150);
        Settings.System.putInt(resolver, "screen_brightness_mode", 0);
        Settings.System.putInt(resolver, "screen_brightness", 20);
        Robolectric.buildActivity(PowerModeNormalApplyActivity.class).setup();
        run(6500);
        // With auto brightness saved, only the mode returns to 1. The saved level of 150 is not
        // written, so brightness stays at 20.
        assertEquals(1, system("screen_brightness_mode"));
        assertEquals(20, system("screen_brightness"));
    }
}
