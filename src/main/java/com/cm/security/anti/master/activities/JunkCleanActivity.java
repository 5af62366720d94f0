package com.cm.security.anti.master.activities;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cm.security.anti.master.R;
import com.cm.security.anti.master.adapters.AppListAdapter;
import com.cm.security.anti.master.model.AppItem;
import com.cm.security.anti.master.utils.helpers.MonitorNotifications;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.fentavik.ads.services.SmartInterstitialConnection;
import org.fentavik.banner.ReadyCallback;
import org.fentavik.tracking.EventTracker;

/**
 * Screen that shows installed apps' source paths one at a time, adds and removes four list rows on
 * a fixed schedule, then shows a result view and requests an interstitial. No files are read or
 * removed here.
 */
public class JunkCleanActivity extends Activity implements ReadyCallback {
    TextView filesText;
    Context context;
    TextView scanningText;
    TextView cleanupResultText;
    public List<AppItem> items;
    List<ApplicationInfo> installedApps;
    PackageManager packageManager;
    int scanIndex;
    RecyclerView recyclerView;
    AppListAdapter adapter;
    SmartInterstitialConnection adsService;
    Timer timer;

    public JunkCleanActivity() {
        context = this;
        scanIndex = 0;
    }

    private boolean alive = true;
    /**
     * True once the activity is finishing, onDestroy has run, or (API 17+) the system reports it
     * destroyed. isDestroyed() is only called on API 17+, where it exists. Every delayed callback
     * checks this first so it never touches views after teardown.
     */
    private boolean isFinishedOrDestroyed() {
        if(this.isFinishing()) return true;
        return !(alive && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !this.isDestroyed()));
    }

    @Override
    public void onReady() {
        // Posting to the main looper keeps the navigation on the UI thread whichever thread calls
        // onReady.
        new Handler(this.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MainActivity.class);
                // The value is 0, and MainActivity.onResume only opens the actions dialog when it
                // reads 1, so this return does not open it.
                intent.putExtra("ShowActionsDialog", 0);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and hands
                // this intent to its onNewIntent, which stores it for onResume.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Bundle bundle = this.getIntent().getExtras();
        setContentView(R.layout.scanning_junk);
        filesText = (TextView) findViewById(R.id.files);
        scanningText = (TextView) findViewById(R.id.scanning);
        cleanupResultText = (TextView) findViewById(R.id.cleanup_result);
        items = new ArrayList<AppItem>();
        adsService = new SmartInterstitialConnection(this, true);
        EventTracker.logEvent(this, "CleanJunk");
        packageManager = getPackageManager();
        // Read once and used both by the path ticker and by addScannedItem.
        installedApps = packageManager.getInstalledApplications(0);

        timer = new Timer();
        // One path every 80 ms, run on the UI thread so scanIndex only changes there. With 200
        // apps this takes 16 s, so the ticker can outlive the 8 s sequence, which cancels it as
        // well.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (scanIndex < installedApps.size()) {
                            filesText.setText("" + installedApps.get(scanIndex).sourceDir);
                            scanIndex++;
                        } else {
                            timer.cancel();
                            timer.purge();
                        }
                    }
                });
            }

        }, 80, 80);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        SlideInLeftAnimator itemAnimator = new SlideInLeftAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        RecyclerView.ItemDecoration divIt = JunkCleanActivity.this.new DividerDecoration(this);
        recyclerView.addItemDecoration(divIt);
        this.adapter = new AppListAdapter(items);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        recyclerView.computeHorizontalScrollExtent();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.addItemDecoration(new DividerDecoration(this));


        // Timeline from onCreate: at 1 to 4 s rows go in at positions 0 to 3, at 5 to 8 s row 0 is
        // removed each time, leaving the list empty at 8 s. Insert and remove counts must stay
        // equal, or the index checks in add/remove fail.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishedOrDestroyed()) return;
                addScannedItem(getString(R.string.cpu_scanner1), 0);
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishedOrDestroyed()) return;
                addScannedItem(getString(R.string.cpu_scanner2), 1);
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishedOrDestroyed()) return;
                addScannedItem(getString(R.string.cpu_scanner3), 2);
            }
        }, 3000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishedOrDestroyed()) return;
                addScannedItem(getString(R.string.cpu_scanner4), 3);
            }
        }, 4000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishedOrDestroyed()) return;
                removeItem(0);
            }
        }, 5000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishedOrDestroyed()) return;
                removeItem(0);
            }
        }, 6000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishedOrDestroyed()) return;
                removeItem(0);
            }
        }, 7000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishedOrDestroyed()) return;
                removeItem(0);

                timer.cancel();
                timer.purge();
                filesText.setText("");
                // The amount comes from the launching intent's "junk" extra. Nothing in this class
                // computes it.
                cleanupResultText.setText(bundle.getString("junk") + " " + getString(R.string.MB_of_junk_files_are_cleared));
                findViewById(R.id.progress_container).setVisibility(View.GONE);
                findViewById(R.id.recycler_view_container).setVisibility(View.GONE);
                findViewById(R.id.final_container).setVisibility(View.VISIBLE);
                LottieAnimationView finalCheckmarkAnim = (LottieAnimationView) findViewById(R.id.final_checkmark);
                finalCheckmarkAnim.playAnimation();
                finalCheckmarkAnim.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        adsService.show("CleanJunk");

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }, 8000);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes pending delayed callbacks return early. Below API 17 this flag is the only
        // destroyed signal.
        alive = false;
        timer.cancel();
        adsService.unbind();
    }

    private void addScannedItem(String name, int position) {
        // Uniform index in [0, size-1]. For example, with 50 apps, random*50 truncates to 0..49.
        // This needs at least one installed app.
        double rand = Math.random() * ((installedApps.size() - 1) - 0 + 1) + 0;
        int rInt = (int)rand;

        AppItem e = new AppItem();
        e.setIcon(MonitorNotifications.getAppIcon(this, installedApps.get(rInt).packageName));
        e.setName(installedApps.get(rInt).dataDir);
        // position must be at most items.size(). The schedule inserts 0, 1, 2, 3 into a list of
        // that size.
        items.add(position, e);
        adapter.notifyItemInserted(position);
    }

    private void removeItem(int position) {
        // position must be below items.size(). Row 0 exists at each scheduled removal.
        items.remove(position);
        adapter.notifyItemRemoved(position);
    }

    /**
     * Draws the divider drawable under every visible child, across the parent's padded width.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        /**
         * Loads the line divider drawable
         */
        public DividerDecoration(Context context) {
            // The theme-aware getDrawable overload exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                divider = context.getResources().getDrawable(R.drawable.line_divvide, context.getTheme());
            } else {
                divider = context.getResources().getDrawable(R.drawable.line_divvide);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts below the child's bottom margin and is as tall as the
                // drawable's intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
