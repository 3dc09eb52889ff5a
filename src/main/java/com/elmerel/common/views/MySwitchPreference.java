/*
 * A SwitchPreference with its own widget layout and a pair of string values for the checked and
 * unchecked states. The values default to "on" and "off". When a row is bound, stale check
 * listeners are removed, the framework binds, and then bindWidgetView and setSwitchChecked push
 * the persisted state into the widget. Subclasses override those two methods to use other widgets.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.elmerel.common.R;

public class MySwitchPreference extends SwitchPreference {

    private Switch switchWidget;
    private String valueOn;
    private String valueOff;
    
    public MySwitchPreference(Context context) {
        this(context, null);
    }

    public MySwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchPreferenceStyle);
    }

    public MySwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the custom attributes with the same default style, so themed styles can supply
        // values; the array is recycled once both strings are copied out.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MySwitchPreference, defStyle, 0);
        valueOn = styledAttrs.getString(R.styleable.MySwitchPreference_valueOn);
        if (valueOn == null) {
            valueOn = "on";
        }
        valueOff = styledAttrs.getString(R.styleable.MySwitchPreference_valueOff);
        if (valueOff == null) {
            valueOff = "off";
        }
        styledAttrs.recycle();
        
        setWidgetLayoutResource(R.layout.my_preference_widget_switch);
    }
    
    /**
     * Depth-first search: in each group it checks children in order, recurses into nested groups,
     * and stops at that group's first Switch after removing its listener.
     */
    private void clearCheckListeners(ViewGroup viewGroup) {
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int childIndex = 0; childIndex < count; childIndex++) {
                View child = viewGroup.getChildAt(childIndex);
                if (child != null) {
                    if (child instanceof Switch) {
                        Switch switchView = (Switch) child;
                        switchView.setOnCheckedChangeListener(null);
                        break;
                    } else if (child instanceof ViewGroup) {
                        clearCheckListeners((ViewGroup) child);
                    }
                }
            }
        }
    }
    
    /**
     * Maps the current checked state to the configured string.
     */
    public String getValue() {
        return isChecked() ? valueOn : valueOff;
    }
    
    public void bindWidgetView(View view) {
        if (view != null) {
            switchWidget = (Switch) view.findViewById(R.id.switchWidget);
        }
    }
    
    public void setSwitchChecked(boolean checked) {
        if (switchWidget != null) {
            switchWidget.setChecked(checked);
        }

    }
    
    public String getValueFor(boolean checked) {
        return checked ? valueOn : valueOff;
    }
    
    @Override
    protected void onBindView(View view) {
        // Assumes the row's root view is a ViewGroup.
        ViewGroup vg = (ViewGroup) view;
        clearCheckListeners(vg);
        super.onBindView(view);
        bindWidgetView(view);
        // Shows false when nothing has been persisted yet.
        setSwitchChecked(getPersistedBoolean(false));
    }

    @Override
    public void setOnPreferenceChangeListener(final OnPreferenceChangeListener listener) {
        // The client listener must be non-null, since the wrapper calls it unconditionally.
        // newValue is cast to Boolean. The widget moves only when the client accepts, and
        // returning false also keeps Preference from saving the change.
        super.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean result = false;
                if (listener.onPreferenceChange(preference, newValue)) {
                    setSwitchChecked((Boolean) newValue);
                    result = true;
                }
                return result;
            }
        });
    }

}
