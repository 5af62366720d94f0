/*
 * Binds SplashActivity's annotated view fields by looking up each id in the given root view, using
 * the field name in the error when a view is missing or of the wrong type. unbind clears those
 * fields again. Only one unbind is allowed per instance: the first call nulls target, so a second
 * call throws IllegalStateException.
 */
package com.cm.security.anti.master.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cm.security.anti.master.R;

public class SplashActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind checks it for null to detect a repeated
     * call.
     */
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity splashActivity, View view) {
        this.target = splashActivity;
        // root is a plain View field, so it is looked up without the type check used for the other
        // fields.
        splashActivity.root = Utils.findRequiredView(view, R.id.splash_root, "field 'root'");
        splashActivity.groupSplash = Utils.findRequiredViewAsType(view, R.id.groupSplash, "field 'groupSplash'", RelativeLayout.class);
        splashActivity.mLogo = Utils.findRequiredViewAsType(view, R.id.appIconSplash, "field 'mLogo'", ImageView.class);
        splashActivity.animationView = Utils.findRequiredViewAsType(view, R.id.splash_animation, "field 'animationView'", LottieAnimationView.class);
        splashActivity.tvTitle = Utils.findRequiredViewAsType(view, R.id.splash_title, "field 'tvTitle'", TextView.class);
        splashActivity.groupConsent = Utils.findRequiredViewAsType(view, R.id.groupConsent, "field 'groupConsent'", RelativeLayout.class);
        splashActivity.consentText = Utils.findRequiredViewAsType(view, R.id.consentText, "field 'consentText'", TextView.class);
        splashActivity.btnAgree = Utils.findRequiredViewAsType(view, R.id.btnAgree, "field 'btnAgree'", Button.class);
    }

    /**
     * Nulls every bound field so the activity no longer holds its views after this call.
     */
    public void unbind() {
        SplashActivity splashActivity = this.target;
        if (splashActivity != null) {
            this.target = null;
            splashActivity.root = null;
            splashActivity.groupSplash = null;
            splashActivity.mLogo = null;
            splashActivity.animationView = null;
            splashActivity.tvTitle = null;
            splashActivity.groupConsent = null;
            splashActivity.consentText = null;
            splashActivity.btnAgree = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
