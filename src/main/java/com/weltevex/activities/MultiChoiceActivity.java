/*
 * Hosts a multiple-choice quiz and delegates almost all work to a MultiChoiceController.
 * setupPresenter builds that controller from the "lstid" extra, the main layout and the current
 * multi-choice items held in ApplicationData. The lifecycle callbacks forward pause, resume, save,
 * restore and unregister calls to it. A new intent replaces the controller, and back navigation is
 * allowed only when the controller permits it.
 */
package com.weltevex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.weltevex.quiz2.QuizControls;
import com.weltevex.quiz2.QuizMarker;
import com.weltevex.resources.AppResources;
import com.weltevex.views.MultiChoiceController;

import java.util.ArrayList;

public class MultiChoiceActivity extends BaseDrawerActivity implements QuizMarker, QuizControls
{
  private MultiChoiceController choicePresenter;
  private boolean newIntentPending = false;

  /**
   * Reads the list id from the activity's intent, so it must run after the content view and
   * mainLayout are set. It passes whether a saved state exists, so a restored quiz is built
   * differently from a fresh one.
   */
  private void setupPresenter(Bundle savedState)
  {
    Intent startIntent = getIntent();
    Bundle extras = startIntent.getExtras();
    int startWordListId = extras.getInt("lstid");

    choicePresenter = new MultiChoiceController(getSupportFragmentManager(),
        startWordListId,
        this,
        null,
        (LinearLayout)mainLayout,
        ApplicationData.getInstance().CurrentMultiChoiceItems,
        this,
        savedState != null,
        false,
        adManager);
  }

  @Override
  public void showLoading()
  {
    // Here, showing the loading state means stopping the presenter's quiz.
    choicePresenter.stopQuiz();
  }

  @Override
  public void hideLoading() 
  {
    choicePresenter.hideLoading();
  }

  @Override
  public boolean isReady2()
  {
    return true;
  }

  @Override
  protected boolean showNativeBanner()
  {
    return true;
  }

  @Override
  protected String attachTaskFragment() 
  {
    // Quick-quiz lists get the quick-quiz title; every other list gets the multiple-choice title.
    return ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.isQuickQuizList() ? getString(AppResources.Strings.QuickQuizesTitle) :
        getResources().getString(AppResources.Strings.MultiChoiceActivityTitle);
  }

  @Override
  protected String resumeTracking()
  {
    return ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.getName(true);
  }

  @Override
  protected void reportNetworkError()
  {
  }

  @Override
  protected ArrayList<Runnable> getOnDestroyTasks()
  {
    ArrayList<Runnable> superTasks = super.getOnDestroyTasks();
    // Adds the presenter's queued runnables to the base class's tasks to run on destroy.
    superTasks.addAll(choicePresenter.getQueuedRunnables());
    return superTasks;
  }

  @Override
  public void refresh() 
  {
    choicePresenter.refresh();
  }

  @Override
  protected void onLogoutComplete()
  {
    // Hands the primary error code to the caller. HomeActivity and QuickQuizesMetaActivity ignore
    // that code, while MyZoneActivity answers it by opening the login screen.
    setResult(AppConstants.ErrorCodes.primaryErrorCode);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (resultCode == AppConstants.ErrorCodes.primaryErrorCode || resultCode == AppConstants.ErrorCodes.secondaryErrorCode)
    {
      // do nothing
    } else
      super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() 
  {
    // When the presenter refuses, the back press is consumed and the activity stays open.
    if (choicePresenter.canLeaveQuiz())
      super.onBackPressed();
  }

  @Override protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.Layouts.multichoice_activity);

    // Must be assigned before setupPresenter, which passes this layout to the controller.
    mainLayout = (LinearLayout)findViewById(AppResources.ViewIds.mainLayout);
    setupPresenter(savedInstanceState);

    // State is restored into the controller that was just built, so construction must come first.
    if (savedInstanceState != null)
      choicePresenter.restoreState(savedInstanceState);
  }  
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (choicePresenter != null)
      choicePresenter.unregisterObserver();
  }
   
    @Override
    protected void onNewIntent(Intent intent) 
    {
      super.onNewIntent(intent);      
      // Builds a new controller as if no saved state existed, replacing the previous one.
      setupPresenter(null);
      setNavigationTitles(intent);
      newIntentPending = true;
    }

    @Override
    protected void onPause() 
    {
      super.onPause();
      if (choicePresenter != null)
        choicePresenter.pauseFragment();
      newIntentPending = false;
    }

    @Override
    protected void onResume() 
    {
      super.onResume();
      Analytics.category = ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.isQuickQuizList() ? "QuickQuiz" : Analytics.ScreenNames.quiz;
      if (choicePresenter != null)
        choicePresenter.resumeQuizFlow();
    }
    
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    // The controller writes its state before the base class saves its own.
    choicePresenter.saveState(outState);
    super.onSaveInstanceState(outState);
  }      
  
  @Override
  protected void onStop() 
  {
    if (choicePresenter != null)
      choicePresenter.pauseFragment();

    super.onStop();
  }  
}
