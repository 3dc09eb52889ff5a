/*
 * Gives a view a touch ripple. It wraps the view's current background in a RippleDrawable tinted
 * with the given colours, uses backgroundDrawable as the mask, and installs a touch listener that
 * moves the ripple's hotspot to each touch point. Both branches of the platform check set up the
 * same drawable and listener.
 */
package com.elmerel.common.modules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.elmerel.common.tabs.Utilities;
import com.elmerel.ripple.compat.Android;
import android.graphics.drawable.RippleDrawable;

public class RippleHelper
{
	@SuppressLint("NewApi")
	public static void applyRipple(final Context context, final View view, final ColorStateList overlayColors, final Drawable backgroundDrawable)
	{
		Drawable backgroundDrawableToUse = view.getBackground();
		
		if (!Android.isLollipop())
		{
			final RippleDrawable rippleDrawable = new RippleDrawable(overlayColors, backgroundDrawableToUse, backgroundDrawable);
			Utilities.setBackgroundCompat(view, rippleDrawable);
			view.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					rippleDrawable.setHotspot(event.getX(), event.getY());
					// Returning false leaves the event unconsumed, so the view's own click and
					// press handling still runs.
					return false;
				}
			});
		}
		else
		{
			final android.graphics.drawable.RippleDrawable rippleDrawable = new android.graphics.drawable.RippleDrawable(overlayColors, backgroundDrawableToUse, backgroundDrawable);
			Utilities.setBackgroundCompat(view, rippleDrawable);
			view.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					rippleDrawable.setHotspot(event.getX(), event.getY());
					return false;
				}
			});
		}
	}
}
