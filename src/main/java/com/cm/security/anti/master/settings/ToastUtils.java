package com.cm.security.anti.master.settings;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.security.anti.master.R;

public class ToastUtils {

    /**
     * Walks up from v and turns off child clipping on each ViewGroup, so v can draw outside its
     * parents' bounds.
     */
    public static void disableClipping(View v) {
        // A null view ends the upward recursion, as does a parent that is not a view (the window's
        // root).
        if (v == null) {
            return;
        }

        // disable clipping on any of our parents
        // going up until reaching the root
        // Disabling clipping allows to render view
        // outside of the bounds of parent layout
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }
        if (v.getParent() instanceof View) {
            disableClipping((View) v.getParent()); // recursion
        }
    }

    public static void showToastRes(Context ctx, int aResId, int aDuration) {
        String s = ctx.getString(aResId);
        showToast(ctx, s, aDuration);
    }

    public static void showToast(Context ctx, String msg, int duration) {
        showCustomToast(ctx, msg, duration, false);
    }

    public static void showCustomToast(Context ctx, String msg, int duration, boolean above) {

        LayoutInflater inflater = LayoutInflater.from(ctx);

        // No parent is passed because the view is handed to the Toast, not attached to a layout.
        View layout = inflater.inflate(R.layout.my_toast, null);
        ImageView imageView = layout.findViewById(R.id.image);
        TextView textView = layout.findViewById(R.id.textView1);
        textView.setText(msg);

        Toast toast = new Toast(ctx);
        // Vertical offset from the centre is 120 when above is set, otherwise 70.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, above?120:70);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
