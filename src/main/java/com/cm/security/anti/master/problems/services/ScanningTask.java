/*
 * Drives a simulated scan over a list of installed packages on a background thread and shows its
 * progress in views taken from the scanning activity. The constructor splits scan items into app
 * problems, later matched against packages by name, and other items, which are counted upfront.
 * doInBackground walks the packages with a short sleep per step, honouring pause and cancel, and
 * publishes a running count. After the loop it sets stage 2 and publishes once more. That update
 * either shows zero issues and calls the callback at once, or animates the issue count onto the
 * threat text and calls the callback when the animation ends.
 */
package com.cm.security.anti.master.problems.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.scan.base.ScanItem;
import com.cm.security.anti.master.core.model.ScanCallback;
import com.cm.security.anti.master.scan.model.AppProblem;
import com.cm.security.anti.master.problems.activities.ScanningActivity;
import com.cm.security.anti.master.problems.animations.ArcProgress;
import com.cm.security.anti.master.problems.animations.ArcTranslateAnimation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScanningTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Volatile because pause and resume write it from the UI thread while the background loop
     * reads it.
     */
    private volatile boolean paused = false;
    private volatile boolean running = true;
    private List<PackageInfo> packages;
    private Collection<AppProblem> appProblems;
    /**
     * Starts at the number of non-app-problem items and grows by one for each package that matches
     * an app problem.
     */
    private int problemCount;

    /**
     * 1 while scanning and 2 once the loop ends; written on the background thread and read in
     * onProgressUpdate.
     */
    private int stage = 1;

    private TextView progressText;
    private TextView issuesText;
    private ImageView threatImage;
    private TextView threatText;
    private TextView stepText;
    private ArcProgress progressArc;

    private Context context;
    private int totalCount;
    private int doneCount;

    ScanCallback scanCallback;

    public ScanningTask(ScanningActivity activity, List<PackageInfo> packages, Collection<ScanItem> problems) {
        this.context = activity;
        this.packages = packages;
        this.problemCount = 0;
        this.appProblems = new ArrayList<>();
        for (ScanItem problem : problems) {
            // For example, three items of which two are app problems leave problemCount at 1
            // before scanning.
            if (problem.getType() == ScanItem.Type.AppProblem) {
                appProblems.add((AppProblem)problem);
            } else {
                problemCount++;
            }
        }
        this.progressText = (TextView) activity.findViewById(R.id.tv_progress);
        this.issuesText = (TextView) activity.findViewById(R.id.bottomIssues);
        this.threatImage = (ImageView) activity.findViewById(R.id.img_threat);
        this.threatText = (TextView) activity.findViewById(R.id.tv_threat);
        this.stepText = (TextView) activity.findViewById(R.id.tv_step);
        this.progressArc = (ArcProgress) activity.findViewById(R.id.scan_progress);
    }

    @Override
    protected void onPreExecute() {
        // Captured on the UI thread before the background work starts; it is the divisor for the
        // percentage.
        totalCount = packages.size();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The first update shows 0% and the upfront count.
            publishProgress(0);
            int progress = 0;
            int i = 0;
            // while paused, the current package is retried instead of skipped
            while (running && !isCancelled() && i < packages.size()) {
                // Sleeps 10 to 14 ms: Math.random() * 5 lies in [0, 5), the cast gives 0 to 4,
                // plus 10.
                Thread.sleep((int)(Math.random() * 5) + 10);
                if (!paused) {
                    String pkg = packages.get(i).packageName;
                    // A package counts once even if several app problems name it, since the search
                    // stops at the first match.
                    if (containsProblemPackage(pkg)) {
                        problemCount++;
                    }
                    publishProgress(++progress);
                    i++;
                }
            }
            stage = 2;
            // Repeats the last value, so the percentage stays the same while onProgressUpdate
            // switches to its finishing branch.
            publishProgress(progress);
        }
        catch (InterruptedException ex) {
            // Interruption skips the stage change, so the finishing UI does not run.
            Log.w("APP", "Scanning task was interrupted");
        }
        return null;
    }

    boolean containsProblemPackage(String pkg) {
        for (AppProblem problem : appProblems) {
            if (problem.getPackageName().equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Void result) {
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        this.progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        // Integer percentage, e.g. 37 of 120 packages gives 3700 / 120 = 30.
        int value = (progress[0] * 100) / totalCount;

        this.progressText.setText("");
        this.progressArc.setSuffixText("");
        this.progressArc.setProgress(value);
        if (stage == 1) {
            this.issuesText.setText(String.valueOf(problemCount));
            return;
        }
        // threatImage is hidden below, so only the first stage-2 update runs the finishing steps.
        if (threatImage.getVisibility() != View.VISIBLE) {
            return;
        }

        this.issuesText.setText(String.valueOf(problemCount));
        this.threatImage.setVisibility(View.GONE);

        if (problemCount == 0) {
            this.issuesText.setVisibility(View.GONE);
            this.threatText.setText("0");
            this.threatText.setVisibility(View.VISIBLE);

            // The zero-issue path counts itself done here and returns before the step text changes
            // when a callback is set.
            doneCount++;
            if (scanCallback != null) {
                scanCallback.onScanFinished();
                return;
            }
        } else {
            // The callback is not called here; it comes from onAnimationEnd once the arc finishes.
            animateToTarget(this.issuesText, this.threatText);

            this.issuesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
        this.stepText.setText(context.getResources().getString(R.string.scan_completed));
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    void incrementDone() {
        doneCount += 1;
    }

    private void animateToTarget(final View view, final View target) {
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];

                view.getLocationOnScreen(loc);
                int startX = loc[0] + view.getWidth() / 2;
                // The arc runs from the bottom centre of view to the centre of target.
                int startY = loc[1] + view.getHeight();

                target.getLocationOnScreen(loc);
                int targetX = loc[0] + target.getWidth() / 2;
                int targetY = loc[1] + target.getHeight() / 2;

                // The translation is relative to the view's own place, so target minus start moves
                // the start point onto the target centre.
                final ArcTranslateAnimation arc = new ArcTranslateAnimation(0f, targetX - startX, 0f, targetY - startY, targetX - startX, -200f);
                // Keeps view drawn at the target once the animation ends.
                arc.setFillAfter(true);
                arc.setDuration(800);
                arc.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        incrementDone();
                        // Only the first completion fires the callback, since doneCount must equal
                        // exactly 1.
                        if (doneCount == 1) {
                            if (scanCallback != null) {
                                scanCallback.onScanFinished();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                view.startAnimation(arc);
            }
        });
    }

    /**
     * Read on the UI thread when the scan finishes; if still null at that point nothing is
     * notified.
     */
    public void setCallback(ScanCallback callback) {
        this.scanCallback = callback;
    }

    @Override
    protected void onCancelled() {
        // Also ends the background loop on its next check, alongside isCancelled.
        this.running = false;
    }
}
