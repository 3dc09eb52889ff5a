/*
 * Plain holder pairing a ClickableSpan with int start and end indexes.
 */
package com.elmerel.common.models;

import android.text.style.ClickableSpan;

public class SpanPropreties {
    public int StartIndex;
    public int EndIndex;
    public ClickableSpan SpanClickable;
}
