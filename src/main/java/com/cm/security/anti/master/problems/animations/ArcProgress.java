/*
 * Custom view that draws a gauge-style progress ring. The constructor sets up an 8 dp round-capped
 * stroke and 40 sp centred white text. setProgress and setSuffixText store their value and
 * invalidate. onDraw recomputes the oval from the current size on every pass, then draws a
 * translucent full track, the white progress arc over it, and the label.
 */
package com.cm.security.anti.master.problems.animations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Open ring of 270 degrees, gap at the bottom, filled clockwise up to the progress (0 to 100). The
 * progress and its suffix are drawn in the middle.
 */
public class ArcProgress extends View {
    private static final float ARC_ANGLE = 270f;

    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    /**
     * Not clamped: the sweep is proportional, so 150 draws past the end of the track and a
     * negative value sweeps anticlockwise.
     */
    private int progress = 0;
    private String suffixText = "%";

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke straddles the oval's edge, so insetting by half its width keeps the stroke's
        // outer edge inside the view.
        float inset = arcPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // 0 degrees is at 3 o'clock, so starting at 135 centres the gap at the bottom.
        float startAngle = 270f - ARC_ANGLE / 2;
        arcPaint.setColor(0x40FFFFFF);
        canvas.drawArc(oval, startAngle, ARC_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.WHITE);
        // For example, progress 40 sweeps 270 * 40 / 100 = 108 degrees from 135, ending at 243.
        canvas.drawArc(oval, startAngle, ARC_ANGLE * progress / 100f, false, arcPaint);
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically rather than their baseline.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + suffixText, getWidth() / 2f, baseline, textPaint);
    }
}
