/*
 * Adds two public views to QuizItemView2. Inside a QuizTabActivity, it makes tapping the
 * definition text or the action button run the presenter's translation click listener.
 */
package com.weltevex.views;

import android.content.Context;
import android.view.View;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.BaseFragment;
import com.weltevex.activities.QuizTabActivity;
import com.weltevex.quiz3.FlashcardController;

/**
 * actionButton is public and must be assigned before setModel runs inside a QuizTabActivity, or
 * wiring it throws.
 */
public class QuizItemView extends QuizItemView2 {
	public View actionButton;
	public SpecialCharsTextView resultText;

	public QuizItemView(Context context, QuizItemModel model) {
		super(context, model);
	}

	public QuizItemView(Context context, QuizItemModel model, BaseFragment fragment) {
		super(context, model, fragment);
	}

	@Override
	public void setModel(QuizItemModel model) {
		// The parent binds the model first; the listeners are then attached only when the context
		// is a QuizTabActivity.
		super.setModel(model);
		if (context instanceof QuizTabActivity) {
			definitionText.setOnClickListener(presenter.translationClickListener);
			actionButton.setOnClickListener(presenter.translationClickListener);
		}	
	}
	
	public FlashcardController getController() {
		return presenter;
	}
}
