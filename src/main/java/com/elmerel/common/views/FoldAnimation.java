/*
 * Folds a view toward its vertical center line by mapping its four corners onto a narrowing
 * quadrilateral each frame, then hides it once fully folded. With reverse set, it plays as an
 * unfold. initialize stores the view's size, and applyTransformation needs that size from the
 * first frame.
 */
package com.elmerel.common.views;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FoldAnimation extends Animation {
	/**
	 * The view's own size in pixels, set by initialize.
	 */
	private float width; 
	private float height;
	private boolean reverse;

	public FoldAnimation(boolean reverse) {
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float scale = getScaleFactor();
		float mid = 0.2f;
		// reverse negates the skew and runs time backward, so the view starts collapsed and opens
		// out.
		if (reverse) {
			mid = -mid;
		}
		if (reverse) {
			interpolatedTime = 1 - interpolatedTime;
		}
		float[] src = { 0, 0, 0, height, width, 0, width, height };
		// For example, width 200, height 100, t 0.5 and mid 0.2 move the left edge to x 50
		// spanning y 10..90 and the right edge to x 150 spanning y -10..110, so the left side
		// shrinks and the right grows; at t 1 both edges meet at x 100.
		float[] dst = { width / 2.0f * interpolatedTime,
				height * interpolatedTime * mid, width / 2.0f * interpolatedTime,
				height - height * interpolatedTime * mid,
				width - width / 2.0f * interpolatedTime,
				-height * interpolatedTime * mid,
				width - width / 2.0f * interpolatedTime,
				height + height * interpolatedTime * mid };
		Matrix matrix = t.getMatrix();
		matrix.setPolyToPoly(src, 0, dst, 0, 4);
		// After the time flip, this happens at the end of a forward run or at the start of a
		// reverse run.
		if (interpolatedTime == 1) {
			// fully folded: hide
			t.setAlpha(0f);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.width = resolveSize(RELATIVE_TO_SELF, 1.0f, width, parentWidth) ;
		this.height = resolveSize(RELATIVE_TO_SELF, 1.0f, height, parentHeight) ;
	}
}
