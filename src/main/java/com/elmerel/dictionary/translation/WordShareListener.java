/*
 * Lets a text view share its word. A tap logs an analytics event and starts the intent from
 * Utilities.createShareIntent, filled from formatted string resources. Touch events tint the text
 * as press feedback. attach must be called to register this object as both the click and the touch
 * listener on the view.
 */
package com.elmerel.dictionary.translation;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.dictionary.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WordShareListener implements View.OnClickListener, View.OnTouchListener {

    private Context context;
    private SpecialCharsTextView textView;
    private String word, subject;

    public WordShareListener(Context context, SpecialCharsTextView textView, String text, String subject) {
        this.context = context;
        this.textView = textView;
        this.word = text;
        this.subject = subject;
    }

    public void attach() {
        textView.setOnClickListener(this);
        textView.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        Analytics.sendEvent(subject, "ShareWordAction", word);
        try {
            // URLEncoder turns spaces into +, and those are replaced with %20, so "ice cream"
            // becomes ice%20cream in the share body; the subject uses the plain trimmed word.
            Intent sharingIntent = Utilities.createShareIntent(context.getString(R.string.word_share_body, URLEncoder.encode(word.trim(), "UTF-8").replace("+", "%20")), context.getString(R.string.word_share_subject, word.trim()));
            context.startActivity(sharingIntent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                ((TextView) v).setTextColor(context.getResources().getColor(R.color.generic_app_theme_color));
                break;
            case MotionEvent.ACTION_UP:
                // restore the theme color a moment after release
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (textView != null)
                            textView.setTextColor(context.getResources().getColor(R.color.generic_app_theme_color));
                    }
                }, 1000);
                break;
            case MotionEvent.ACTION_DOWN:
                ((TextView) v).setTextColor(0xffe0e0e0);
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still fires after the
        // press color is applied.
        return false;
    }
}
