/*
 * Runs the home screen, built from live tiles. onCreate counts app loads, checks for Google Play
 * services and schedules the daily alarm. Each onResume builds or reloads the tiles through
 * getHeader and may open the startup login popup, the What's New dialog, and a purchase flow for
 * an ACTION_VIEW launch. onStop halts the tile updates. The login-popup flag survives recreation
 * through the saved-state key "_DialogShown".
 */
package com.weltevex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.dialog.WhatsNewDialog;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.BootReceiver;
import com.elmerel.common.modules.LoginHelper;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.ObserverHub;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.resources.AppResources;
import com.weltevex.views.LiveTilesView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

public class HomeActivity extends BaseDrawerActivity 
{
  static final String TAG = HomeActivity.class.getSimpleName();
  private static String logTag = "HomeActivity";

  /**
   * Created on the first getHeader call, which happens in onResume, so it is null between onCreate
   * and the first resume.
   */
  LiveTilesView tilesView;
  /**
   * Guards creation of the tiles view so getHeader builds it only once; onCreate resets it to
   * false.
   */
  private boolean tilesInitialized = false;
  /**
   * Becomes false after the first showStartupLoginPopup call, whether or not the popup opened, so
   * only the first eligible resume checks the popup conditions.
   */
  private boolean firstRun = true;
  /**
   * Saved and restored with the instance state, so a recreated activity does not offer the popup
   * again.
   */
  private boolean loginDialogShown = false;
  /**
   * Makes the ACTION_VIEW purchase start only once per instance, even though onResume runs many
   * times with the same launch intent.
   */
  private boolean viewIntentHandled = false;

  // Registers this activity with ObserverHub while the view is attached to the window
  protected View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener()
  {
    @Override
    public void onViewAttachedToWindow(View view)
    {
      ObserverHub.getInstance().addObserver(HomeActivity.this);
    }

    @Override
    public void onViewDetachedFromWindow(View view)
    {
      ObserverHub.getInstance().removeObserver(HomeActivity.this);
    }
  };

  private void checkGooglePlayServices()
  {
    // Any result other than SUCCESS is logged, and the library's error dialog is shown for that
    // code.
    int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    if (errorCode != ConnectionResult.SUCCESS)
    {
      // Codes at or above length get "CodeUnavailable" instead of an array lookup.
      String errorCodeName = (errorCode < AppConstants.errorCodeNames.length) ? AppConstants.errorCodeNames[errorCode] : "CodeUnavailable";
      Log.e(logTag, "Google play services unavailable. Error code='" + errorCode + "'. Code Name='" + errorCodeName + "'");

      Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, HomeActivity.this, 9000);
      errorDialog.show();
    }
  }

  /**
   * Offers the login popup at most once per activity instance, and only to a user who is not
   * logged in, has no saved login, is online, and has seen it fewer times than the configured
   * limit.
   */
  private void showStartupLoginPopup()
  {
    // The number of startup popups already shown, read as 0 when the key has never been written.
    int startUpLoadCounter = SharedPrefs.getInt("PREF_POP_UP_LOAD_COUNTER_KEY", 0);

    // onCreate increments the app-load counter before onResume reaches this point, so the value
    // checked here is already incremented; a reading of exactly 1 skips the popup.
    if (!LoginHelper.loadLoginState().isLoggedIn() && !ApplicationData.getInstance().getUserDetails().isLoggedInUser() && firstRun
        && SharedPrefs.getIntOrMissing("PREF_APP_LOAD_COUNTER_KEY") != 1 && Utilities.isNetworkAvailable()
        && startUpLoadCounter < BritannicaAppliction.getInstance().settings.Config_Stop_Login_Startup_Popup_After_x_Times)
    {
      // The count rises before the popup opens. With a limit of 3, counts 0, 1 and 2 pass, so the
      // popup opens on at most three loads.
      SharedPrefs.incrementCounter("PREF_POP_UP_LOAD_COUNTER_KEY");
      Intent intent = new Intent(this, LoginDialogActivity.class);
      intent.putExtra("LOGIN_POPUP_INTENT_HEADER_TEXT", getString(AppResources.Strings.login_popup_startup_header));
      Navigator.navigateTo(CommonTypes.NavigationAction.LoginDialogActivity, this, intent);
      loginDialogShown = true;
    }

    // Cleared even when no popup opened, so later resumes of this instance never re-evaluate the
    // conditions.
    firstRun = false;
  }
  
  /**
   * Blanks the four word and category texts before each tile reload, so earlier values are cleared
   * before reload runs.
   */
  private void clearTextViews()
  {
    TextView txtWordHowToSay = (TextView)findViewById(AppResources.ViewIds.txtWordHowToSay);
    txtWordHowToSay.setText("");
    TextView txtHowToSayCategory = (TextView)findViewById(AppResources.ViewIds.txtHowToSayCategory);
    txtHowToSayCategory.setText("");
    
    TextView txtWordMultiTeaser = (TextView)findViewById(AppResources.ViewIds.txtWordMultiTeaser);
    txtWordMultiTeaser.setText("");
    TextView txtWordMultiCategory = (TextView)findViewById(AppResources.ViewIds.txtWordMultiCategory);
    txtWordMultiCategory.setText("");
  }
  
  @Override
  protected String getScreenName() 
  {
    return Analytics.ScreenNames.homeScreen;
  }

  /**
   * Builds the tiles view once from the content view; every call, including the first, then clears
   * the texts and reloads the tiles.
   */
  protected void getHeader() 
  {
    if (!tilesInitialized)
    {
      tilesView = new LiveTilesView(this, getContentView());
      tilesInitialized = true;
    }

    clearTextViews();
    tilesView.reload();
  }
  
  @Override
  protected String attachTaskFragment() 
  {
    return getResources().getString(AppResources.Strings.HomeActivityTitle);
  }

  @Override
  protected boolean isDrawerDefault()
  {
    return true;
  }

  @Override
  protected void createSearchBar(Menu menu)
  {
    super.createSearchBar(menu);

    View liveTilesSearchView = findViewById(AppResources.ViewIds.live_tile_search);
    // When the in-layout tile search view is visible, the toolbar search item is hidden, so only
    // one of the two search fields is offered.
    if (liveTilesSearchView.getVisibility() != View.VISIBLE)
      searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    else
    {
      searchMenuItem.setVisible(false);
      searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    // Expands the search view without leaving it focused.
    searchView.setIconified(false);
    searchView.clearFocus();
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

  @Override
  protected ArrayList<Runnable> getOnDestroyTasks()
  {
    ArrayList<Runnable> superTasks = super.getOnDestroyTasks();
    // Adds the tiles view's pending runnables to the base class's tasks so they are handled on
    // destroy as well.
    superTasks.addAll(tilesView.getPendingRunnables());
    return superTasks;
  }

  @Override
  protected boolean shouldShowShadowLine() 
  {
    return false;
  }
    
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The two error result codes are dropped here and never reach the base class; every other
    // result is passed on.
    if (resultCode == AppConstants.ErrorCodes.primaryErrorCode || resultCode == AppConstants.ErrorCodes.secondaryErrorCode)
    {
      // do nothing
    } else
      super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    // Set before super.onCreate, so the flag is already in place while the base class runs its own
    // creation.
    adsEnabledFlag = true;
    super.onCreate(savedInstanceState);
    setContentView(AppResources.Layouts.live_tiles_view);

    Log.d("HomeActivity", "onCreate");

    // Restores whether the login popup was already shown by an earlier instance.
    if ((savedInstanceState != null) && savedInstanceState.containsKey("_DialogShown"))
      loginDialogShown = savedInstanceState.getBoolean("_DialogShown");

    // Counted on every creation; showStartupLoginPopup reads this counter.
    SharedPrefs.incrementCounter("PREF_APP_LOAD_COUNTER_KEY");

    try
    {
      // Any exception from the check is only logged, so onCreate carries on to the alarm setup.
      checkGooglePlayServices();
    } catch (Exception e)
    {
      Log.d(logTag, "Exception on onCreate. exception='" + e.toString() + "'");
    }

    // Forces the next getHeader call to build a fresh tiles view for this instance's layout.
    tilesInitialized = false;

    Utilities.printKeyHash(this);

    BootReceiver.scheduleDailyAlarm(this);
  }

  @Override
  public void onDestroy() 
  {
    super.onDestroy();
  }   

  
  @Override
  protected void onPause() 
  {
    super.onPause();
    Log.d(logTag, "onPause");
  }

  @Override
  protected void onResume() 
  {
    LinearLayout mainLayout = (LinearLayout)findViewById(AppResources.ViewIds.mainLayout);
    // The background is applied before the tiles reload and before the base class resume.
    mainLayout.setBackgroundResource(AppResources.Drawables.custom_theme_background);

    // Runs first so that tilesView exists before resetSearch is called below.
    getHeader();

    Log.d(logTag, "onResume");

    super.onResume();
    // A zero pair of animation resources shows this screen without a transition animation.
    overridePendingTransition(0, 0);
    Analytics.category = Analytics.ScreenNames.homeScreen;

    if (!loginDialogShown)
      showStartupLoginPopup();

    tilesView.resetSearch();

    // The stored version defaults to 0, so an unset key shows the dialog for any positive version
    // code.
    if (SharedPrefs.getInt(WhatsNewDialog.whatsNewKey, 0) < Utilities.getVersionCode(this))
      WhatsNewDialog.showDialog(this);

    Intent intent = getIntent();
    // getIntent returns the launch intent on every resume, so viewIntentHandled limits the
    // purchase flow to one start.
    if ((!viewIntentHandled) && Intent.ACTION_VIEW.equals(intent.getAction()))
    {
      Utilities.startPurchase(this);
      viewIntentHandled = true;
    }
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putBoolean("_DialogShown", loginDialogShown);
  }  
  
  @Override
  protected void onStart() 
  {
   Log.d(logTag, "onStart");
   super.onStart();
  }
  
  @Override
  protected void onStop() 
  {
    super.onStop();

    // Checked because tilesView stays null if the activity stops before its first resume.
    if (tilesView != null)
      tilesView.stopUpdates();

    Log.d(logTag, "onStop");
  }  
}
