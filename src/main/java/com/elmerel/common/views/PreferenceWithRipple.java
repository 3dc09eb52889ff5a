/*
 * Adds a ripple to the title of each created row view and grays the title while the preference is
 * disabled. The title's original colours are captured when the view is created and restored when
 * the preference is enabled again. titleView always points at the most recently created row.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmerel.common.tabs.Utilities;

public class PreferenceWithRipple extends Preference {

    Context context;
    TextView titleView;
    private ColorStateList titleColors;
    
    public PreferenceWithRipple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public PreferenceWithRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PreferenceWithRipple(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        titleView = (TextView) view.findViewById(android.R.id.title);
        // Captured before any graying, so enabling can restore the real colours.
        titleColors = titleView != null ? titleView.getTextColors() : null;

        Utilities.RippleHelper.applyRipple(context, titleView, Utilities.RippleHelper.RippleStyle.BtnWitoutBackground);
        
        // setEnabled may have run before a view existed, so the disabled look is applied here too.
        if (!isEnabled()) {
            applyDisabledColor();
        }
        
        return view;
    }

    private void applyDisabledColor() {
        if (titleView != null) {
            titleView.setTextColor(Color.GRAY);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling grays the title. Enabling restores its original colors.
        if (!enabled) {
            applyDisabledColor();
        } else if (titleView != null && titleColors != null) {
            titleView.setTextColor(titleColors);
        }
    }

}
