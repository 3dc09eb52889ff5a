/*
 * Quick-quiz list screen built on WordListMetaDataActivity. It supplies a GrammarListView as the
 * list view, wired to this layout's list, progress bar and metadata container. It also gives its
 * own title and subtitle strings and ignores the two error result codes.
 */
package com.weltevex.activities;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.elmerel.common.constants.AppConstants;
import com.weltevex.resources.AppResources;
import com.weltevex.views.GrammarListView;
import com.weltevex.views.WordListMetaDataView;

public class QuickQuizesMetaActivity extends WordListMetaDataActivity
{
  @Override
  protected WordListMetaDataView createMetaDataView()
  {
    ListView wordListView = (ListView)findViewById(AppResources.ViewIds.wordListView);
    ProgressBar myProgressBar = (ProgressBar)findViewById(AppResources.ViewIds.myProgressBar);

    // Uses the inherited mainLayout as it stands when this hook runs, then attaches the list view
    // and metadata container found in this activity's layout.
    WordListMetaDataView zoneView = new GrammarListView(this, mainLayout, myProgressBar);
    zoneView.listView = wordListView;
    zoneView.contentLayout = (LinearLayout)findViewById(AppResources.ViewIds.containerMetaData);    
    
    return zoneView;
  }

  @Override
  protected String attachTaskFragment()
  {
    return getString(AppResources.Strings.QuickQuizesTitle);
  }

  @Override
  protected String resumeTracking()
  {
    return getString(AppResources.Strings.QuickQuizesMetaActivitySubtitle);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Both error codes are dropped, for example the one a multiple-choice quiz returns after
    // logout; all other results go to the base class.
    if (resultCode == AppConstants.ErrorCodes.primaryErrorCode || resultCode == AppConstants.ErrorCodes.secondaryErrorCode)
    {
      // do nothing
    } else
      super.onActivityResult(requestCode, resultCode, data);
  }
}
