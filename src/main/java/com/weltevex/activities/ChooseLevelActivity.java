/*
 * Shows the level-selection screen inside the shared drawer activity. onCreate inflates the layout
 * and hands its root view and this activity to a ChooseLevelPresenter. Each onResume then asks
 * that presenter to refresh its lists, which relies on onCreate having created it first.
 */
package com.weltevex.activities;

import android.os.Bundle;

import com.elmerel.common.activities.BaseDrawerActivity;
import com.weltevex.quiz3.ChooseLevelPresenter;
import com.weltevex.resources.AppResources;

public class ChooseLevelActivity extends BaseDrawerActivity 
{
  private ChooseLevelPresenter levelChooser;
  
  @Override
  protected String attachTaskFragment() 
  {
    // The title comes from a string resource and is not cached, so it follows the current
    // configuration.
    return getResources().getString(AppResources.Strings.ChooseLevelActivityTitle);
  }

  @Override
  protected String resumeTracking() 
  {
    return "";
  }

  @Override
  protected void reportNetworkError() 
  {
  }
  
  @Override protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.Layouts.choose_level_view);  

    levelChooser = new ChooseLevelPresenter(findViewById(AppResources.ViewIds.chooseLevelLayout), this);
  }
  
  @Override
  protected void onResume() 
  {
    super.onResume();
    levelChooser.refreshLists();
  }
}
