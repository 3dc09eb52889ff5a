/*
 * Flashcard controller that refreshes the favorite state when created and offers a checkbox
 * listener that saves option choices to SharedPrefs.
 */
package com.weltevex.quiz3;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.config.Lifecycle;
import com.weltevex.resources.R;
import com.weltevex.views.QuizItemView2;

public class QuizOptionsPresenter extends FlashcardController {

  public QuizOptionsPresenter(QuizItemView2 view, Lifecycle lifecycle, Context context, QuizItemModel model) {
    super(view, lifecycle, context, model);

    updateFavorite();
  }

  /**
   * Must only be attached to CheckBoxes, since the clicked view is cast. The usage-example and
   * translation boxes save their checked state under their own keys, and any other id is ignored.
   */
  View.OnClickListener checkBoxListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      boolean isChecked = ((CheckBox) v).isChecked();
      Log.d("checkBoxClick", String.valueOf(isChecked));
      if (v.getId() == R.id.chkUsageExampels)
        SharedPrefs.putBoolean("isUsageExmple", isChecked);
      else if (v.getId() == R.id.chkTranslation)
        SharedPrefs.putBoolean("isTranslationVisible", isChecked);
    }
  };

}
