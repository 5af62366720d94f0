// Stand-in for MagicProgressWidget (com.liulishuo.magicprogresswidget), not the library.
package com.liulishuo.magicprogresswidget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded horizontal bar filled from the left to its percent (0 to 1) over a pale track. It reads
 * no XML attributes; the colours are fixed.
 */
public class MagicProgressBar extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percent;

    public MagicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFF4CAF50);
        backgroundPaint.setColor(0x33000000);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    /**
     * Animates from the current percent; crossing the whole bar takes one second.
     */
    public void setSmoothPercent(float percent) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "percent", this.percent, percent);
        animator.setDuration((long) (Math.abs(percent - this.percent) * 1000));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float radius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight() - getPaddingBottom());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        rect.right = getPaddingLeft() + width * percent;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }
}
