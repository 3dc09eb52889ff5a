package com.weltevex.observers;

import com.elmerel.common.models.QuizItemModel;

import java.util.List;

public interface IMultiChoiceManager {
	/**
	 * Receives the answer's result and the current item index, then advances past the item.
	 */
	void MoveToNextItem(boolean isCorrectAnswer, int nCurrentIndex, QuizItemModel item);
	int getCurrenItemIndex();
	/**
	 * Returns the points per question gained on correct answer
	 */
	int calcPointPerQuestion();
	int getCurrenScore();
	void setPlaying(boolean isPlaying);
	/**
	 * Set the score by the points per question
	 */
	void calcScore(int pointPerQuestion);
	List<QuizItemModel> getListItemsModel();
	/**
	 * Total number of quiz items.
	 */
	int getTotalItems();
}
