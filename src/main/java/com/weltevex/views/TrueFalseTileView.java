/*
 * Quiz item view that, after the base content update, marks the last answer with a check glyph, a
 * cross glyph, or nothing.
 */
package com.weltevex.views;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.ApplicationData;
import com.weltevex.resources.AppResources;

public class TrueFalseTileView extends QuizItemView {

    public TrueFalseTileView(Context context, QuizItemModel model) {
        super(context, model);
        // Copied once from the global current multi-choice items, so later changes to that flag do
        // not reach this view.
        privateList = ApplicationData.getInstance().CurrentMultiChoiceItems.isPrivateList;
    }

    @Override
    public void updateContent() {
        super.updateContent();
        resultText.setVisibility(View.VISIBLE);
        Log.d("updateScreenViews", String.valueOf(presenter.isCorrect()));
        // True shows the check in the v-mark color, False shows a red cross, and None hides the
        // result. Any other value leaves the result visible with its earlier text and color.
        switch (presenter.getLastAnswer()) {
            case True:
                resultText.setTextColor(context.getResources().getColor(AppResources.color.v_mark_color));
                resultText.setText(context.getResources().getString(AppResources.string.britannica_font_v_mark));
                break;
            case False:
                resultText.setTextColor(context.getResources().getColor(AppResources.color.red));
                resultText.setText(context.getResources().getString(AppResources.string.britannica_font_x_mark));
                break;
            case None:
                resultText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
