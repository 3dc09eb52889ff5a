/*
 * LinearLayout whose child order can be reversed to follow a right-to-left direction. When
 * setByInterface is set, the layout is horizontal and getLocalSettings() returns 5, each added
 * child, including those inflated from XML, is inserted at a reversed position. setRtl reverses
 * the current children and pushes the direction down to nested RTLlinearLayouts. It then toggles
 * isRtl, so repeated calls with the same value do nothing.
 */
package com.elmerel.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmerel.common.Resources2;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.tabs.Utilities;

public class RTLlinearLayout extends LinearLayout {

    /**
     * The current direction, read from the isRTL attribute and flipped only by setRtl.
     */
    boolean isRtl;

    // when true, children of a horizontal layout are added in reverse order in RTL mode
    boolean setByInterface;

    public RTLlinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Resources2.styleable.RTLlinearLayout, 0, 0);

        isRtl = a.getBoolean(Resources2.styleable.RTLlinearLayout_isRTL, false);
        setByInterface = a.getBoolean(Resources2.styleable.RTLlinearLayout_setByInterface, true);

        a.recycle();

        Utilities.RippleHelper.applyRipple(context, this, attrs);
    }

    public RTLlinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RTLlinearLayout(Context context) {
        this(context, null);
    }

    /**
     * This constructor reads no styled attributes, so isRtl and setByInterface both stay false.
     */
    @SuppressLint("NewApi")
    public RTLlinearLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        Utilities.RippleHelper.applyRipple(context, this, attrs);
    }

    /**
     * Descends through plain ViewGroups and stops at each nested RTLlinearLayout, whose own setRtl
     * handles its subtree.
     */
    private void applyDirectionToChildren(boolean rtl, View v) {
        if (!(v instanceof ViewGroup))
            return;
        ViewGroup vg = (ViewGroup) v;
        int nChildren = vg.getChildCount();
        for (int i = 0; i < nChildren; i++) {
            View childView = vg.getChildAt(i);
            if (childView instanceof RTLlinearLayout)
                ((RTLlinearLayout) childView).setRtl(rtl);
            else
                applyDirectionToChildren(rtl, childView);
        }
    }

    /**
     * A negative index means the front; otherwise the index counts from the end, so with three
     * children index 0 goes to position 2. This calls super directly, bypassing the reversing
     * override.
     */
    void addViewReversed(View child, int index, ViewGroup.LayoutParams params) {
        if (index < 0) index = 0;
        else
            index = getChildCount() - index - 1;
        super.addView(child, index, params);
    }

    // reverses the order of the children and passes the direction on to nested RTLlinearLayouts
    public void setRtl(boolean rtl) {
        if (rtl == isRtl)
            return;
        // The children are copied first because removeAllViews empties the list. Re-adding each at
        // the front reverses the order, so A, B, C become C, B, A.
        int nChildren = getChildCount();
        View[] children = new View[nChildren];
        for (int i = 0; i < nChildren; i++)
            children[i] = getChildAt(i);
        removeAllViews();
        for (int i = 0; i < nChildren; i++) {
            View child = children[i];
            applyDirectionToChildren(rtl, child);
            addViewReversed(child, -1, child.getLayoutParams());
        }
        isRtl = !isRtl;
        return;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // XML inflation adds children with index -1, which addViewReversed turns into the front,
        // so inflated children end up in reverse order.
        if (setByInterface && getOrientation() == HORIZONTAL && AppConstants.getLocalSettings() == 5)
            addViewReversed(child, index, params);
        else
            super.addView(child, index, params);
    }
}
