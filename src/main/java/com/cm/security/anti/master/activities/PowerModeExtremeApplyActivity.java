/*
 * Runs the extreme power-saving step: it starts a progress arc and, in the same call, switches the
 * device settings into the reduced mode. onCreate finds the step views and the arc view, then
 * calls the base class's tryApplyPowerSettings. The overridden applyPowerSettings builds the arc
 * series and queued events, then calls applyExtremeMode. As the arc's animated position climbs
 * from 0 to 100, a listener updates a percentage label and highlights five step rows in turn. When
 * the move ends, the activity opens the extreme home screen and finishes.
 */
package com.cm.security.anti.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.security.anti.master.R;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

public class PowerModeExtremeApplyActivity extends BasePowerActivity {

    /**
     * The arc listener reads these fields, so they must be assigned in onCreate before
     * applyPowerSettings runs.
     */
    DecoView decoView;
    TextView firstStepText;
    TextView secondStepText;
    TextView thirdStepText;
    TextView fourthStepText;
    TextView completionText;
    TextView fifthStepText;
    ImageView firstStepImage;
    ImageView secondStepImage;
    ImageView thirdStepImage;
    ImageView fourthStepImage;
    ImageView fifthStepImage;

    /**
     * Sets power mode code 2 (the normal screen uses 0), turns auto-rotation, sync, Bluetooth and
     * Wi-Fi off, and sets brightness to 20. saveSystemSettings is called before any of these
     * setters.
     */
    private void applyExtremeMode() {
        saveSystemSettings();
        powerSettings.setPowerMode(2);
        setAutoRotation(false);
        setBrightness(20);
        setSyncEnabled(false);
        setBluetooth(false);
        setWifi(false);
    }

    /**
     * Called from the end of the arc's move event. Finishing removes this screen from the back
     * stack, so Back does not return to the completed animation.
     */
    private void openHomeScreen() {
        Intent intent = new Intent(this, PowerSaverExtremeHomeScreenActivity.class);
        startActivity(intent);
        finish();
    }

    private void setupArcAnimation() {
        SeriesItem.Builder bgbuilder = new SeriesItem.Builder(getResources().getColor(R.color.arc1));
        // Background track: its range is 0 to 100 and it starts at 100, so it draws as a full
        // track, and it starts hidden.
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

        // The later move event animates only this series, so its index is kept for setIndex.
        final int series2Index = decoView.addSeries(seriesItem2);

        seriesItem2.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemDisplayProgress(float v) {

            }

            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                // Truncates toward zero, so a position of 39.9 shows 39%.
                int percent = new Float(currentPosition).intValue();

                completionText.setText(percent + "%");
                // Highlight each step once the arc passes its range
                if (currentPosition >= 10 && currentPosition < 40) {
                    // Nothing resets a highlighted row, so each row stays highlighted after the
                    // position leaves its band; positions below 10 change no row.
                    firstStepText.setTextColor(getResources().getColor(R.color.textNormal));
                    firstStepImage.setImageResource(R.drawable.power_item_white);
                }
                if (currentPosition >= 40 && currentPosition < 65) {
                    secondStepText.setTextColor(getResources().getColor(R.color.textNormal));
                    secondStepImage.setImageResource(R.drawable.power_item_white);
                }
                if (currentPosition >= 65 && currentPosition < 80) {
                    thirdStepText.setTextColor(getResources().getColor(R.color.textNormal));
                    thirdStepImage.setImageResource(R.drawable.power_item_white);
                }
                if (currentPosition >= 80 && currentPosition < 90) {
                    fourthStepText.setTextColor(getResources().getColor(R.color.textNormal));
                    fourthStepImage.setImageResource(R.drawable.power_item_white);
                }

                // The bands are contiguous from 10 up to but not including 100, so a final
                // position of exactly 100 matches none of them. The fifth row is lit only by an
                // update that lands between 90 and 100.
                if (currentPosition >= 90 && currentPosition < 100) {
                    fifthStepText.setTextColor(getResources().getColor(R.color.textNormal));
                    fifthStepImage.setImageResource(R.drawable.power_item_white);
                }
            }
        });

        // Zero delay and zero duration make this show event take effect as soon as it is queued;
        // its listener does nothing.
        decoView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDelay(0L)
                .setDuration(0L)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent event) {

                    }
                    @Override
                    public void onEventEnd(DecoEvent event) {
                    }
                })
                .build());
        // Moves the indexed series to 100 after a one-second delay. The progress listener above
        // reports each step of that move, and the end callback opens the home screen.
        DecoEvent event1 = new DecoEvent.Builder(100)
                .setIndex(series2Index)
                .setDelay(1000)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent event) {

                    }

                    @Override
                    public void onEventEnd(DecoEvent event) {
                        openHomeScreen();
                    }
                })
                .build();
        decoView.addEvent(event1);
    }

    @Override
    protected void applyPowerSettings() {
        // applyExtremeMode runs synchronously within this call, whereas the arc's move event
        // starts only after its one-second delay.
        setupArcAnimation();
        applyExtremeMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_mode_extreme_apply);
        firstStepText = (TextView) findViewById(R.id.ist);
        secondStepText = (TextView) findViewById(R.id.sec);
        thirdStepText = (TextView) findViewById(R.id.thi);
        fourthStepText = (TextView) findViewById(R.id.fou);
        fifthStepText = (TextView) findViewById(R.id.fif);
        firstStepImage = (ImageView) findViewById(R.id.istpic);
        secondStepImage = (ImageView) findViewById(R.id.secpic);
        thirdStepImage = (ImageView) findViewById(R.id.thipic);
        fourthStepImage = (ImageView) findViewById(R.id.foupic);
        fourthStepImage = (ImageView) findViewById(R.id.foupic);
        fifthStepImage = (ImageView) findViewById(R.id.fifthpic);

        completionText = (TextView) findViewById(R.id.completion);
        decoView = (DecoView) findViewById(R.id.dynamicArcView2);
        // Every view field the arc code reads is assigned above this call.
        tryApplyPowerSettings();
    }
}
