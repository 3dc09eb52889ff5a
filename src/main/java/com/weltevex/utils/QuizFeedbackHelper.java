/*
 * Renders a quiz item's feedback into a TextView and checks whether a list type belongs to the
 * grammar list types. The feedback is split at the [MORE] marker; the first part is always shown,
 * the second is appended only when showMore is set, and viewMore is visible only when a marker
 * exists. For every language except Spanish the text is right-aligned and each <br/>-separated
 * line is bidi-wrapped before the whole string is parsed as HTML.
 */
package com.weltevex.utils;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.ListTypeModel;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.ListTypesLoader;

import java.util.Arrays;

public class QuizFeedbackHelper {
  public static void applyFeedback(QuizItemModel item, TextView feedbackContainer, View viewMore, boolean showMore) {
    // Example: "A[MORE]B" splits to ["A", "B"], which gives "AB" with showMore and "A" without it;
    // text after a second marker is never shown.
    String[] lines = item.Feedback.split("\\[MORE\\]");
    String message = lines[0];
    if (lines.length == 1) {
      viewMore.setVisibility(View.GONE);
    } else {
      viewMore.setVisibility(View.VISIBLE);
      if (showMore) {
        message = lines[0] + lines[1];
      }
    }

    if (AppConstants.localLanguage != Language.Spanish) {
      feedbackContainer.setGravity(Gravity.RIGHT);
      // wrap every line separately with bidi formatting
      String[] lineArr = message.split("<br/>");
      message = "";
      for (int i = 0; i < lineArr.length; i++) {
        // CRLF pairs are removed inside each line; the <br/> separators are added back between
        // lines but not after the last one.
        String s = lineArr[i].replace("\r\n", "");
        // The builder is created for an RTL context, and ANYRTL_LTR treats a line as RTL if it has
        // any RTL character and as LTR otherwise, so unicodeWrap keeps each line's direction
        // intact when lines of mixed direction sit together.
        BidiFormatter.Builder build = new BidiFormatter.Builder(true);
        BidiFormatter formatter = build.setTextDirectionHeuristic(TextDirectionHeuristicsCompat.ANYRTL_LTR).build();
        s = formatter.unicodeWrap(s);
        message += s;
        if (i != lineArr.length - 1) {
          message += "<br/>";
        }
      }
    } else {
      feedbackContainer.setGravity(Gravity.LEFT);
    }
    feedbackContainer.setText(Html.fromHtml(message));
  }

  /**
   * Looks up the "grammar" entry in the loaded list types and reports whether listType is among
   * its ListType values.
   */
  public static boolean isGrammarList(String listType) {
    return Arrays.asList(((ListTypeModel) ListTypesLoader.getListTypes().get("grammar")).ListType).contains(listType);
  }
}
