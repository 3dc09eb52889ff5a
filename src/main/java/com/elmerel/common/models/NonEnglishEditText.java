/*
 * Edit text that, unless the app's local language is Spanish, is laid out right-aligned and
 * vertically centered with keyboard input removed, and on API levels up to a threshold gets the
 * legacy non-English typeface.
 */
package com.elmerel.common.models;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.tabs.Utilities;

/**
 * Edit text that uses the non-English typeface on older API levels
 */
public class NonEnglishEditText extends EditText {
    String LOG_TAG = "NonEnglishEditText";

    public NonEnglishEditText(Context context) {
        super(context);
        init();
    }

    public NonEnglishEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NonEnglishEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this after the superclass has set up the view.
     */
    private void init() {
        if (AppConstants.localLanguage != Language.Spanish) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.RIGHT;
            this.setLayoutParams(layoutParams);
            this.setGravity(Gravity.CENTER_VERTICAL);
            // A null key listener stops the keyboard from editing the text.
            this.setKeyListener(null);

            if (Build.VERSION.SDK_INT <= AppConstants.apiVersionNonEnglishText) {
                try {
                    // Skipped in layout editors, where isInEditMode is true, so previews don't
                    // load the typeface; a failure is only logged, and the default typeface stays.
                    if (!isInEditMode()) {
                        this.setTypeface(Utilities.getLegacyNonEnglishTypeface(this.getContext()));
                    }
                }
                catch (Exception ex) {
                    Log.e(LOG_TAG + "[init]", ex.toString());
                }
            }
        }
    }
}
