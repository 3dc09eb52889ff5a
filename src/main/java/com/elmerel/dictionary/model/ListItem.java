/*
 * Bundles the content and click handler for one row of a list, along with the layout resource id
 * used to show it.
 */
package com.elmerel.dictionary.model;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;

public class ListItem {
	
    public CharSequence text;
    public String icon;
    public View.OnClickListener listener;
    public Drawable drawableIcon;
    public CharSequence title;
    public int layoutId;
    
    public ListItem(int layoutId, CharSequence title, CharSequence text, String icon, Drawable drawableIcon, View.OnClickListener listener) {
        // The text is copied into a SpannableString so spans can later be attached to it.
        this.text = new SpannableString(text);
        this.icon = icon;
        this.listener = listener;
        this.drawableIcon = drawableIcon;
        this.title = title;
        this.layoutId = layoutId;
    }
}
