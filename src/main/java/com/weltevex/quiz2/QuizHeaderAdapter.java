/*
 * Sectioned list adapter with two sections: section 0 shows one fixed header view, and section 1
 * shows the quiz items through a wrapped QuizItemAdapter. Section 1 is topped by a section header
 * that the QuickQuizController builds in setupAds. Every row is reported as disabled, and no
 * section item is exposed as a data object.
 */
package com.weltevex.quiz2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.SectionedAdapter;
import com.weltevex.adapters.QuizItemAdapter;
import com.weltevex.quiz3.QuickQuizController;

import java.util.List;

public class QuizHeaderAdapter extends SectionedAdapter {
  Context context;
  /**
   * Renders the quiz rows; its count sizes section 1 in toDataPosition and its getView builds each
   * row.
   */
  QuizItemAdapter quizAdapter;
  View headerView;
  View footerView;
  QuickQuizController listener;

  View spacerView;

  public QuizHeaderAdapter(Context context, QuickQuizController listener, List<QuizItemModel> modelItems,
      View headerView, View footerView) {

    this.context = context;
    this.listener = listener;
    this.headerView = headerView;
    this.footerView = footerView;
    quizAdapter = new QuizItemAdapter(context, modelItems);

    spacerView = new View(this.context);
    spacerView.setLayoutParams(new LayoutParams(100, 100));
    Utilities.setBackgroundCompat(spacerView, new ColorDrawable(Color.GREEN));

  }

  @Override
  public int getSectionCount() {
    return 2;
  }

  @Override
  public int getSectionViewTypeCount() {
    return 1;
  }

  @Override
  public boolean isEnabled(int position) {
    return false;
  }

  @Override
  public int getSectionViewType(int section, int position) {
    // Section 0 (the fixed header) is view type 0; every other section is type 1.
    int result = 1;
    if (section == 0)
      result = 0;
    return result;
  }

  @Override
  public View getSectionView(int section, int position, View convertView, ViewGroup parent) {
    View result;

    if (section == 0)
      result = headerView;
    else
      result = quizAdapter.getView(position, convertView, parent);
    return result;
  }

  @Override
  public Object getSectionItem(int section, int position) {
    return null;
  }

  /**
   * Returns each section's row count: 1 for the single header row in section 0, otherwise the quiz
   * adapter's item count, e.g. 12 for a list of 12 items.
   */
  @Override
  public int toDataPosition(int section) {
    int res;
    if (section == 0)
      res = 1;
    else
      res = quizAdapter.getCount();
    return res;
  }

  @Override
  public int getHeaderViewTypeOffset(int section) {
    return super.getHeaderViewTypeOffset(section);
  }

  @Override
  public boolean isHeaderSection(int section) {
    // Only section 1 gets a section header; section 0 is itself the fixed header.
    return section != 0;
  }

  @Override
  public int getHeaderViewTypeCount() {
    return 2;
  }

  @Override
  public View getHeaderView(int section, View convertView, ViewGroup parent) {
    // A new header view is requested from the listener on each call, and convertView is not
    // reused.
    return listener.setupAds();
  }
}
