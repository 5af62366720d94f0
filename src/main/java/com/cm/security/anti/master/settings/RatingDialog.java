/*
 * Shows a star-rating dialog and acts on the answer: ratings at or above minStars open the app's
 * store page, lower ratings go to a feedback listener or a feedback email, "later" resets the show
 * counter, and "no" stops the dialog for good. State lives in the "apprate" preferences, where the
 * "disabled" flag is shared with AppRateHelper and "numOfAccess" counts showAfterLaunches calls.
 * Callers configure it with the chained setters and then call showAfterLaunches, which builds the
 * dialog and shows it once the counter reaches the given number and the flag is unset.
 */
package com.cm.security.anti.master.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cm.security.anti.master.R;

public class RatingDialog implements DialogInterface.OnClickListener {

    public interface OnRatedListener {
        void onRated(int stars, boolean storeOpened);
    }

    /**
     * When set, it replaces the feedback email for ratings below minStars.
     */
    public interface OnFeedbackListener {
        void onFeedback(int stars);
    }

    private final Context context;
    private final SharedPreferences prefs;

    private AlertDialog dialog;
    private OnRatedListener ratingListener;
    private OnFeedbackListener feedbackListener;
    private RatingBar ratingBar;
    private TextView contentText;
    /**
     * When true, reaching minStars on the bar opens the store at once, and the rate button then no
     * longer opens it.
     */
    private boolean preferStore = false;
    /**
     * A null title, message or button text means the matching string resource is used when the
     * dialog is built.
     */
    private String titleText = null;
    private String messageText = null;
    private String rateButtonText, laterText, noText;
    private String email;
    /**
     * Ratings from this many whole stars upward count as positive; with 4, ratings of 4 and 5 go
     * to the store and 1 to 3 to feedback.
     */
    private int minStars = 4;
    private int tintColor;
    private View view;

    public RatingDialog(Context context, String email) {
        this.context = context;
        prefs = context.getSharedPreferences("apprate", Context.MODE_PRIVATE);
        this.email = email;
    }

    private void buildDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        view = LayoutInflater.from(context).inflate(R.layout.stars, null);

        String title = titleText;
        if (title == null) {
            title = String.format(context.getResources().getString(R.string.rate_title), context.getResources().getString(R.string.app_name));
        }

        String message = messageText;
        if (message == null) {
            message = context.getResources().getString(R.string.rate_message);
        }

        contentText = (TextView) view.findViewById(R.id.text_content);
        contentText.setText(message);

        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.d("DemoAppRate", "Rating changed : " + rating);
                if (preferStore && rating >= minStars) {
                    openStore();
                    if (ratingListener != null) {
                        ratingListener.onRated((int) ratingBar.getRating(), true);
                    }
                }

                // The rate button is enabled exactly when the rating is above zero, so clearing
                // the stars disables it again.
                dialog.getButton(
                        DialogInterface.BUTTON_POSITIVE).setEnabled(rating > 0);
            }

        });

        if (tintColor != -1) {
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(1).setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP); // for
            // filled
            // stars
            stars.getDrawable(2).setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP); // for
            // half
            // filled
            // stars
        }

        builder.setTitle(title);
        builder.setView(view);

        String later = laterText;
        if (later == null) {
            later = context.getResources().getString(R.string.rate_later);
        }
        builder.setNegativeButton(later, this);

        String rateButton = rateButtonText;
        if (rateButton == null) {
            rateButton = context.getResources().getString(R.string.rate_button);
        }
        builder.setPositiveButton(rateButton, this);

        String no = noText;
        if (no == null) {
            no = context.getResources().getString(R.string.rate_no);
        }
        builder.setNeutralButton(no, this);

        dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Starts the rate button disabled each time the dialog appears, so it cannot be
                // pressed before a rating is chosen; onRatingChanged enables it later.
                RatingDialog.this.dialog.getButton(
                        AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }

        });
    }

    /**
     * Sets the same "disabled" flag that showIfEnabled and AppRateHelper check, so neither shows
     * the dialog afterwards.
     */
    private void disableForever() {
        SharedPreferences prefs = context.getSharedPreferences("apprate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("disabled", true);
        editor.apply();
    }

    private void openStore() {
        String appPackage = context.getPackageName();
        try {
            // The market scheme opens an installed store app; when no activity handles it, the
            // same listing opens through the web address instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/email");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
                email
        });
        // With a package name such as com.example.app, the subject is the formatted
        // rate_feedback_subject string holding the app name, followed by " (com.example.app)".
        String subj = String.format(context.getResources().getString(R.string.rate_feedback_subject), context.getResources().getString(R.string.app_name)) + " (" + context.getPackageName() + ")";
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subj);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.rate_feedback)));
    }

    private void showIfEnabled() {

        if (!prefs.getBoolean("disabled", false)) {
            buildDialog();
            dialog.show();
        }
    }

    public RatingDialog setRatingListener(OnRatedListener ratingListener) {
        this.ratingListener = ratingListener;
        return this;
    }

    public RatingDialog setMinStars(int minStars) {
        this.minStars = minStars;
        return this;
    }

    /**
     * numOfAccess grows by one on each call and is saved before the check, so with launches of 3
     * the first two calls only count and the third shows the dialog, unless "disabled" is set.
     */
    public void showAfterLaunches(int launches) {
        buildDialog();

        SharedPreferences.Editor editor = prefs.edit();
        int numOfAccess = prefs.getInt("numOfAccess", 0) + 1;
        editor.putInt("numOfAccess", numOfAccess);
        editor.apply();
        if (numOfAccess >= launches) {
            showIfEnabled();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                int stars = (int) ratingBar.getRating();
                // Returning here skips hide(), so the dialog stays open when no stars are chosen.
                if (stars <= 0) {
                    return;
                }
                if (stars < minStars) {
                    if (feedbackListener == null) {
                        sendFeedbackEmail();
                    } else {
                        feedbackListener.onFeedback(stars);
                    }
                } else {
                    // Stars >= minStars
                    if (!preferStore) {
                        openStore();
                    }
                }

                // Any chosen rating, high or low, stops the dialog from appearing again.
                disableForever();
                if (ratingListener != null) {
                    // storeOpened is true only when this click opened the store, that is, for
                    // ratings of at least minStars while preferStore is off.
                    ratingListener.onRated(stars, !preferStore && stars >= minStars);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                SharedPreferences.Editor editor = prefs.edit();
                // Resetting the counter means showAfterLaunches must count up to its threshold
                // again before the dialog returns.
                editor.putInt("numOfAccess", 0);
                editor.apply();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                disableForever();
                break;
            default:
                return;
        }

        this.dialog.hide();
    }

}
