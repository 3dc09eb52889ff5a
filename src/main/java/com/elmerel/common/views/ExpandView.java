package com.elmerel.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elmerel.common.R;
import com.elmerel.common.models.SpecialCharsTextView;

/**
 * "More / less" toggle declared in layouts. It shows the expand glyph while collapsed and the
 * collapse glyph while expanded. A tap flips the state and reports it to the listener, which shows
 * or hides the content it belongs to. setExpanded only sets the state and glyph; it does not call
 * the listener, so callers restore a saved state and set their content themselves.
 */
public class ExpandView extends SpecialCharsTextView {

	public interface OnExpandListener {
		void onExpandChanged(boolean expanded);
	}

	private static final long FADE_MILLIS = 200;

	private boolean expanded;
	private OnExpandListener listener;

	public ExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setExpanded(false, false);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!expanded, true);
				if (listener != null) {
					listener.onExpandChanged(expanded);
				}
			}
		});
	}

	public void setListener(OnExpandListener listener) {
		this.listener = listener;
	}

	/**
	 * With animate the new glyph fades in; without it the glyph is swapped at once.
	 */
	public void setExpanded(boolean expanded, boolean animate) {
		this.expanded = expanded;
		setText(expanded ? R.string.britannica_font_collapse : R.string.britannica_font_expand);
		animate().cancel();
		if (animate) {
			setAlpha(0f);
			animate().alpha(1f).setDuration(FADE_MILLIS);
		} else {
			setAlpha(1f);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}
}
