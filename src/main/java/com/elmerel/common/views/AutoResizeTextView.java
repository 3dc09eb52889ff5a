/*
 * Fits its text to the view's inner box by trying sizes from the one last set through setTextSize
 * downward in 1px steps, measuring each with a StaticLayout at the inner width, and stopping at
 * the first whose height fits or at the minimum.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, down to the minimum size, until the text fits its bounds.
 */
public class AutoResizeTextView extends TextView {

    private float minTextSize;
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    /**
     * In pixels, like every size it is compared with.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || getText().length() == 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (size > minTextSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), true);
            if (layout.getHeight() <= height) {
                break;
            }
            size--;
        }
        // Uses super so maxTextSize keeps the set size and text can grow back; the inequality
        // check stops the relayout this requests from resizing again. Example: max 40, min 12,
        // text fits from 33 down: 33px.
        size = Math.max(size, minTextSize);
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
