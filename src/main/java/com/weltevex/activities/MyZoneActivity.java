/*
 * Shows the signed-in user's own word lists. Each loadZone call builds a new WordListMetaDataView
 * over the layout's list, progress bar and metadata container. It loads the lists unless the
 * splash screen is showing, in which case onSplashHidden reloads them. A user who is not logged in
 * is offered the login popup once per instance, and that flag is kept in saved state. The static
 * activeZoneView points at this instance's view only between onResume and onPause.
 */
package com.weltevex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.Navigator;
import com.weltevex.resources.AppResources;
import com.weltevex.views.WordListMetaDataView;

import java.util.ArrayList;

public class MyZoneActivity extends BaseDrawerActivity
{
  private WordListMetaDataView zoneView;
  private boolean loginPopupShown = false;
  /**
   * Set to zoneView in onResume and reset to null in onPause, so it is null whenever no instance
   * of this screen is resumed.
   */
  public static WordListMetaDataView activeZoneView;

  /**
   * Loads the lists with a full reload; logout completion also calls this.
   */
  @SuppressWarnings("deprecation")
  public void getHeader() 
  {
    loadZone(true);
  }
 
  @Override
  protected String attachTaskFragment() 
  {
    return getResources().getString(AppResources.Strings.MyZoneActivityTitle);
  }

  @Override
  protected String resumeTracking() 
  {
    return getResources().getString(AppResources.Strings.MyZoneActivitySubTitle);
  }
  
  /**
   * Every call replaces zoneView with a new view. onStart and onNewIntent call with false, and
   * getHeader calls with true.
   */
  @SuppressWarnings("deprecation")
  public void loadZone(boolean reload)
  {
    ListView wordListView = (ListView)findViewById(AppResources.ViewIds.wordListView);
    ProgressBar myProgressBar = (ProgressBar)findViewById(AppResources.ViewIds.myProgressBar);
    mainLayout = (LinearLayout)findViewById(AppResources.ViewIds.mainLayout); 
    
    // The popup opens only while loginPopupShown is false, and the flag is set straight after, so
    // later calls in this instance skip it.
    if ((ApplicationData.getInstance().getUserDetails().isLoggedInUser() == false) && (loginPopupShown == false))
    {
      Intent intent = new Intent(this, LoginDialogActivity.class);
      intent.putExtra("LOGIN_POPUP_INTENT_HEADER_TEXT", getString(AppResources.Strings.login_popup_myzone_header));
      Navigator.navigateTo(CommonTypes.NavigationAction.LoginDialogActivity, this, intent);
      loginPopupShown = true;
    }

    zoneView = new WordListMetaDataView(this, mainLayout, myProgressBar, true, false, true);
    zoneView.listView = wordListView;
    zoneView.contentLayout = (LinearLayout)findViewById(AppResources.ViewIds.containerMetaData);

    // While the splash is showing, nothing loads here; onSplashHidden reloads the view once the
    // splash goes away.
    if (!isSplashShowing())
      zoneView.loadLists(reload);
  }
  
  @Override
  protected void reportNetworkError() 
  {
  }

  @Override
  protected ArrayList<Runnable> getOnDestroyTasks()
  {
    ArrayList<Runnable> superTasks = super.getOnDestroyTasks();
    // zoneView stays null until the first loadZone call in onStart.
    if (zoneView != null)
      superTasks.addAll(zoneView.getPendingTasks());
    return superTasks;
  }

  @Override
  protected void onSplashHidden()
  {
    if (zoneView != null)
    {
      zoneView.reload();
    }
  }

  @Override
  protected boolean isAdEnabled()
  {
    return false;
  }

  @Override
  protected void onLogoutComplete()
  {
    getHeader();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The primary error code opens the login screen and closes this one; the secondary code is
    // ignored, and all other results go to the base class.
    if (resultCode == AppConstants.ErrorCodes.primaryErrorCode)
    {
      Navigator.navigateTo(CommonTypes.NavigationAction.LoginActivity, this);
      finish();
    } 
    else if (resultCode == AppConstants.ErrorCodes.secondaryErrorCode)
    {
      // do nothing
    } else
      super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.Layouts.my_zone_pager_activity);
    // Restores the popup flag so a recreated activity does not offer the login popup again.
    if ((savedInstanceState != null) && savedInstanceState.containsKey("_DialogShown"))
      loginPopupShown  = savedInstanceState.getBoolean("_DialogShown");
  }
    
  @Override
  protected void onDestroy() 
  {
    // The view is marked detached before the base class destroy runs.
    if (zoneView != null)
      zoneView.setDetached(true);
    super.onDestroy();
  }
      
  @Override
  protected void onNewIntent(Intent intent) 
  {
    super.onNewIntent(intent);
    // Builds a new zone view for the new intent without a full reload.
    loadZone(false);
  }  
  
  @Override
  protected void onPause() 
  {
    super.onPause();
    if (zoneView != null)
    {
      // Suspends the view and clears the static reference, so outside code cannot reach a paused
      // screen's view.
      zoneView.suspend();
    }
    activeZoneView = null;
  }
  
  @Override
  protected void onResume() 
  {
    super.onResume();
    Analytics.category = Analytics.ScreenNames.quiz;
    refreshDrawerItems();

    // Republishes the current view, which may have been replaced by onStart or onNewIntent since
    // the last resume.
    activeZoneView = zoneView;
    if (zoneView != null)
      zoneView.onResume();
  }  
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putBoolean("_DialogShown", loginPopupShown);
  }
  
    @Override
    protected void onStart() 
    {
      super.onStart();
      // Each start rebuilds the zone view, so returning to this screen always loads the lists
      // again.
      loadZone(false);
    }    
  
  @Override
  protected void onStop() 
  {
    if (zoneView != null)
      zoneView.suspend();
    super.onStop();
  }
}
