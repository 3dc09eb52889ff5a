/*
 * Shows one quiz item in the multiple-choice results summary. It reuses the word-list item layout
 * from its parent and adds a mark that reflects how the item was last answered.
 */
package com.weltevex.views;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.ApplicationData;
import com.weltevex.wordgames.R;

public class MultiChoiceItemSummaryView extends WordListItemView {
	
	public MultiChoiceItemSummaryView(Context pContext, QuizItemModel pQuizItemModel) {
		super(pContext, pQuizItemModel);
		
		// Copied from the current multi-choice list held by the ApplicationData singleton, so that
		// list must be set before any summary item is built.
		isPrivateList = ApplicationData.getInstance().CurrentMultiChoiceItems.isPrivateList;
	}
	
	@Override
	public void updateScreenViews() {
		
		super.updateScreenViews();
		
		// The mark is made visible first so the True and False cases only set its glyph and color;
		// the None case hides it again, leaving no mark for unanswered items.
		viewAnswerIndication.setVisibility(View.VISIBLE);
		
		Log.d("updateScreenViews", String.valueOf(_WordListItemConroller.getIsExpected()));
		
		switch (_WordListItemConroller.getLastAnswerResult()) {
		case True:
			viewAnswerIndication.setTextColor(_Context.getResources().getColor(R.color.v_mark_color));
            viewAnswerIndication.setText(_Context.getResources().getString(R.string.britannica_font_v_mark));
			break;
		case False:
			viewAnswerIndication.setTextColor(_Context.getResources().getColor(R.color.red));
            viewAnswerIndication.setText(_Context.getResources().getString(R.string.britannica_font_x_mark));
			break;
		case None:
			viewAnswerIndication.setVisibility(View.GONE);
			break;
		}
	}
}
