/*
 * Builds one styled label: the label text in one text appearance, followed by an optional
 * translation in another.
 */
package com.elmerel.common.modules;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import com.elmerel.common.Resources2;

public class StyledTextFactory {
    public static CharSequence buildStyledLabel(Context context, String label, String simpleEnglishTranslationText) {
        // Null is treated as no translation. A non-empty translation adds a space to label, so the
        // space carries the label style. For example, label run with translation correr gives run
        // correr, with the first style on characters 0 to 4 and the second on 4 to 10.
        if(simpleEnglishTranslationText == null)
            simpleEnglishTranslationText = "";
        else if(!simpleEnglishTranslationText.isEmpty())
            label += " ";

        SpannableString resourceString = new SpannableString(label  + simpleEnglishTranslationText);
        resourceString.setSpan(new TextAppearanceSpan(context, Resources2.Style.TranslationFromEnglishInputStyle), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(!simpleEnglishTranslationText.isEmpty()) {
            resourceString.setSpan(new TextAppearanceSpan(context, Resources2.Style.PartOfSpeachStyle), label.length(),
                    label.length() + simpleEnglishTranslationText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return resourceString;
    }
}
