package com.elmerel.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewParent;
import android.widget.TextView;

/** a text view that adapts its gravity and the direction of its enclosing RTLlinearLayout to its text */
public class TextViewWithDynamicGravity extends TextView {
	public TextViewWithDynamicGravity(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextViewWithDynamicGravity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewWithDynamicGravity(Context context) {
		super(context);
	}

	/**
	 * if the text is detected as right-to-left, the gravity is changed to RTL instead of LTR
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		// The text is always set first; gravity and direction are adjusted only afterwards.
		super.setText(text, type);
		ViewParent v = this.getParent();
		// Finds the nearest RTLlinearLayout ancestor. There is none while the view is detached.
		while (v != null && !(v instanceof RTLlinearLayout)) {
			v = v.getParent();
		}

		// For null text, or text equal to "", both gravity and direction stay as they were.
		if (text != null && !text.equals("")) {
			// The result for the whole string decides both the gravity and the direction of the
			// ancestor layout.
			if (android.support.v4.text.BidiFormatter.getInstance().isRtl(text.toString())) {
				this.setGravity(Gravity.RIGHT);
				if (v != null) {
					((RTLlinearLayout) v).setRtl(true);
				}
			} else {
				this.setGravity(Gravity.LEFT);
				if (v != null) {
					((RTLlinearLayout) v).setRtl(false);
				}
			}
		}
	}
}
