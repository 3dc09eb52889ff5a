/*
 * Callback asking a multiple-choice view to move on to the given quiz item.
 */
package com.weltevex.observers;

import com.elmerel.common.models.QuizItemModel;

public interface IMultiChoiceView {
	void MoveToNextItem(QuizItemModel item);

}
