/*
 * TextView that, after normal measuring, narrows itself to its widest wrapped line plus padding
 * whenever its width is not fixed exactly.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TightTextView is a variation on TextView that shrinks its width to its
 * widest line when the text wraps.
 */
public class TightTextView extends TextView {
	private boolean shrinkToFit = true;

	public TightTextView(Context context) {
		this(context, null);
	}

	public TightTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With an exact width the parent has fixed the size, so nothing is tightened; otherwise
		// the layout from the first measure is read line by line.
		if (shrinkToFit
				&& MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			Layout layout = getLayout();
			int lineCount = layout.getLineCount();
			// A single line already fits its text, so only wrapped text is re-measured.
			if (lineCount > 1) {
				float maxLineWidth = 0;
				for (int n = 0; n < lineCount; ++n) {
					maxLineWidth = Math.max(maxLineWidth, layout.getLineWidth(n));
				}
				// For example, line widths of 180.4 and 210.6 give 211 plus the horizontal padding.
				int tightenedWidth = Math.round(maxLineWidth) + getCompoundPaddingLeft()
						+ getCompoundPaddingRight();

				// Re-measures with AT_MOST at the tightened width so that line breaking is redone
				// within it; this is skipped when it would not shrink the view.
				if (tightenedWidth < getMeasuredWidth()) {
					super.onMeasure(MeasureSpec.makeMeasureSpec(tightenedWidth,
							MeasureSpec.AT_MOST), heightMeasureSpec);
				}
			}
		}
	}

	@Override
	public void setMaxEms(int maxems) {
		super.setMaxEms(maxems);
		// Keeps shrinking enabled after the width limit changes.
		shrinkToFit = true;
	}

	@Override
	public void setMaxWidth(int maxpixels) {
		super.setMaxWidth(maxpixels);
		shrinkToFit = true;
	}
}
