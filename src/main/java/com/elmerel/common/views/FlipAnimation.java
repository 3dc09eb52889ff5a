/*
 * Animates a view like a card turning on its vertical axis by warping its rectangle into a
 * narrowing trapezoid on each frame. initialize records the view's own size, and
 * applyTransformation maps the four corners using that size, so initialize must run first. The
 * reverse flag flips the skew and runs time backwards.
 */
package com.elmerel.common.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private float _X;
    private float _Y;
    private boolean _Reverse;

    /**
     * Creates a new flip animation
     * 
     * @param pReverse true if the animation is reversed
     */
    public FlipAnimation(boolean pReverse) {
        _Reverse = pReverse;
    }

	@Override
    protected void applyTransformation(float interpolatedTime,
            Transformation transformation) {
        float scaleFactor = getScaleFactor();

        float value = 0.2f;
        if (_Reverse)
            value = -0.2f;

        // Inverting time makes the view grow from zero width to full size instead of collapsing.
        if (_Reverse) {
            interpolatedTime = 1 - interpolatedTime;
        }

        float[] src = {
                0, 0, // Left, top
                0, _Y, // Left, bottom
                _X, 0, // Right, top
                _X, _Y // Right, bottom
        };

        // Both sides move toward the centre by half the width times t, so the width reaches zero
        // at t = 1. With value 0.2, Y = 100 and t = 1, the left edge spans 20 to 80 and the right
        // edge spans -20 to 120, which gives the perspective.
        float[] drc = {
                _X / 2 * interpolatedTime, _Y * interpolatedTime * value, // Left, top
                _X / 2 * interpolatedTime, _Y - _Y * interpolatedTime * value, // Left, bottom
                _X - _X / 2 * interpolatedTime, -_Y * interpolatedTime * value, // Right, top
                _X - _X / 2 * interpolatedTime, _Y + _Y * interpolatedTime * value // Right, bottom
        };

        transformation.getMatrix().setPolyToPoly(src, 0, drc, 0, 4);
        // In reverse mode time was inverted, so this hides the view on the first frame rather than
        // the last.
        if (interpolatedTime == 1) {
            transformation.setAlpha(0);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
            int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        _X = resolveSize(Animation.RELATIVE_TO_SELF, 1f, width, parentWidth);
        _Y = resolveSize(Animation.RELATIVE_TO_SELF, 1f, height, parentHeight);
    }
}
