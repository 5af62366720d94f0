/*
 * Runs the normal power-mode step: it shows a progress arc, hands off to an interstitial
 * connection, and switches the device settings to normal only when the ReadyCallback fires. The
 * overridden applyPowerSettings creates the connection, logs a "PowerNormal" event, and builds the
 * arc series and events. As the arc climbs, a listener updates a percentage label and highlights
 * four step rows. When the move ends, it calls show on the connection with the same tag. onReady
 * then applies normal mode and returns to the main screen, and onDestroy unbinds the connection if
 * one was created.
 */
package com.cm.security.anti.master.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.security.anti.master.R;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import org.fentavik.ads.services.SmartInterstitialConnection;
import org.fentavik.banner.ReadyCallback;
import org.fentavik.tracking.EventTracker;

public class PowerModeNormalApplyActivity extends BasePowerActivity implements ReadyCallback {

    DecoView decoView;
    TextView firstStepText;
    TextView secondStepText;
    TextView thirdStepText;
    TextView fourthStepText;
    TextView completionText;
    ImageView firstStepImage;
    ImageView secondStepImage;
    ImageView thirdStepImage;
    ImageView fourthStepImage;
    /**
     * Created in setupArcAnimation rather than onCreate, so it stays null if that method never
     * runs; onDestroy checks for null before unbinding.
     */
    SmartInterstitialConnection adManager;

    /**
     * Sets mode code 0, turns auto-rotation, sync, Bluetooth and Wi-Fi on, and sets brightness to
     * 255. The extreme screen uses code 2 and turns these off. saveSystemSettings is still called
     * before the setters.
     */
    private void applyNormalMode() {
        saveSystemSettings();
        powerSettings.setPowerMode(0);
        setAutoRotation(true);
        setBrightness(255);
        setSyncEnabled(true);
        setBluetooth(true);
        setWifi(true);
    }

    private void setupArcAnimation() {
        // Passing this gives the connection both a context and an object that implements
        // ReadyCallback.
        adManager = new SmartInterstitialConnection(this,true);
        EventTracker.logEvent(PowerModeNormalApplyActivity.this,"PowerNormal");
        SeriesItem.Builder bgbuilder = new SeriesItem.Builder(getResources().getColor(R.color.arc1));
        bgbuilder.setRange(0.0f, 100.0f, 100.0f);
        bgbuilder.setInitialVisibility(false);
        bgbuilder.setLineWidth(12.0f);

        SeriesItem backgroundItem = bgbuilder.build();
        decoView.addSeries(backgroundItem);

        SeriesItem.Builder seriesItem1Builder = new SeriesItem.Builder(getResources().getColor(R.color.arc2));
        seriesItem1Builder.setRange(0, 100, 0);
        seriesItem1Builder.setLineWidth(10f);

        SeriesItem seriesItem1 = seriesItem1Builder.build();

        SeriesItem.Builder seriesItem2Builder = new SeriesItem.Builder(getResources().getColor(R.color.arc3));
        seriesItem2Builder.setRange(0, 100, 0);
        seriesItem2Builder.setLineWidth(10f);

        SeriesItem seriesItem2 = seriesItem2Builder.build();

        // This index identifies the series that the one-second move event animates.
        final int series2Index = decoView.addSeries(seriesItem2);

        seriesItem2.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemDisplayProgress(float v) {

            }

            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                // Truncated, so a position of 74.6 shows 74%.
                int percent = new Float(currentPosition).intValue();
                completionText.setText(percent + "%");

                // Highlight each step once the arc passes its range
                if (currentPosition >= 10 && currentPosition < 50) {
                    // Here the bands split at 50, 75 and 90 for four rows. Rows are never
                    // un-highlighted, and positions below 10 light nothing.
                    firstStepText.setTextColor(getResources().getColor(R.color.textNormal));
                    firstStepImage.setImageResource(R.drawable.power_item_white);
                }
                if (currentPosition >= 50 && currentPosition < 75) {
                    secondStepText.setTextColor(getResources().getColor(R.color.textNormal));
                    secondStepImage.setImageResource(R.drawable.power_item_white);
                }
                if (currentPosition >= 75 && currentPosition < 90) {
                    thirdStepText.setTextColor(getResources().getColor(R.color.textNormal));
                    thirdStepImage.setImageResource(R.drawable.power_item_white);
                }
                // This last band includes 100, so the move's final position still lights the
                // fourth row.
                if (currentPosition >= 90 && currentPosition <= 100) {
                    fourthStepText.setTextColor(getResources().getColor(R.color.textNormal));
                    fourthStepImage.setImageResource(R.drawable.power_item_white);
                }
            }
        });

        // Zero delay and zero duration, with an empty listener, so this event only affects the
        // display.
        DecoEvent backEvent = new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDelay(0)
                .setDuration(0)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent event) {

                    }
                    @Override
                    public void onEventEnd(DecoEvent event) {
                    }
                })
                .build();

        decoView.addEvent(backEvent);

        DecoEvent event1 = new DecoEvent.Builder(100)
                .setIndex(series2Index)
                .setDelay(1000)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent event) {

                    }

                    @Override
                    public void onEventEnd(DecoEvent event) {
                        // The arc's end is the only place show is called. Settings and navigation
                        // wait for onReady, not for this callback.
                        adManager.show("PowerNormal");
                    }
                })
                .build();

        decoView.addEvent(event1);
    }

    @Override
    protected void applyPowerSettings() {
        // Unlike on the extreme screen, no settings change here; applyNormalMode is left to
        // onReady.
        setupArcAnimation();
    }

    @Override
    public void onReady() {
        // Settings are applied just before returnToMain, so if onReady is never called the device
        // keeps its current settings.
        applyNormalMode();
        returnToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_mode_normal_apply);
        firstStepText = (TextView) findViewById(R.id.ist);
        secondStepText = (TextView) findViewById(R.id.sec);
        thirdStepText = (TextView) findViewById(R.id.thi);
        fourthStepText = (TextView) findViewById(R.id.fou);
        firstStepImage = (ImageView) findViewById(R.id.istpic);
        secondStepImage = (ImageView) findViewById(R.id.secpic);
        thirdStepImage = (ImageView) findViewById(R.id.thipic);
        fourthStepImage = (ImageView) findViewById(R.id.foupic);
        completionText = (TextView) findViewById(R.id.completion);
        decoView = (DecoView) findViewById(R.id.dynamicArcView2);
        tryApplyPowerSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adManager is null when setupArcAnimation never ran, so this check avoids a
        // NullPointerException during destroy.
        if (adManager != null)
            adManager.unbind();
    }
}
