/*
 * View contract for word-list screens: clearing, setting and loading levels, giving a title,
 * reacting when data loads.
 */
package com.weltevex.quiz2;

import com.elmerel.common.models.WordListsMetaDataModel;

import java.util.List;

public interface WordListView extends BaseView {

  public void clearLevels();

  public void setLists(List<WordListsMetaDataModel> response);

  public void loadLevels();

  public String getTitle();

  public void onDataLoaded();
  
}
