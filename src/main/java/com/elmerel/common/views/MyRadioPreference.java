/*
 * A two-way preference drawn as paired on and off radio buttons, each with a label, in place of a
 * switch. The parent's row binding finds these widgets through bindWidgetView and then applies the
 * persisted state through setSwitchChecked. Checking one button unchecks the other. Value strings
 * and change-listener wrapping come from MySwitchPreference.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmerel.common.R;

public class MyRadioPreference extends MySwitchPreference {

    public MyRadioPreference(Context context) {
        this(context, null);
    }

    public MyRadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchPreferenceStyle);
    }

    public MyRadioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Replaces the switch widget layout set by the superclass constructor.
        setWidgetLayoutResource(R.layout.my_preference_widget_radio);
    }

    private RadioButton onRadioButton;
    private TextView onTextView;
    private RadioButton offRadioButton;
    private TextView offTextView;

    @Override
    public void bindWidgetView(View view) {
        if (view != null) {
            onRadioButton = (RadioButton) view.findViewById(R.id.radio_widget_on);
            offRadioButton = (RadioButton) view.findViewById(R.id.radio_widget_off);
            // The labels are looked up only when both buttons exist; setSwitchChecked uses the
            // same guard, so it assumes the labels are present whenever the buttons are.
            if (onRadioButton != null && offRadioButton != null) {
                onTextView = (TextView) view.findViewById(R.id.radio_widget_text_on);
                offTextView = (TextView) view.findViewById(R.id.radio_widget_text_off);
                // Labels keep their layout text unless switch on or off text is configured.
                if (getSwitchTextOn() != null) {
                    onTextView.setText(getSwitchTextOn());
                }
                if (getSwitchTextOff() != null) {
                    offTextView.setText(getSwitchTextOff());
                }
            }
        }
    }

    @Override
    public void setSwitchChecked(boolean checked) {
        if (onRadioButton != null && offRadioButton != null) {
            onRadioButton.setChecked(checked);
            offRadioButton.setChecked(!checked);
            // The button and label for the selected state are clickable; those for the other state
            // are not.
            onRadioButton.setClickable(checked);
            offRadioButton.setClickable(!checked);
            onTextView.setClickable(checked);
            offTextView.setClickable(!checked);
        }
    }

}
