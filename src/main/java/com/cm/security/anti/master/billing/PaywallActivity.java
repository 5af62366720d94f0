/*
 * Shows the subscription paywall full screen and fills its terms text from default string
 * resources. It then hands the two text views to the shared SubsManager, which rewrites them once
 * a product has loaded. The continue button starts a purchase through SubsManager, while the cross
 * and the back key log a close event and run the close action stored by SubsManager.showPaywall.
 * The creation time is kept in a static field so SubsManager can measure how long the products
 * took to arrive.
 */
package com.cm.security.anti.master.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cm.security.anti.master.R;

import org.fentavik.tracking.EventTracker;

public class PaywallActivity extends AppCompatActivity {

    /**
     * Stays -1 until the first onCreate, and SubsManager treats any non-positive start as no wait
     * when it times the product load.
     */
    private static long startTimeMillis = -1;

    public static long getStartTimeMillis() {
        return startTimeMillis;
    }

    private SubsManager subsManager;
    private TextView startButton;
    private ImageView closeButton;
    private TextView agreeText;
    private TextView policyText;
    private View fullscreenContent;
    Context context;

    private void hideSystemUi() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Immersive sticky mode lets the bars reappear briefly on a swipe and then hide again,
        // while the layout flags keep the content laid out as if the bars were hidden.
        fullscreenContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish the activity by itself; what
        // happens next depends on the close action.
        EventTracker.logEventWithParams(context, "SUBS_paywall_close", "source", SubsManager.getSource(), "button", "back");
        subsManager.runCloseAction();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        startTimeMillis = System.currentTimeMillis();

        setContentView(R.layout.activity_paywall);
        fullscreenContent = findViewById(R.id.fullscreen_content);

        startButton = (TextView) findViewById(R.id.StartBtn);
        closeButton = (ImageView) findViewById(R.id.close);

        agreeText = (TextView) findViewById(R.id.agree);
        // These are placeholder terms built from resources, and bindTextViews below overwrites
        // them with the product's trial, price and period if a product is already loaded.
        agreeText.setText(String.format(getString(R.string.subs_rules, getString(R.string.trialPeriod), getString(R.string.default_price), getString(R.string.default_period))));

        policyText = (TextView) findViewById(R.id.policy);
        policyText.setText(String.format(getString(R.string.subs_descr, getString(R.string.default_price), getString(R.string.default_period))));

        // getInstance repoints the singleton at this activity, so later purchases and text lookups
        // run against this screen.
        subsManager = SubsManager.getInstance(this);
        subsManager.bindTextViews(R.id.agree, R.id.policy);

        hideSystemUi();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logEventWithParam(context, "SUBS_paywall_continue", "source", SubsManager.getSource());
                subsManager.startPurchase();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logEventWithParams(context, "SUBS_paywall_close", "source", SubsManager.getSource(), "button", "cross");
                subsManager.runCloseAction();
            }
        });
    }
}
