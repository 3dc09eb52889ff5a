/*
 * Callbacks for one multiple-choice item: answer submitted with its index, timer tick, and item
 * loaded.
 */
package com.weltevex.observers;

import com.elmerel.common.models.QuizItemModel;

public interface IMultiChoiceItemView {
	void onSubmitAnswer(boolean isCorrect, int chosenAnswerIndex, QuizItemModel currentItem);
	void onTimerElapse(int val);
	void onLoad(QuizItemModel currentItem);
}
