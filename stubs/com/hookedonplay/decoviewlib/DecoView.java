// Stand-in for DecoView (com.github.bmarrdev:android-DecoView-charting), not the library.
package com.hookedonplay.decoviewlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;

/**
 * Arc chart. Each series is drawn as an arc clockwise from the top, swept in proportion to its
 * position within its range. Events run after their delay: a show or hide event reveals or hides
 * series, a move event animates one series to a new position and reports each step to the
 * series' listeners.
 */
public class DecoView extends View {

    /**
     * Duration of a reveal, or of a move across the whole range, when the event sets none.
     */
    private static final long SPIN_DURATION = 5000;

    private final ArrayList<SeriesItem> series = new ArrayList<>();
    private final ArrayList<Float> positions = new ArrayList<>();
    private final ArrayList<Boolean> visible = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    /**
     * XML attributes are ignored here, whereas the real view reads settings such as line width and
     * total angle from them.
     */
    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Returns the index that events use to address the series.
     */
    public int addSeries(SeriesItem item) {
        series.add(item);
        positions.add(item.getInitialValue());
        visible.add(item.getInitialVisibility());
        invalidate();
        return series.size() - 1;
    }

    /**
     * The delay counts from this call; events with equal delays run in the order added.
     */
    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(event);
            }
        }, event.getDelay());
    }

    private void execute(final DecoEvent event) {
        event.notifyStartListener();
        final int index = event.getIndexPosition();
        long duration = event.getEffectDuration();
        ValueAnimator animator;
        if (event.getEventType() == DecoEvent.EventType.EVENT_MOVE) {
            final SeriesItem item = series.get(index);
            final float range = item.getMaxValue() - item.getMinValue();
            float from = positions.get(index);
            if (duration < 0)
                duration = (long) (SPIN_DURATION * Math.abs(event.getEndPosition() - from) / range);
            animator = ValueAnimator.ofFloat(from, event.getEndPosition());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float position = (Float) animation.getAnimatedValue();
                    positions.set(index, position);
                    for (SeriesItem.SeriesItemListener listener : item.getListeners())
                        listener.onSeriesItemAnimationProgress((position - item.getMinValue()) / range, position);
                    invalidate();
                }
            });
        } else {
            final boolean show = event.getEventType() == DecoEvent.EventType.EVENT_SHOW;
            for (int i = 0; i < series.size(); i++) {
                if (index < 0 || index == i)
                    visible.set(i, show);
            }
            if (duration < 0)
                duration = SPIN_DURATION;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    for (int i = 0; i < series.size(); i++) {
                        if (index < 0 || index == i) {
                            for (SeriesItem.SeriesItemListener listener : series.get(i).getListeners())
                                listener.onSeriesItemDisplayProgress(show ? fraction : 1f - fraction);
                        }
                    }
                    invalidate();
                }
            });
        }
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                event.notifyEndListener();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        for (int i = 0; i < series.size(); i++) {
            if (!visible.get(i))
                continue;
            SeriesItem item = series.get(i);
            // Inset by half the line so the stroke stays inside the view.
            float inset = item.getLineWidth() / 2;
            bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
            paint.setColor(item.getColor());
            paint.setStrokeWidth(item.getLineWidth());
            float fraction = (positions.get(i) - item.getMinValue()) / (item.getMaxValue() - item.getMinValue());
            canvas.drawArc(bounds, -90, 360 * fraction, false, paint);
        }
    }
}
