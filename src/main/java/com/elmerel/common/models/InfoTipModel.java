/*
 * Holds an info tip's icon name and styled text; the String constructor wraps plain text in a
 * SpannableString, so tipText is always a Spannable.
 */
package com.elmerel.common.models;

import android.text.Spannable;
import android.text.SpannableString;

public class InfoTipModel {
    public String tipIcon;
    public Spannable tipText;

    public InfoTipModel(String text, String icon) {
        SpannableString spannableString = new SpannableString(text);
        this.tipText = spannableString;
        this.tipIcon = icon;
	}

    public InfoTipModel(Spannable textSpan, String icon) {
        this.tipText = textSpan;
        this.tipIcon = icon;
    }

}
