/*
 * Android calls applyTransformation with the interpolated time t. The method evaluates the
 * quadratic Bezier at t and sets the matrix to a pure translation to that point. All six offsets
 * are fixed at construction.
 */
package com.cm.security.anti.master.problems.animations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view along a quadratic Bezier curve from (fromX, fromY) to (toX, toY), bent towards the
 * control point (controlX, controlY). All values are pixel offsets from the view's own place.
 */
public class ArcTranslateAnimation extends Animation {
    private float fromX;
    private float toX;
    private float fromY;
    private float toY;
    private float controlX;
    private float controlY;

    public ArcTranslateAnimation(float fromX, float toX, float fromY, float toY, float controlX, float controlY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.controlX = controlX;
        this.controlY = controlY;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        float u = 1 - t;
        // At t = 0.5 the three weights are 0.25, 0.5 and 0.25, so going from 0 to 100 with control
        // 100 gives x = 0 + 50 + 25 = 75.
        float x = u * u * fromX + 2 * u * t * controlX + t * t * toX;
        float y = u * u * fromY + 2 * u * t * controlY + t * t * toY;
        // setTranslate resets the matrix before translating, so the curve point is the only
        // transform this animation applies.
        transformation.getMatrix().setTranslate(x, y);
    }
}
