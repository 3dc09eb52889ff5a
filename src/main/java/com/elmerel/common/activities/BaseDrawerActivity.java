/*
 * Base activity that puts each subclass layout inside a navigation drawer frame and adds a splash
 * overlay, interstitial splash ads, a bottom banner, native ads, a search bar and voice search.
 * setContentView inflates drawer_layout, nests the subclass layout in contentWrapper inside
 * contentFrame, then runs setupDrawer and showBottomBanner. In onStart, getHeader decides whether
 * a splash ad is due; onTaskStart adds the splash overlay, and onTaskFinished or the
 * SplashAdCallback removes it through hideSplashDelayed. Static fields share the drawer items,
 * selected row, screen name and started-instance count across all instances. Updates from
 * ObserverHub and LoginHelper rebuild the drawer through update.
 */
package com.elmerel.common.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.elmerel.common.R;
import com.elmerel.common.adapter.NavigationDrawerAdapter;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.Marker;
import com.elmerel.common.config.MessageSink;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.NavigationAction;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.dialog.PopupDialog.ButtonSpec;
import com.elmerel.common.dialog.ShareAppDialog;
import com.elmerel.common.dialog.SpeechLanguageDialog;
import com.elmerel.common.dialog.UpgradeDialog;
import com.elmerel.common.dialog.VoiceRecDialog;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.models.ActivityTitles;
import com.elmerel.common.models.NavigationDrawerItem;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.BottomBannerManager;
import com.elmerel.common.modules.CrashReporter;
import com.elmerel.common.modules.LoginHelper;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.NoAdsSettings.NoAdsChangedEvent;
import com.elmerel.common.modules.ObserverHub;
import com.elmerel.common.modules.SearchViewHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SplashAdProvider;
import com.elmerel.common.modules.SplashAdProvider.AdLoadStatus;
import com.elmerel.common.modules.SplashAdProvider.SplashAdCallback;
import com.elmerel.common.tabs.AdsManager;
import com.elmerel.common.tabs.Utilities;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseDrawerActivity extends TaskFragmentActivity implements Marker, MessageSink, Observer
{
	private static String TAG = "BaseActivity";
	/**
	 * Row index into visibleDrawerItems. It is static so the next activity opened from the drawer
	 * checks the same row in updateDrawerAdapter.
	 */
	private static int selectedDrawerPosition=0;
	private static String currentScreenName;
	private static boolean drawerNeedsRefresh = false;
    /**
     * Set by the restart path in onResume. It makes the next refreshDrawerItems reparse the
     * resource list, and refreshDrawerItems clears it afterwards.
     */
    private static boolean shouldReloadDrawer;
    /**
     * Read from resources on the first onResume that finds it empty, then passed to
     * AppEventsLogger.activateApp on every later resume.
     */
    protected static String applicationId = "";
    /**
     * Intent extra read in setupDrawer. When false, the drawer list is still filled and clickable,
     * but no ActionBarDrawerToggle or layout listener is installed.
     */
    public static String showDrawerKey = "showDrawer";

    /**
     * Count of started instances of any subclass: onStart adds one and onStop removes one. When it
     * is 0 nothing is visible, and when it is 1 in onSaveInstanceState this is the only started
     * instance.
     */
    private static int activeCount;
    /**
     * Full item list parsed from R.array.DrawerItems, shared by all instances and parsed again
     * only when it is null or shouldReloadDrawer is set.
     */
    private static List<NavigationDrawerItem> drawerItems;
    /**
     * Items filtered for the current login and ad state. Click positions and the adapter both
     * index this list.
     */
    private static List<NavigationDrawerItem> visibleDrawerItems;
	private FrameLayout contentWrapper;
	/**
	 * The -999 start value is non-zero and differs from any real height, so the first global
	 * layout pass in setupDrawer always stores the measured height and rebuilds the drawer.
	 */
	protected static int lastContentHeight = -999;
	/**
	 * Set by getHeader when a task is still loading. onTaskFinished then runs it instead of
	 * scheduling a plain splash hide.
	 */
	private Runnable pendingSplashAction;
	/**
	 * Keeps showErrorDialog from stacking dialogs. It is cleared on each onResume.
	 */
	private boolean errorShown = false;
    /**
     * Lets the listeners and the request-101 callback reach a dialog that is assigned only after
     * they are created.
     */
    private DialogHolder logoutDialogHolder;
    public FrameLayout contentFrame;

    public final int mode = 2;
    /**
     * True from showLoading until SplashAdProvider reports onSplashFinished. While true,
     * shouldShowInterstitial returns false and onTaskFinished does not hide the splash.
     */
    protected boolean splashActive = false;

    protected MenuItem searchMenuItem;
    private String voiceLanguage;
	/**
	 * Splash layout inflated by onTaskStart and dropped again in hideSplashDelayed.
	 */
	private View splashView = null;
	/**
	 * Created while the activity is constructed, so delayed hides run on that thread's looper.
	 */
	private Handler handler = new Handler();
	public AdsManager adManager;
	protected BottomBannerManager bottomPanel;
	private boolean bannerEnabled = true;	
	protected boolean adsEnabledFlag=false;
	private List<NavigationDrawerItem> navigationItems;	
	protected ViewGroup mainLayout;
	protected SearchViewHelper searchController;
	protected SearchView searchView;
	protected DrawerLayout drawerLayout;
	protected ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private boolean drawerEnabled;
	private View drawerContainer;	
	/**
	 * Set by onUserLeaveHint, cleared in onResume and kept across recreation through the saved
	 * state. It is one of the conditions in shouldShowInterstitial.
	 */
	private boolean userLeaveHint = false;
	/**
	 * True while splashView is attached to contentFrame. It makes onTaskStart add the overlay only
	 * once and makes hide requests do nothing once the overlay is gone.
	 */
	private boolean splashShowing = false;
	/**
	 * Queued with Utilities.addPendingRunnable when the banner cannot load offline. onDestroy
	 * removes it through getOnDestroyTasks.
	 */
	private Runnable drawerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			showBottomBanner();
	    }
	};
	protected TaskFragmentFactory adHelper = new TaskFragmentFactory();

	/**
	 * Shares the class monitor with updateScreenName, so reads and writes of the static name do
	 * not interleave.
	 */
	protected static synchronized String getCurrentScreenName()
	{
        return currentScreenName;
	}
		
	/**
	 * Reports the activity start to Google Analytics. If an interstitial is due, it retries the
	 * splash ad load and puts up the overlay through onTaskStart. It then shows the ad at once,
	 * or, when isLoadingPending is true, stores that step for onTaskFinished.
	 */
	private void getHeader()
	{
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
        if(shouldShowInterstitial())
        {
            SplashAdProvider.getInstance().retryLoad();
            onTaskStart();
            if(!isLoadingPending())
            {
                showLoading();
            }
            else
            {
                pendingSplashAction = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showLoading();
                    }
                };
            }
        }
	}
	
	/**
	 * Shows the splash ad with the configured timeout in milliseconds. Both callbacks end in
	 * onAdShown, which hides the overlay 750 ms later only when no task is still loading.
	 * onSplashFinished clears splashActive first, so onTaskFinished can hide the splash later. The
	 * provider reads the activity's paused flag through isActivityPaused.
	 */
	private void showLoading()
	{
        splashActive=true;
        SplashAdProvider.getInstance().showSplashAd(new SplashAdCallback()
        {
            @Override
            public void onAdShown()
            {
                if(!isLoadingPending())
                {
                    hideSplashDelayed(750L);
                }
            }

            @Override
            public void onSplashFinished(AdLoadStatus adLoadStatus)
            {
                splashActive=false;
                onAdShown();
            }

            @Override
            public boolean isActivityPaused()
            {
                return paused;
            }
        }, BritannicaAppliction.getInstance().settings.Config_SplashScreen_SplashTimeMiliSec);
	}

	/**
	 * Takes the title from attachTaskFragment and the subtitle from resumeTracking, and turns null
	 * into "" so setNavigationTitles can call equals on both.
	 */
	private ActivityTitles hideLoading()
	{
        String title = attachTaskFragment();
        if (title == null)
        {
            title = "";
        }
        String secondTitle= resumeTracking();
        if (secondTitle == null)
        {
            secondTitle = "";
        }

		return new ActivityTitles(title, secondTitle);
	}

	/**
	* set status: open/closed
	*/
	private void isReady2()
	{
		// drawerLayout and drawerList are assigned in setupDrawer, which is also where
		// drawerEnabled becomes true; until then the toggle does nothing.
		if(drawerEnabled)
		{
			if(drawerLayout.isDrawerOpen(drawerList))
			{
				drawerLayout.closeDrawer(drawerList);
			}
			else
			{
				drawerLayout.openDrawer(drawerList);
			}
		}
	}

	private void closeDrawerIfOpen()
	{
		if(drawerEnabled)
		{
			if(drawerLayout.isDrawerOpen(drawerList))
			{
				drawerLayout.closeDrawer(drawerList);
			}
		}
	}
	
	private void setActionBarBackground()
	{
		// The cast requires action_bar_background to be a layer-list drawable; any other type
		// throws ClassCastException. createSearchBar's catch then logs it.
		LayerDrawable ld = (LayerDrawable) getResources().getDrawable(R.drawable.action_bar_background);
		getActionBar().setBackgroundDrawable(ld);        
	}

	/**
	 * Each array entry is split on ';'. Fields 0 and 1 go to the item, field 2 must name a
	 * NavigationAction constant, and field 3 is optional. For example "a;b;LogoutAction" has
	 * length 3, so the fourth argument is null. An unknown action name makes valueOf throw
	 * IllegalArgumentException, and fewer than three fields throw ArrayIndexOutOfBoundsException.
	 */
	private void loadDrawerItems()
	{
		drawerItems = new ArrayList<NavigationDrawerItem>();
		String[] drawerItemsStrings = getResources().getStringArray(R.array.DrawerItems);
		for (String drawerItemString: drawerItemsStrings)
		{
			String[] itemData = drawerItemString.split(";");
			int length = itemData.length;
			drawerItems.add(new NavigationDrawerItem(itemData[0], itemData[1],
					NavigationAction.valueOf(itemData[2]),
					length > 3 ? itemData[3] : null));
		}		
	}

    /**
     * Default analytics screen name. Subclasses override it, and updateScreenName copies it into
     * the shared static.
     */
    protected String getScreenName()
    {
        return Analytics.ScreenNames.dictionary;
    }

    @Override
    protected Class<? extends TaskFragment> getTaskFragmentClass()
    {
        return TaskFragment.class;
    }

	private class DrawerItemClickListener implements ListView.OnItemClickListener
	{
		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
            // The adapter was built from the same visibleDrawerItems list, so the clicked row and
            // the action match.
            NavigationAction itemClicked = visibleDrawerItems.get(position).ActivityEnum;
            selectedDrawerPosition = position;

            // A row can only be clicked while the drawer is open, so this toggle closes it.
            BaseDrawerActivity.this.isReady2();
			String className = getClassName();	


			String eventName = itemClicked + Analytics.EventNames.click;
			Analytics.sendEvent(Analytics.category, Analytics.ActionNames.navigationDrawerAction, eventName);
			Log.d("DrawerItemClick", eventName);			
			
			// Logout and remove-ads run here without leaving the screen, so the finish check below
			// skips them.
			if(itemClicked == NavigationAction.LogoutAction)
			{
				BaseDrawerActivity.this.showLogoutDialog();
			}
			else if(itemClicked==NavigationAction.RemoveAdsAction)
            {
                Utilities.startPurchase(BaseDrawerActivity.this);
            }
			else
			{
				// Compares fully qualified class names. Choosing the current screen returns at
				// once and keeps the activity open.
				if(!className.equals(Navigator.getActivityClassName(itemClicked)))
				{
					Navigator.navigateTo(itemClicked, BaseDrawerActivity.this, new Navigator.IntentCallback()
					{
						@Override
						public void onIntentReady(Intent intent)
						{
							// Together with overridePendingTransition(0, 0) after finish, this
							// makes the switch between drawer screens happen with no animation.
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						}
					});
				}
				else
				{
					return;
				}
			}
						
			// After navigating away, the current activity finishes so screens do not pile up. The
			// one named home class stays underneath.
			if(itemClicked != NavigationAction.LogoutAction 
				&& itemClicked!=NavigationAction.RemoveAdsAction
				&& itemClicked != NavigationAction.ChangeMutliChoiceSoundState 
				&& !className.equals("com.weltevex.activities.HomeActivity"))

	{
				finish();
				overridePendingTransition(0, 0);
	}
}
	}
	
	/**
	 * navigationItems records which list object this activity displayed. onResume compares it with
	 * the shared visibleDrawerItems, which another instance may have rebuilt, to detect a stale
	 * drawer. The adapter receives the last measured height.
	 */
	private void updateDrawerAdapter()
	{		
		navigationItems = visibleDrawerItems;
		NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(this, visibleDrawerItems);
		adapter.setTotalHeight(lastContentHeight);
		drawerList.setAdapter(adapter);		
		drawerList.setItemChecked(selectedDrawerPosition, true);
		drawerLayout.invalidate();		
	}
	
	/**
	 * Cancel only logs an analytics event. Logout shows progress and starts the logout with
	 * request code 101. getCallbackFor builds the matching callback, which hides progress and
	 * dismisses this dialog.
	 */
	private void showLogoutDialog()
	{		
		logoutDialogHolder = new DialogHolder();
		
		 View.OnClickListener logoutListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				logoutDialogHolder.dialog.showProgress();
				// 101 identifies the logout request, see getTaskCallback
				LoginHelper.logoutCurrentUser(BaseDrawerActivity.this, 101);
			}
		};

		View.OnClickListener cancelListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
            	String eventName = Analytics.EventNames.logoutUserCancel;
            	Analytics.sendEvent(Analytics.ScreenNames.userManagment, Analytics.ActionNames.userManagmentAction, eventName);
			}
		}; 
		
		ButtonSpec[] buttons = new ButtonSpec[] {
				new ButtonSpec(cancelListener, getString(R.string.logout_negative_btn)),
				new ButtonSpec(logoutListener, getString(R.string.logout_positive_btn), true, null, false)
				};
		
		logoutDialogHolder.dialog = new PopupDialog(this, null, getString(R.string.Logout_msg_sure_to_logout), buttons);
		logoutDialogHolder.dialog.show();
	}
	
	/**
	 * Schedules the overlay removal after timeout ms. splashShowing is checked again when the
	 * runnable runs, so a second scheduled hide finds it false and does nothing. The removal
	 * restores the content and the action bar, then calls the onSplashHidden hook.
	 */
	private void hideSplashDelayed(long timeout)
	{
		if(splashShowing)
		{
		    handler.postDelayed(new Runnable()
			{
                @Override
                public void run()
                {
                    if(splashShowing)
					{
						contentFrame.removeView(splashView);
						contentWrapper.setVisibility(View.VISIBLE);
						splashView = null;
						getActionBar().show();
						splashShowing = false;
						onSplashHidden();
					}
				}
			}, timeout);
		}
	}
	
	/**
	 * Static and synchronized, sharing the monitor with getCurrentScreenName.
	 */
	public static synchronized void updateScreenName(BaseDrawerActivity act)
	{		
		currentScreenName = act.getScreenName();
	}

    /**
     * Mutes or unmutes the music and system streams around voice recognition: true in sendMessage,
     * false at once when no recognizer is installed, and false two seconds after onResume. It
     * does nothing while Utilities.hasObservableValue() is true.
     */
    private void setBusy2(boolean value)
    {
        if(!Utilities.hasObservableValue()) {
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, value);
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, value);
        }
    }

	@Override
	public TaskFragmentFactory getTaskFactory()
	{		
		return adHelper;
	}

    /**
     * Returns the action bar title; null is shown as an empty title.
     */
    protected abstract String attachTaskFragment();

    /**
     * Sets the title and, only when it is non-empty, a colored subtitle. It then enables the home
     * button that opens the drawer or finishes the activity.
     */
    public void setNavigationTitles(Intent intent)
	{
		ActivityTitles titles = hideLoading();
		Log.d("setNavigationTitles", "title " + titles.title);
		Log.d("setNavigationTitles", "subTitle " +titles.subTitle);

		getActionBar().setTitle(titles.title);
		if(!titles.subTitle.equals(""))
		{			
			// getColor returns ARGB, and substring(2) drops the alpha digits for the HTML font
			// tag. For example 0xFF336699 gives "ff336699", then "#336699".
			String color = "#" + Integer.toHexString(getResources().getColor(R.color.actionbar_subtitle)).substring(2);
		    CharSequence styledText = Html.fromHtml("<font color='" + color + "'>" + titles.subTitle + "</font>");
		    getActionBar().setSubtitle(styledText);
		}
		getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

	}

	/**
	 * Inflates the options menu and binds its SearchView to a SearchViewHelper, which logMessage
	 * later relies on. A failure in the first block logs and returns before any styling.
	 */
	protected void createSearchBar(Menu menu)
	{
        try
		{
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.options_menu, menu);

			searchView = (SearchView) menu.findItem(R.id.search).getActionView();
			searchController = new SearchViewHelper(this, searchView);

            searchMenuItem = menu.findItem(R.id.search);
			searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			int color = getResources().getColor(R.color.white);
			setTitleColor(color);
			searchView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			setActionBarBackground();
			getActionBar().setIcon(R.drawable.ic_launcer_icon);
			searchView.clearFocus();			
			Utilities.hideSoftKeyboard(this);									
		} catch (Exception e) {
            	Log.e(TAG, "[createSearchBar] " + "exception=" + e.toString());
            	return;
            }

		// Finds the platform's internal search text and plate views by resource name. Any failure
		// there is ignored, so the search bar still works without the custom hint, width and
		// background.
		try
		{
	        EditText searchEditText = (EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
	        searchEditText.setHint(R.string.bar_query_hint);
	        
	        searchView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.search_view_max_width));
	        
	        View underline = searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null));
		    underline.setBackgroundResource(R.drawable.rounded_corners);		
		}
		catch(Exception e) {
		}
	}

	/**
	 * MessageSink entry that takes requestData as the speech language. Offline, it only shows the
	 * network error. Otherwise it mutes the music and system streams and starts the recognizer
	 * with request code 1234, with a prompt naming the language in the app's language.
	 * onActivityResult handles that code.
	 */
	@Override
	public void sendMessage(String requestData)
	{
		voiceLanguage = requestData;
		if(!Utilities.isNetworkAvailable())
		 {
			  Utilities.showNetworkError(this);
		 }
		else
		{
			setBusy2(true);
			try
			{
				Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_prompt) + " ("
						 + (new Locale(requestData).getDisplayName(new Locale(getString(R.string.cur_lang)))) + ")");
				voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, requestData);
                startActivityForResult(voiceIntent, 1234);
			}
			catch (ActivityNotFoundException a)
			{
				// No recognizer is installed, so no result will arrive; the streams are unmuted
				// here instead of waiting for onResume.
				setBusy2(false);
				MessageDialog.showMessage(BaseDrawerActivity.this,
			        getString(R.string.error_voice_recognizer_not_available),
			        false);
			}
		}
	}
	
	protected void setBannerEnabled(boolean enabled)
	{
		bannerEnabled = enabled;
	}
			
	/**
	 * A recognizer result with data opens VoiceRecDialog with the matches. A cancelled recognition
	 * with null data falls through to the checks below. A primaryErrorCode result from any request
	 * finishes the activity. All other results go to ObserverHub first and reach super only when
	 * it does not handle them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent)
	{   
	    // Check which request it is that we're responding to
	    if (requestCode == 1234 && returnedIntent != null)
	    {
	    	Utilities.cancelBackgroundTimer();
			ArrayList<String> matches = returnedIntent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			VoiceRecDialog vrd = new VoiceRecDialog(BaseDrawerActivity.this, matches, this);
			vrd.show();
	    }
        else if(resultCode == AppConstants.ErrorCodes.primaryErrorCode)
        {
            finish();
        }
	    else
	    {
			if(!ObserverHub.getInstance().handleActivityResult(requestCode, resultCode, returnedIntent))
			{
				super.onActivityResult(requestCode, resultCode, returnedIntent);
			}
	    }
	}
	
	/**
	 * Returns the action bar subtitle; null or empty means none is shown.
	 */
	protected abstract String resumeTracking();

	@Override
	public void logMessage(String text)
	{
		// Submits the text as a search query; searchController exists only after createSearchBar
		// has succeeded.
		searchController.onQueryTextSubmit(text);
	}	

	protected abstract void reportNetworkError();
	
	class DialogHolder
	{
	    PopupDialog dialog;
	}

	/**
	 * Runnables that onDestroy removes from the Utilities pending queue, so none runs for a
	 * destroyed activity. Subclasses can add their own.
	 */
	protected ArrayList<Runnable> getOnDestroyTasks()
	{
		ArrayList<Runnable> pendingRunnables = new ArrayList<Runnable>();
		pendingRunnables.add(drawerRunnable);
		return  pendingRunnables;
	}
	
	/**
	 * Default for the showDrawerKey extra when the intent does not carry it.
	 */
	protected boolean isDrawerDefault()
	{
		return true;
	}
	
	protected boolean shouldShowShadowLine()
	{
		return true;
	}
 
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
	    super.onPostCreate(savedInstanceState);
	    // drawerToggle is null when setupDrawer skipped it. Syncing after the state restore makes
	    // the hamburger icon match the drawer.
	    if(drawerEnabled && drawerToggle != null)
	    {
	    	drawerToggle.syncState();
	    }
	}

	/**
	 * Called from setContentView after drawerContainer and drawerLayout are found. drawerEnabled
	 * becomes true even when showDrawer is false, so the list is filled and clickable either way.
	 */
	protected void setupDrawer()
	{		
		boolean showDrawer    = isDrawerDefault();
		drawerEnabled = true;

		Bundle bundle = getIntent().getExtras();
		if ( bundle != null )
		{
			showDrawer = bundle.getBoolean( showDrawerKey, isDrawerDefault() );
		}
		
		drawerList = (ListView) drawerContainer.findViewById(R.id.left_drawer);			
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		refreshDrawerItems();

		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		if(!showDrawer)
		{
			return;
		}

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.hamburger, R.string.empty, R.string.empty)
		{
			@Override
			public void onDrawerOpened(View drawerView)
			{
				Utilities.hideSoftKeyboard(BaseDrawerActivity.this);
	            super.onDrawerOpened(drawerView);	            
				Analytics.sendEvent(Analytics.category, Analytics.ActionNames.navigationDrawerAction, Analytics.EventNames.drawerOpen);
				Log.d("DrawerOpen", "DrawerOpen");
	        }
			
			@Override
			public void onDrawerClosed(View drawerView)
			{
		    	super.onDrawerClosed(drawerView);
		    	Analytics.sendEvent(Analytics.category, Analytics.ActionNames.navigationDrawerAction, Analytics.EventNames.drawerClosed);				
				Log.d("onDrawerClosed", "onDrawerClosed");
		    }					
		};
		
		drawerLayout.setDrawerListener(drawerToggle);
		// Rebuilds the drawer whenever the container height changes, so the adapter gets the new
		// total height. For example, the first pass measures 1200 against -999, stores it and
		// rebuilds; later passes at 1200 do nothing; a rotation to 700 rebuilds again.
		ViewTreeObserver vto = drawerContainer.getViewTreeObserver();
		if (vto.isAlive())
		{
		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		    {
	            @SuppressLint("NewApi")
				@Override
	            public void onGlobalLayout()
	            {
	            	Log.i("onGlobalLayout", "height: " + drawerContainer.getHeight());
	            	if(lastContentHeight != 0 && lastContentHeight != drawerContainer.getHeight())
	            	{
	            		lastContentHeight = drawerContainer.getHeight();
		            	refreshDrawerItems();	            		
	            	}	            	
	            }	            
	         });
		}		
	}
	
	/**
	 * Reapplies the titles from the current intent; called from onCreateOptionsMenu and onResume.
	 */
	public void refreshTitles()
	{
		setNavigationTitles(getIntent());		
	}

    /**
     * An interstitial is due only when the app was in the background, the user left it, no splash
     * is running, and the time away exceeds the configured minutes. For example, 5 minutes gives
     * 300000 ms, and 6 minutes away (360000 ms) returns true. A missing preference defaults to
     * now, giving 0 elapsed and false.
     */
    protected boolean shouldShowInterstitial()
    {
        boolean result = false;
        if (Utilities.isInBackground() && userLeaveHint && !splashActive)
        {
            long currentTime = System.currentTimeMillis();
            long previousUsageTime = SharedPrefs.getLong("PREF_PREVIOUS_USAGE_TIME", currentTime);
            result = (currentTime - previousUsageTime > BritannicaAppliction.getInstance().settings.Config_Ad_Interstital_X_Minute_In_Background * 60 * 1000);
        }
        return result;
    }

	@Override
	protected void onTaskStart() {
        // Hides the action bar and the content, then stacks the splash over them in contentFrame,
        // only once per overlay.
        if(!splashShowing) {
            getActionBar().hide();
            contentWrapper.setVisibility(View.GONE);

            LayoutInflater inflater = LayoutInflater.from(this);
            splashView = inflater.inflate(R.layout.splashscreen, null);
            contentFrame.addView(splashView);
            splashShowing = true;
        }
	}

	protected boolean isSplashShowing()
	{
		return splashShowing;
	}
	
	/**
	 * Hook run after the splash overlay is removed; empty by default.
	 */
	protected void onSplashHidden()
	{
		
	}
	
	@Override
	protected void onTaskFinished() {
		// A splash ad was waiting for this task, so it starts now and its callback hides the
		// overlay later. Otherwise the overlay goes after 500 ms unless an ad is still active.
		if(pendingSplashAction != null)
		{
			pendingSplashAction.run();
			pendingSplashAction = null;
		}
		else if(!splashActive)
		{
			hideSplashDelayed(500L);
		}
	}
	
	@Override
	protected boolean isAccessAllowed()
	{
		return true;
	}

    protected boolean isAdEnabled()
    {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Log.d(TAG, "on [onCreateOptionsMenu]");
        // If super throws, this stays false and the menu is not shown. If a later step throws,
        // super's result is still returned.
        boolean rtn=false;
        try
        {
            rtn =super.onCreateOptionsMenu(menu);

            this.createSearchBar(menu);
            this.refreshTitles();
            // The voice search item is removed for the offline dictionary.
            if(AppConstants.isOfflineDictionary==true)
            {
                menu.removeItem(R.id.action_speech);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[onCreateOptionsMenu] exception=" + e.toString());
        }
        return rtn;
    }

    /**
     * An open drawer is only closed; the press does nothing else. At the task root, unless the
     * app was opened by a link, the share dialog may be shown instead of leaving.
     */
    @Override
    public void onBackPressed()
    {
        if(drawerLayout.isDrawerOpen(drawerList))
        {
            closeDrawerIfOpen();
            return;
        }
        if(isTaskRoot() && !ApplicationData.getInstance().appIsOpenedByLink)
        {
            // Any int modulo 1 is 0, so loadCounterMatch is always true and only isShareVisible
            // decides whether the share dialog replaces the exit.
            int showCaloriesCounter = SharedPrefs.getInt("PREF_APP_LOAD_COUNTER_KEY", 1);
            int ValueCriteria=1;
            boolean loadCounterMatch =showCaloriesCounter % ValueCriteria == 0;
            boolean isVisible = SharedPrefs.getBoolean("isShareVisible",true);
            if(loadCounterMatch && isVisible)
            {
                ShareAppDialog dialog = new ShareAppDialog(this);
                dialog.show();
            }
            else {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy.
        ObserverHub.getInstance().addObserver(this);
        LoginHelper.addLoginObserver(this);
        if (savedInstanceState != null)
        {
            // Restores the leave flag across recreation so shouldShowInterstitial in the following
            // onStart still sees it.
            userLeaveHint = savedInstanceState.getBoolean("USER_LEAVE_HINT_KEY");
        }

        //store screen size
        BritannicaAppliction application = BritannicaAppliction.getInstance();
        // Screen size is measured once per application and kept on the application object.
        if(application.screenSize == null)
        {
            Display display = getWindowManager().getDefaultDisplay();
            application.screenSize = new Point();
            display.getSize(application.screenSize);
        }

        try
        {
            // Each created activity installs a new CrashReporter as the process-wide default
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
            navigationItems = new ArrayList<NavigationDrawerItem>(0);
            setupAds();
        } catch (Exception e) {
            Log.e(TAG, "[onCreate - Base] " + "exception=" + e.toString());
        }

        String language = getString(R.string.cur_lang);
        // Until LANGUAGE_PREF_SET is true, each create stores cur_lang as the preferred language
        // and whether it is English. Once it is set, the stored language is read with "en" as
        // fallback. Either way, the chosen locale is written into the resources configuration.
        boolean languageInfoExists = SharedPrefs.getBoolean("LANGUAGE_PREF_SET", false);
        if(languageInfoExists)
        {
            language = SharedPrefs.getString(getString(R.string.PREF_LANGUAGE), "en");
        }
        else
        {
            SharedPrefs.putString(getString(R.string.PREF_LANGUAGE), getString(R.string.cur_lang));
            SharedPrefs.putBoolean(getString(R.string.PREF_LANGUAGE_ENGLISH), getString(R.string.cur_lang).equals("en"));
        }
        Resources resources=getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = new Locale(language);
        resources.updateConfiguration(conf, dm);

        // Stored voice language, "en-US" if none is stored. sendMessage replaces it with each new
        // request.
        voiceLanguage = SharedPrefs.getString(getString(R.string.PREF_VOICE_REC_LANG), "en-US");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        // Volume keys always adjust the music stream with the system UI shown, and the menu key
        // toggles the drawer. Only other keys reach super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_MENU:
                isReady2();
                break;
            default:
                handled = false;
                break;
        }
        if(!handled)
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.d("onOptionsItemSelected", String.valueOf(item.getItemId()));
        // While drawerEnabled is true, every item other than speech, including home, toggles the
        // drawer. The finish and super branches run only when setupDrawer has not run.
        if(item.getItemId()==R.id.action_speech)
        {
            SpeechLanguageDialog slrd = new SpeechLanguageDialog(this, this);
            slrd.show();
        }
        else if (drawerEnabled)
        {
            isReady2();
        }
        else if (item.getItemId() == android.R.id.home)
        {
            this.finish();
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Later getIntent calls, such as the referrer in onResume and the titles, then see the new
        // intent.
        setIntent(intent);
        Log.i(getClass().getSimpleName(), "onNewIntent");
        refreshAds();
    }

    @Override
    protected void onDestroy()
    {
        Utilities.removePendingRunnables(getOnDestroyTasks());
        ObserverHub.getInstance().removeObserver(this);
        LoginHelper.removeLoginObserver(this);
        if(adManager != null){
            adManager.destroyNative();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The background timer started here is cancelled in onResume and on a voice result. The
        // search query is cleared so a returning user sees an empty field.
        Utilities.startBackgroundTimer();
        if(searchView!=null)
        {
            searchView.setQuery("",false);
            searchView.clearFocus();
        }
        if(adManager != null)
        {
            adManager.pauseNative();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        Log.d("onRestart", "onRestart");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        AdWordsConversionReporter.registerReferrer(this.getApplicationContext(), this.getIntent().getData());
        BritannicaAppliction.getInstance().currentActivity = this;
        userLeaveHint = false;
        Log.i(getClass().getSimpleName(), "Is root = " + isTaskRoot());
        // On restart, only the task root survives: it recreates itself with the drawer marked for
        // reparsing, and every other instance finishes.
        if(ApplicationData.getInstance().isRestarting)
        {
            if(isTaskRoot())
            {
                ApplicationData.getInstance().isRestarting = false;
                shouldReloadDrawer = true;
                recreate();
            }
            else
            {
                finish();
            }
        }
        else
        {
            this.refreshTitles();
            Utilities.cancelBackgroundTimer();
            Utilities.appContext = this;
            if( applicationId.equals("") )
            {
                applicationId = getResources().getString( R.string.applicationId );
            }

            AppEventsLogger.activateApp( this, applicationId );
            this.refreshAds();
            // Without a drawer, only the error flag is reset; the drawer checks below need the
            // lists that setupDrawer fills.
            if(!drawerEnabled)
            {
                errorShown = false;
                return;
            }

            // A rebuild happens when flagged or when another instance replaced the shared visible
            // list since this drawer was filled.
            if(drawerNeedsRefresh || !visibleDrawerItems.equals(navigationItems))
            {
                refreshDrawerItems();
                drawerNeedsRefresh = false;
            }
            errorShown = false;
            closeDrawerIfOpen();
            UpgradeDialog.showIfOutdated(this);

            // Unmutes the streams 2 s after resuming, which covers the return from the speech
            // recognizer that sendMessage muted for.
            Handler handler = new Handler();
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    setBusy2(false);

                }
            };
            handler.postDelayed(r, 2000);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("USER_LEAVE_HINT_KEY", userLeaveHint);
        // Application data is saved only when this is the single started instance.
        if(activeCount == 1)
        {
            ApplicationData.getInstance().saveState();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        BritannicaAppliction.getInstance().currentActivity = this;
        // getHeader reads the previous usage time before saveLastUsageTime overwrites it. Swapping
        // these calls would make the elapsed time near zero and never show an interstitial.
        getHeader();
        Utilities.saveLastUsageTime();
        activeCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activeCount--;
        // The last visible instance stopping records when the app went to the background.
        if(activeCount == 0){
            Utilities.saveLastUsageTime();
        }
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        userLeaveHint = true;
    }

    public void bringShadowToFront()
    {
        // The shadow is found by the tag that setContentView gave it; it is absent when
        // shouldShowShadowLine returned false.
        View shadow = contentWrapper.findViewWithTag("SHADOW_LINE_TAG");
        if(shadow != null)
        {
            shadow.bringToFront();
        }
    }

    public void setupAds()
    {
        if(isAdEnabled())
        {
            // The manager is created once and reused on later calls. The native banner is used
            // only when the subclass opts in and the application config enables it.
            adManager = adManager == null ? new AdsManager(Utilities.isAdsEnabled(), this, this,(showNativeBanner() && BritannicaAppliction.getInstance().settings.Config_show_native_ad_banner)) : adManager;
            adManager.setUseBackgroundColor(adsEnabledFlag);
        }
    }

    protected boolean showNativeBanner()
    {
        return false;
    }

    /**
     * Returns true only when a bottom panel was built. Offline, it queues drawerRunnable to retry
     * and returns false. A missing mainLayout or any exception also returns false.
     */
    public boolean showBottomBanner()
    {
        boolean result = false;
        if(bannerEnabled)
        {
            if (!Utilities.isNetworkAvailable())
            {
                Utilities.addPendingRunnable(drawerRunnable);
            }
            else
            {
                try
                {
                    Log.d("WelteVexBanner", "createBottomPanel");
                    if(mainLayout == null)
                    {
                        mainLayout = (ViewGroup) findViewById(R.id.mainLayout);
                        if(mainLayout == null)
                        {
                            return result;
                        }
                    }
                    Log.d("WelteVexBanner", "mainLayout != null");
                    createBottomPanel();
                    // true & x equals x, so the result is the panel manager's own result.
                    result = true & bottomPanel.createBottomPanelForActivity();
                }
                catch (Exception e)
                {
                    Log.e(TAG, "[createBottomPanel] " + "exception=" + e.toString());
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(int layoutResID)
    {
        // The subclass layout is nested, not used as the root: drawer_layout becomes the content
        // view and the requested layout is inflated into contentWrapper inside contentFrame.
        // setupDrawer needs the views found here, and the banner needs mainLayout.
        super.setContentView(R.layout.drawer_layout);
        drawerContainer = findViewById(R.id.drawerContainer);
        drawerLayout = (DrawerLayout) drawerContainer.findViewById(R.id.drawer_layout);
        contentFrame = (FrameLayout) drawerContainer.findViewById(R.id.content_frame);

        contentWrapper = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        getLayoutInflater().inflate(layoutResID, contentWrapper, true);
        contentFrame.addView(contentWrapper);


        this.mainLayout = (ViewGroup) findViewById(R.id.mainLayout);
        if(this.mainLayout!=null)
        {
            this.mainLayout.setBackgroundColor(getResources().getColor(R.color.screen_bottom_part_background));
        }
        setupDrawer();

        if(!drawerEnabled)
        {
            getActionBar().setHomeButtonEnabled(true);
        }

        if(isAdEnabled())
        {
            showBottomBanner();
        }

        // Added after the inflated layout, so the FrameLayout draws the shadow line on top of it.
        if(shouldShowShadowLine())
        {
            ContextThemeWrapper contextTheme = new ContextThemeWrapper(this, R.style.BottomShadowLine);
            View shadow = new View(contextTheme, null, 0);
            shadow.setTag("SHADOW_LINE_TAG");
            shadow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.shadow_height)));
            contentWrapper.addView(shadow);
        }
    }

    /**
     * Builds a new manager on each call, so every showBottomBanner attaches a new panel manager to
     * mainLayout.
     */
    protected void createBottomPanel()
	{
		LayoutInflater layoutInflater = getLayoutInflater();
		bottomPanel = new BottomBannerManager(this, mainLayout, layoutInflater);
	}
	
	protected String getClassName()
	{
        // Runtime class name, compared with Navigator targets and with the home class string.
        return getClass().getName();
	}

	@Override
	public void update(Observable observable, Object data){
		refreshDrawerItems();
		if(data instanceof NoAdsChangedEvent){
			if(((NoAdsChangedEvent)data).noAds){
				if (adManager != null) {
					adManager.hideDfpBanner();
				}
				reportNetworkError();
			}
		}
	}

	/**
	 * Filters the parsed list for the user. Logged-in users lose PreRegister, logged-out users
	 * lose Logout, logged-out and Facebook users lose ChangePassword, and RemoveAds is hidden once
	 * ads are disabled. For example, a Facebook user with ads off sees neither PreRegister,
	 * ChangePassword nor RemoveAds.
	 */
	protected void refreshDrawerItems()
	{
		if(!drawerEnabled)
		{
			return;
		}
		
		if(drawerItems == null || shouldReloadDrawer)
		{
			loadDrawerItems();
			shouldReloadDrawer = false;
		}		
		
		boolean registeredUser = ApplicationData.getInstance().getUserDetails().isLoggedInUser();
		boolean isFaceBookUser = ApplicationData.getInstance().getUserDetails().isFaceBookUser;
		
		boolean loggedInUser = registeredUser || isFaceBookUser;
        boolean showUpgradeToPremium=Utilities.isAdsEnabled();
        visibleDrawerItems = new ArrayList<NavigationDrawerItem>();
        for(NavigationDrawerItem item : drawerItems)
        {
			if((loggedInUser && item.ActivityEnum == NavigationAction.PreRegisterActivity)
				|| (!loggedInUser && item.ActivityEnum== NavigationAction.LogoutAction)
				||((!loggedInUser || isFaceBookUser==true) && item.ActivityEnum==NavigationAction.ChangePasswordActivity)
                ||(!showUpgradeToPremium && item.ActivityEnum==NavigationAction.RemoveAdsAction))
			{
				continue;
			}
			visibleDrawerItems.add(item);
		}
		updateDrawerAdapter();
	}

    /**
     * Hook run after the logout callback closes the dialog; empty by default.
     */
    protected void onLogoutComplete()
    {

    }

	public void showErrorDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String errorMessage =  getResources().getString(R.string.error_uncaught_message);
		builder.setMessage(errorMessage)
		       .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener()
		       {
		           @Override
		           public void onClick(DialogInterface dialog, int id)
		           {
		        	   // Confirming closes every screen except the named home class.
		        	   if(!getClassName().equals("com.weltevex.activities.HomeActivity"))
					   {
                           finish();
					   }
		               dialog.dismiss();
		           }				           
		       });
		if(!errorShown && !isFinishing())
		{
			builder.create().show();
		}
		
		// Set even when the activity is finishing and nothing was shown, so later calls stay
		// silent until onResume clears it.
		errorShown = true;		
	}
	
	public void refreshAds(){
		if(adManager != null){
			adManager.resumeNative();
		}
	}

	protected View getContentView()
	{
		// Child 0 of contentFrame; splashView is always appended after contentWrapper, so the
		// overlay is not returned here.
		return contentFrame.getChildAt(0);
	}

	@Override
	public UiCallback getCallbackFor(int requestCode){
		// The superclass callback wins; this one is used only when it has none.
		UiCallback callback = super.getCallbackFor(requestCode);
		if(callback == null)
		{
			switch (requestCode)
			{
				// logout request
				case 101:
					callback = new UiCallback()
					{
						@Override
						public void showMessage(String message)
						{
							// A message from the logout closes the dialog without calling
							// onLogoutComplete.
							logoutDialogHolder.dialog.hideProgress();
							logoutDialogHolder.dialog.dismiss();
						}

						@Override
						public void setBusy(boolean result)
						{
							// Any busy report, whatever its value, closes the dialog and runs
							// onLogoutComplete.
							logoutDialogHolder.dialog.hideProgress();
							logoutDialogHolder.dialog.dismiss();
							onLogoutComplete();
						}
					};
					break;
				default:
					break;
			}
		}
		return callback;
	}
}
