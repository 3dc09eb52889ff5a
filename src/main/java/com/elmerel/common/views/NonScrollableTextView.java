/*
 * A TextView whose scrollTo does nothing, so its content stays at offset 0. View.scrollBy also
 * goes through scrollTo, so it has no effect either.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NonScrollableTextView extends TextView {

    public NonScrollableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public NonScrollableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public NonScrollableTextView(Context context) {
        super(context);
    }

    @Override
    public void scrollTo(int x, int y) {
        // disable scrolling
    }
}
