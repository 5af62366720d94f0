/*
 * ButterKnife binder for AppManagerFragment. The constructor looks up progressBar in the inflated
 * view, and unbind clears it.
 */
package com.cm.security.anti.master.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cm.security.anti.master.R;

public class AppManagerFragment_ViewBinding implements Unbinder {
    private AppManagerFragment target;

    public AppManagerFragment_ViewBinding(AppManagerFragment target, View source) {
        this.target = target;
        // Fails with a message naming the field if the view is missing or has the wrong type.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    public void unbind() {
        AppManagerFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.progressBar = null;
            return;
        }
        // Reached when unbind is called a second time.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
