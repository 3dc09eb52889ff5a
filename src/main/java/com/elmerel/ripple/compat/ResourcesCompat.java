/*
 * Wraps another Resources' assets, metrics and configuration so that drawable loading goes through
 * DrawablesCompat, and holds a Theme the caller sets.
 */
package com.elmerel.ripple.compat;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.elmerel.ripple.drawables.DrawablesCompat;

public class ResourcesCompat extends Resources {

	public ResourcesCompat(AssetManager assets, DisplayMetrics displayMetrics,
			Configuration config) {
		super(assets, displayMetrics, config);
	}

	public ResourcesCompat(Resources res) {
		this(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
	}

	@Override
	public Drawable getDrawable(int id) {
		// Passes a null theme, not mTheme, so a theme set through setTheme does not reach this
		// overload.
		return getDrawable(id, null);
	}

	@Override
	public Drawable getDrawable(int id, Theme theme) {
		return DrawablesCompat.getDrawable(this, id, theme);
	}

	/**
	 * Only stored and returned here; neither getDrawable overload reads it.
	 */
	Theme mTheme;

	public Theme getTheme() {
		return mTheme;
	}

	public void setTheme(Theme theme) {
		mTheme = theme;
	}

}
