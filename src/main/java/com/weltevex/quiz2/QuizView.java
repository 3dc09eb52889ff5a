/*
 * Quiz display contract: current index, item updates, enabled state, plus score, total and
 * position queries.
 */
package com.weltevex.quiz2;

import com.elmerel.common.models.QuizItemModel;

public interface QuizView {

  void setCurrentIndex(int pos);

  void updateItem(boolean isCurrent, int position, QuizItemModel item);

  int getCount();

  void setEnabledState(boolean enabled);

  int getScore();

  int getTotal();

  int getPosition();

}
