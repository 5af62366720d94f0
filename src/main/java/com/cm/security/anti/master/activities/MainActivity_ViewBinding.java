/*
 * Looks up MainActivity's views inside a source view, stores them in the activity's fields and
 * wires click handlers, then undoes all of it on unbind. The constructor does every lookup at
 * once: each required id must exist and have the expected type, or construction fails with an
 * exception whose message carries the quoted field description. Seven of the views get debounced
 * click listeners that forward to the matching activity method. Those seven views are also kept in
 * this object's own fields, because unbind needs them to detach the listeners after the activity's
 * fields are nulled.
 */
package com.cm.security.anti.master.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cm.security.anti.master.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. Unbind sets it to null and treats null as the already-unbound marker, so
     * this one field is what decides whether a later call clears anything or throws.
     */
    private MainActivity target;

    /**
     * Each of these seven fields holds a view that received a click listener in the constructor,
     * so unbind can still clear that listener after the matching activity field has been set to
     * null.
     */
    private View threatsView;
    private View boosterView;
    private View coolerView;
    private View cleanerView;
    private View batterySaverView;
    private View appManagerView;
    private View deviceInfoView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: the untyped lookup is kept so the same instance can be
        // cast into the typed activity field, saved in the matching field above and given a
        // listener.
        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.name, "field 'title'", TextView.class);
        target.noAds = Utils.findRequiredViewAsType(source, R.id.btn_noAds, "field 'noAds'", ImageView.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
        // The description names both the field and the click method, so a missing img_threats view
        // reports both in the exception message.
        view = Utils.findRequiredView(source, R.id.img_threats, "field 'imgThreats' and method 'onThreatsClicked'");
        target.imgThreats = Utils.castView(view, R.id.img_threats, "field 'imgThreats'", ImageView.class);
        threatsView = view;
        // DebouncingOnClickListener drops a second tap that arrives before the first has been
        // handled, so a quick double tap does not run onThreatsClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onThreatsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_booster, "field 'imgBooster' and method 'onBoostClicked'");
        target.imgBooster = Utils.castView(view, R.id.img_booster, "field 'imgBooster'", ImageView.class);
        boosterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBoostClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_cooler, "field 'imgCooler' and method 'onCoolerClicked'");
        target.imgCooler = Utils.castView(view, R.id.img_cooler, "field 'imgCooler'", ImageView.class);
        coolerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCoolerClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_cleaner, "field 'imgCleaner' and method 'onCleanerClicked'");
        target.imgCleaner = Utils.castView(view, R.id.img_cleaner, "field 'imgCleaner'", ImageView.class);
        cleanerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCleanerClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_battery_saver, "field 'imgBatterySaver' and method 'onBatterySaverClicked'");
        target.imgBatterySaver = Utils.castView(view, R.id.img_battery_saver, "field 'imgBatterySaver'", ImageView.class);
        batterySaverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBatterySaverClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_app_manager, "field 'imgAppManager' and method 'onAppManagerClicked'");
        target.imgAppManager = Utils.castView(view, R.id.img_app_manager, "field 'imgAppManager'", ImageView.class);
        appManagerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAppManagerClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_device_info, "field 'imgDeviceInfo' and method 'onDeviceInfoClicked'");
        target.imgDeviceInfo = Utils.castView(view, R.id.img_device_info, "field 'imgDeviceInfo'", ImageView.class);
        deviceInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeviceInfoClicked();
            }
        });
        // The four notification badges get no listener, so they are bound by typed lookup alone
        // and are not kept in this object.
        target.imgThreatsNotification = Utils.findRequiredViewAsType(source, R.id.img_threat_notification, "field 'imgThreatsNotification'", ImageView.class);
        target.imgBoosterNotification = Utils.findRequiredViewAsType(source, R.id.img_booster_notification, "field 'imgBoosterNotification'", ImageView.class);
        target.imgCoolerNotification = Utils.findRequiredViewAsType(source, R.id.img_cooler_notification, "field 'imgCoolerNotification'", ImageView.class);
        target.imgCleanerNotification = Utils.findRequiredViewAsType(source, R.id.img_cleaner_notification, "field 'imgCleanerNotification'", ImageView.class);
    }

    /**
     * Clears every bound field and click listener. Only the first call works; a second one throws
     * IllegalStateException, so unbind exactly once.
     */
    public void unbind() {
        // Copying to a local first lets the instance field be nulled straight away as the cleared
        // marker while the local is still used to null the activity's fields.
        MainActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.title = null;
            target.noAds = null;
            target.rootLayout = null;
            target.imgThreats = null;
            target.imgBooster = null;
            target.imgCooler = null;
            target.imgCleaner = null;
            target.imgBatterySaver = null;
            target.imgAppManager = null;
            target.imgDeviceInfo = null;
            target.imgThreatsNotification = null;
            target.imgBoosterNotification = null;
            target.imgCoolerNotification = null;
            target.imgCleanerNotification = null;
            // The listener is removed through the saved view because target.imgThreats was set to
            // null just above; removing it also drops the anonymous listener, which holds a
            // reference to the activity.
            threatsView.setOnClickListener(null);
            threatsView = null;
            boosterView.setOnClickListener(null);
            boosterView = null;
            coolerView.setOnClickListener(null);
            coolerView = null;
            cleanerView.setOnClickListener(null);
            cleanerView = null;
            batterySaverView.setOnClickListener(null);
            batterySaverView = null;
            appManagerView.setOnClickListener(null);
            appManagerView = null;
            deviceInfoView.setOnClickListener(null);
            deviceInfoView = null;
            return;
        }
        // Reached only when target is already null, meaning unbind has run before; nothing is
        // cleared a second time.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
