/*
 * Shows how much battery time extreme mode gains, lists its effects one row at a time, and offers
 * a button to apply it. onCreate computes an hour and minute difference from four string extras
 * and writes it into two labels. It falls back to a fixed 4 h 7 m when parsing fails or the
 * difference is zero. It then sets up the list with an empty backing list and queues six delayed
 * posts, one second apart, that each add one string through addInfoItem. The button starts the
 * extreme apply screen and finishes this one.
 */
package com.cm.security.anti.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.adapters.PowerItemAdapter;
import com.cm.security.anti.master.model.TextHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class PowerModeExtremeInfoActivity extends Activity {
    RecyclerView recyclerView;
    PowerItemAdapter adapter;
    List<TextHolder> items;
    TextView addedTimeText;
    TextView addedTimeDetailText;
    Button appliedButton;


    /**
     * Both values come from one difference in minutes, so they share its sign. Java's / and %
     * truncate toward zero, so -90 minutes gives -1 and -30.
     */
    int hourDiff;
    int minuteDiff;

    /**
     * Appends to items and then notifies the adapter at position, which must be the new item's
     * position, so callers pass 0, 1, 2… in the order they add.
     */
    public void addInfoItem(String text, int position) {
        TextHolder holder = new TextHolder();
        holder.setText(text);
        // Appending keeps list order equal to call order, which is what makes position the new
        // last index.
        items.add(holder);
        adapter.notifyItemInserted(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        setContentView(R.layout.power_mode_extreme_info);
        appliedButton = (Button) findViewById(R.id.applied);
        addedTimeText = (TextView) findViewById(R.id.addedtime);
        addedTimeDetailText = (TextView) findViewById(R.id.addedtimedetail);

        try {
            // Each extra is stripped to its digits, so a value like "5 h" becomes "5". A missing
            // extra, a null bundle or a value with no digits throws, and the catch below
            // substitutes the default.
            String minutes = extras.getString("minutes").replaceAll("[^0-9]", "");
            String hour = extras.getString("hour").replaceAll("[^0-9]", "");
            String minutesnormal = extras.getString("minutesnormal").replaceAll("[^0-9]", "");
            String hournormal = extras.getString("hournormal").replaceAll("[^0-9]", "");
            // Converts both times to minutes before subtracting. For example, 6 h 10 m against 4 h
            // 50 m gives 370 − 290 = 80 minutes, which is 1 h and 20 m.
            int diff = (Integer.parseInt(hour) - Integer.parseInt(hournormal)) * 60
                    + Integer.parseInt(minutes) - Integer.parseInt(minutesnormal);
            hourDiff = diff / 60;
            minuteDiff = diff % 60;

        } catch (Exception e) {
            hourDiff = 4;
            minuteDiff = 7;
        }
        // Fall back to a default gain when the extras show no difference
        if (hourDiff == 0 && minuteDiff == 0) {
            hourDiff = 4;
            minuteDiff = 7;
        }

        // Both parts come from one difference in minutes, so 13 h 12 m − 5 h 30 m shows 7 h 42 m.
        addedTimeText.setText("(+" + hourDiff + " h " + Math.abs(minuteDiff) + " m)");
        // Unlike the short label, this one applies Math.abs to the hours as well as the minutes.
        addedTimeDetailText.setText(getString(R.string.extended_battery_up_to) + (" ") + Math.abs(hourDiff) + ("h ") + Math.abs(minuteDiff) + ("m"));

        appliedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PowerModeExtremeInfoActivity.this, PowerModeExtremeApplyActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The adapter is built over this same list, which starts empty, so the delayed addInfoItem
        // calls are what fill it.
        items = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new SlideInLeftAnimator());
        recyclerView.getItemAnimator().setAddDuration(200);
        adapter = new PowerItemAdapter(items);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        recyclerView.computeHorizontalScrollExtent();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Each post runs on this thread's looper, at 1 to 6 seconds from now, so rows appear in
        // order at positions 0 to 5; the position passed must match that order.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addInfoItem(getString(R.string.cpu_scanner1u), 0);
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addInfoItem(getString(R.string.cpu_scanner2), 1);
            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addInfoItem(getString(R.string.cpu_scanner3), 2);
            }
        }, 3000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addInfoItem(getString(R.string.cpu_scanner5), 3);
            }
        }, 4000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addInfoItem(getString(R.string.cpu_scanner6), 4);
            }
        }, 5000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addInfoItem(getString(R.string.cpu_scanner4), 5);
            }
        }, 6000);
    }
}
