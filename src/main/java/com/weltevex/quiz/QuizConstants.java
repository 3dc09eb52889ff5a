package com.weltevex.quiz;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.tabs.Utilities;

public class QuizConstants
{
  public static final Boolean ENABLED = true;

// Quiz list endpoint
  public static final String QUIZ_LIST_URL = AppConstants.drupalBaseUrl + "/restws/getquizlist/";
  
// Facebook native ad placement ids for word lists
  public static final String WORD_LIST_AD_PLACEMENT_ID               = Utilities.getLocalizeConsts().getWORD_LIST_FACEBOOK_NATIVE_AD_PLACEMENT_ID(false);
  /**
   * Both ids are read once, when the class loads, so a locale change after that leaves them
   * unchanged.
   */
  public static final String WORD_LIST_AD_PLACEMENT_ID_QUICK          = Utilities.getLocalizeConsts().getWORD_LIST_FACEBOOK_NATIVE_AD_PLACEMENT_ID(true);

  // Quick quiz lists get 25, all other lists 15
  public static int questionCountFor(String listName)
  {
    // The list name is passed straight through; only the quick-quiz check decides the count.
    return WordListsMetaDataModel.isQuickQuizList(listName) ? 25 : 15;
  }
}
