package com.elmerel.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Check box for forms in either text direction; the platform check box mirrors its box for
 * right-to-left layouts.
 */
public class CheckBoxWithRtlSupport extends CheckBox {

    public CheckBoxWithRtlSupport(Context context) {
        super(context);
    }

    public CheckBoxWithRtlSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isBoxChecked() {
        return isChecked();
    }
}
