/*
 * Text view that may switch to the legacy non-English typeface on API levels up to a threshold.
 * Every constructor chains to the four-argument one, which adds a ripple and reads the
 * isInterfaceTextView attribute. The view counts as interface text if that attribute or the
 * caller's flag is set.
 */
package com.elmerel.common.models;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.elmerel.common.Resources2;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.tabs.Utilities;

/**
 * Text view that uses the non-English typeface on older API levels
 */
public class NonEnglishTextView extends TextView {
    String LOG_TAG = "NonEnglishTextView";

    public NonEnglishTextView(Context context) {
        this(context, null);
    }

    public NonEnglishTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, false);
    }

    public NonEnglishTextView(Context context, AttributeSet attrs, int defStyleAttr, boolean forceInterfaceText) {
        super(context, attrs, defStyleAttr);
        Utilities.RippleHelper.applyRipple(context, this, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, Resources2.styleable.NonEnglishTextView, 0, 0);
        boolean isInterfaceText = a.getBoolean(Resources2.styleable.NonEnglishTextView_isInterfaceTextView, false);
        init(isInterfaceText || forceInterfaceText);
        // Recycled only after init has used the value; the array must not be read after this call.
        a.recycle();
    }

    public NonEnglishTextView(Context context, boolean forceInterfaceText) {
        this(context,null, 0, forceInterfaceText);
    }

    private void init(boolean isInterfaceText) {

        // interface text only gets the typeface when the local settings value is 5
        if ((isInterfaceText == true &&
                AppConstants.getLocalSettings() == 5) || (isInterfaceText == false)) {
            if (Build.VERSION.SDK_INT <= AppConstants.apiVersionNonEnglishText) {
                try {
                    // A failure to load is logged, and the view keeps its current typeface.
                    this.setTypeface(Utilities.getLegacyNonEnglishTypeface(this.getContext()));
                }
                catch (Exception ex) {
                    Log.e(LOG_TAG + "[init]", ex.toString());
                }
            }
        }
    }
}
