/*
 * Contract for showing and hiding loading, a readiness check, and refreshing.
 */
package com.weltevex.quiz2;

public interface QuizControls {
  public void showLoading();

  public void hideLoading();

  public boolean isReady2();

  public void refresh();
}
