/*
 * Turns usage-note markup into a SpannableString with clickable word spans, finds where a cleaned
 * term sits inside a larger text, and builds a page URL for one of two configured languages.
 * linkify first measures the link offsets on a tag-stripped copy, then applies them to the
 * HTML-rendered notes.
 */
package com.elmerel.dictionary.spans;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.elmerel.common.models.SpanPropreties;
import com.elmerel.dictionary.model.WordClickableSpan;
import com.elmerel.dictionary.settings.ServiceConfig;

import java.util.ArrayList;

public class LinkSpanHelper {

    public static SpannableString linkify(String notes, Context context) {
        // Strip every tag except <link> so the offsets match the rendered text
        String mutableString = notes.replaceAll("<(?!\\/?link)(\\/?\\w*)>", "");
        ArrayList<SpanPropreties> spanPropreties = new ArrayList<SpanPropreties>();
        // Each pass removes one opening and one closing tag, so offsets are measured on text
        // without earlier tags. For example, "a <link>b</link>" gives start 2, end 3 and link "b".
        while (mutableString.contains("<link>")) {
            SpanPropreties span = new SpanPropreties();
            span.StartIndex = mutableString.indexOf("<link>");
            mutableString = mutableString.replaceFirst("<link>", "");
            span.EndIndex = mutableString.indexOf("</link>");
            mutableString = mutableString.replaceFirst("</link>", "");
            String link = mutableString.substring(span.StartIndex,
                    span.EndIndex);

            span.SpanClickable = new WordClickableSpan(link, context,
                    "UsageNotes", null);
            spanPropreties.add(span);
        }

        // Rendering uses the original notes, so the spans line up only if the rendered text equals
        // the stripped copy.
        SpannableString s = new SpannableString(Html.fromHtml(notes));

        for (SpanPropreties span : spanPropreties) {
            s.setSpan(span.SpanClickable, span.StartIndex, span.EndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return s;

    }

    /**
     * For example, with text "-run (verb)", start 10 and clean false, the term becomes "run" at
     * index 1, giving range 11 to 14.
     */
    public static TextRange extractTerm(String text, int start, boolean clean) {


        // Filter out text between parentheses
        String term = text.replaceAll("\\(.*?\\)", "");
        if (clean) {
            term = term.replaceAll(
                    "[^a-zA-Z0-9ñáéíóúü'\\-+~!@#$%^&*()_+|{}\":?>.,<>';`\\s\\/]", "");
            term = term.trim();
        }

        // Filter out hypen at beginning of term
        term = term.replaceAll("^[-]", "").trim();

        // The offset found in text is shifted by start, so the range is measured in the caller's
        // coordinates.
        int s = start + text.indexOf(term);

        int e = s + term.length();

        if (s < 0) {
            s = start;
            e = start + text.length();
        }

        return new TextRange(term, s, e);
    }

    public static String buildUrl(Context context, String word, String language) {

        String pageUrl = "";
        // Any language other than the two configured ones returns the empty string.
        if (language.equals(ServiceConfig.wikipediaEnLanguage)) {
            pageUrl = ServiceConfig.wikipediaBaseUrl + word;
        } else if (language.equals(ServiceConfig.wikipediaCounterLanguage)) {
            pageUrl = ServiceConfig.wikipediaCounterBaseUrl + word;
        }

        return pageUrl;
    }

    /**
     * Holds a term and its end-exclusive range, as built by extractTerm.
     */
    public static class TextRange {
        public String text;
        public int start;
        public int end;

        public TextRange(String text, int start, int end) {
            this.text = text;
            this.start = start;
            this.end = end;
        }
    }
}
