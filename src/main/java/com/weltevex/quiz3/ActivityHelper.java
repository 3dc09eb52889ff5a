/*
 * Abstract base whose navigateBack shows the error dialog when the context is a
 * BaseDrawerActivity, and otherwise does nothing.
 */
package com.weltevex.quiz3;

import android.content.Context;

import com.elmerel.common.activities.BaseDrawerActivity;

public abstract class ActivityHelper {

  public void navigateBack(Context context) {
    if (context instanceof BaseDrawerActivity)
      ((BaseDrawerActivity) context).showErrorDialog();
  }

}
