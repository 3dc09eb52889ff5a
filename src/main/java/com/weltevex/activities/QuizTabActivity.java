/*
 * Hosts a three-tab quiz screen with multiple choice, flashcards and a word list, backed by a
 * TabManager. The starting tab comes from saved state, intent extras or a stored preference, and a
 * tip dialog is shown once per list kind. onCreate and onNewIntent both run setupTabHost, which
 * adds the tabs, selects one and then shows either the tip dialog or the tab host.
 * newIntentPending makes setupTabHost skip that last step, so onNewIntent can do it with the new
 * intent. The registration values read and written through the RegistrationHost and QuizControls
 * methods live in the task fragment, and task clients and UI callbacks are looked up first among
 * the attached BaseFragments.
 */
package com.weltevex.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.activities.RegistrationActivity.RegistrationState;
import com.elmerel.common.activities.TaskFragmentActivity.TaskFragmentFactory;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.dialog.PopupDialog.ButtonSpec;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.BaseFragment;
import com.elmerel.common.modules.FavoriteHelper;
import com.elmerel.common.modules.ListTypesLoader;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.TabManager;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.fragments.RegistrationFragment.RegistrationHost;
import com.elmerel.common.views.PreLoginView.ActivityFlags;
import com.weltevex.fragment.FlashCardFragment;
import com.weltevex.fragment.MultiChoiceFragment;
import com.weltevex.fragment.WordListFragment;
import com.weltevex.quiz3.QuizListPresenter;
import com.weltevex.quiz2.QuizControls;
import com.weltevex.resources.R;

import java.util.ArrayList;
import java.util.Observable;

public class QuizTabActivity extends BaseDrawerActivity 
				implements RegistrationHost, QuizControls {
	/**
	 * Set at the end of onCreate and cleared in onStop, so other code sees it only between those
	 * two callbacks.
	 */
	public static QuizTabActivity instance;
	TabHost tabHost;
	TabManager tabManager;
	private final float minDistance = 60f;
	/**
	 * True from onNewIntent until the next onPause; while it is set, setupTabHost leaves showing
	 * the initial content to onNewIntent.
	 */
	private boolean newIntentPending = false;
	/**
	 * Set by readPreviewState, cleared by the dialog's button and saved in onSaveInstanceState;
	 * while it is true, selecting the game tab does not release its presenter.
	 */
	public boolean previewDialogVisible = true;
	
	/**
	 * Resolves a TaskClient in three steps: the first attached BaseFragment whose ad settings
	 * return a non-null client wins, then a callback still pending in FavoriteHelper for the
	 * position, and only then the default factory. Entries that are not BaseFragment, including
	 * null ones, fail the instanceof test and are skipped.
	 */
	public TaskFragmentFactory dataResolver = new TaskFragmentFactory() {
		@Override
		public TaskClient resolve(TaskFragment fragment, long position) {
			TaskClient adaptor = null;
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (!(f instanceof BaseFragment))
					continue;
				BaseFragment bf = (BaseFragment) f;
				if (bf.getAdSettings()!=null)
					adaptor = bf.getAdSettings().resolve(fragment, position);
				if (adaptor!=null)
					return adaptor;
			}

			adaptor = FavoriteHelper.takePendingCallback(position);
			if (adaptor==null)
				adaptor = super.resolve(fragment, position);

			return adaptor;
		};
	};

	
	/**
	 * Returns the literal string "null" when the extra is absent, so callers compare with equals;
	 * the intent must carry an extras bundle because getExtras() is dereferenced directly.
	 */
	private String getOpenedWithTabExtra(){
		Object extra = this.getIntent().getExtras().get("ACTIVITY_OPENED_WITH_TAB_INTENT");

		if (extra != null)
			return extra.toString();
		else
			return "null";
	}
	
	/**
	 * Clears the host's tabs and removes the three tab fragments, each in its own transaction
	 * executed at once, so setupTabHost can add fresh ones; a tag with no fragment is skipped.
	 */
	private void attachTabs(){
		tabHost.clearAllTabs();;
		attachFragment(tabManager.getFragment("GameTab"));
		attachFragment(tabManager.getFragment("FlashcardsTab"));
		attachFragment(tabManager.getFragment("ListTab"));
	}
	
	private int initTabsAndGetIndex(Resources resources, Bundle savedInstanceState){
		int initialTabIndex = 0;
		
		// The start index stays 0 (game tab) for teaser launches, and otherwise changes only for
		// live-tile launches or private lists. A private list takes the stored last tab even when
		// launched from a live tile. A public list from a live tile takes the tab extra,
		// defaulting to 2 (list tab).
		if(!getIntent().getExtras().getBoolean("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER")
			&& (getIntent().getExtras().getBoolean("CALLED_FROM_LIVE_TILE") || ApplicationData.getInstance().CurrentListItems.isPrivateList)){
			if (ApplicationData.getInstance().CurrentListItems.isPrivateList){
				String privateListTabIntex = "PREF_LAST_PRIVATE_LIST_TAB_SHOWN";
				if(SharedPrefs.contains(privateListTabIntex))
					initialTabIndex = tabNameToIndex(SharedPrefs.getString(privateListTabIntex));
			}
			else
				initialTabIndex = resolveTabIndex(savedInstanceState, 2);
		}
		
		// The event reports the computed index by name, even when saved state later overrides it
		// in setupTabHost.
		Analytics.sendEvent(Analytics.ScreenNames.quiz, 
				Analytics.ActionNames.quizLoadedWithTabAction, 
				tabIndexToName(initialTabIndex));

		LayoutInflater inflater = LayoutInflater.from(this);
		@SuppressWarnings("unused")
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.quiz_tab_layout, null, false);
		
		// Adding tabs in this order gives the indices 0, 1 and 2 that tabNameToIndex,
		// tabIndexToName and resolveTabIndex assume.
		addTab(resources, MultiChoiceFragment.class, "GameTab", R.string.Tab_MultiChoiceTitle, R.string.Tab_MultiChoiceIcon);
		addTab(resources, FlashCardFragment.class, "FlashcardsTab", R.string.Tab_FlashCardTitle, R.string.Tab_FlashCardIcon);
		addTab(resources, WordListFragment.class, "ListTab", R.string.Tab_WordListTitle, R.string.Tab_WordListIcon);

		return initialTabIndex;
	}
	
	/**
	 * Maps the tab extra to an index: "FlashcardsTab" gives 1, while an absent extra ("null") or
	 * an unknown name keeps defaultIndex, which is 2 when called from initTabsAndGetIndex.
	 */
	private int resolveTabIndex(Bundle savedInstanceState, int defaultIndex){
		int initialTabIndex = defaultIndex;
		
		String tab = getOpenedWithTabExtra();
		boolean shouldOpenWithSpecificTab = !tab.equals("null");

		if (shouldOpenWithSpecificTab){
			if (tab.equals("GameTab")){
				initialTabIndex = 0;
			}
			else if (tab.equals("FlashcardsTab")){
				initialTabIndex = 1;
			}
			else if (tab.equals("ListTab")){
				initialTabIndex = 2;
			}
		}
		
		return initialTabIndex;
	}
	
	private void showInitialContent(Intent intent, Bundle savedInstanceState) {
		// Needs the tab host already set up: depending on the flag, either the tip dialog is shown
		// or the tab host is made visible, never both.
		readPreviewState(intent, savedInstanceState);

		if (previewDialogVisible) {
			showTipDialog(resumeTracking());
		} else {
			tabHost.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each tab gets its own freshly inflated indicator with title and icon text from string
	 * resources, and the fragment class is registered with TabManager under the tag with null
	 * arguments.
	 */
	private void addTab(Resources resources, Class<?> tabFragmentType, String tabTag, int titleResId, int iconResId){
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.quiz_tab_layout, null, false);
		TextView tabTitle = (TextView) v.findViewById(R.id.tabTitleTextView);
		tabTitle.setText(titleResId);
		tabTitle = (TextView) v.findViewById(R.id.iconTextView);
		tabTitle.setText(iconResId);
		tabManager.addTab(tabHost.newTabSpec(tabTag)
				.setIndicator(v),			
				tabFragmentType, 				
				null);
	}
	
	/**
	 * Removes a non-null fragment and executes the transaction immediately, so the fragment is
	 * gone before the caller goes on.
	 */
	private void attachFragment(Fragment fragment){
		if (fragment != null){
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove(fragment);
			fragmentTransaction.commit();
			fragmentManager.executePendingTransactions();
		}
	}

	/**
	 * Precedence: a teaser launch never shows the dialog, restored state reuses the saved flag,
	 * and only a fresh start consults the per-kind first-time preferences.
	 */
	private void readPreviewState(Intent intent, Bundle savedInstanceState) {
		if (intent.getExtras().containsKey("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER"))
			previewDialogVisible = false;
		else if (savedInstanceState!=null)
			previewDialogVisible = savedInstanceState.getBoolean("previewDialogIsVisble");
		else {
			previewDialogVisible = false;
			
			// the tip dialog is shown only the first time per list kind
			if (ApplicationData.getInstance().CurrentListItems.isPrivateList){
				if (SharedPrefs.getBoolean("PREF_FIRST_TIME_IN_PRIVATE_LIST", true)){
					previewDialogVisible = true;	
					// The flag is consumed at once, so a second fresh visit to a private list
					// yields false even if the dialog was never dismissed.
					SharedPrefs.putBoolean("PREF_FIRST_TIME_IN_PRIVATE_LIST", false);
				}
			}
			else if (SharedPrefs.getBoolean("PREF_FIRST_TIME_IN_PUBLIC_LIST", true)){
				previewDialogVisible = true;	
				SharedPrefs.putBoolean("PREF_FIRST_TIME_IN_PUBLIC_LIST", false);
			}
		}
	}
	
	/**
	 * Any name other than the first two, including unknown ones, maps to 2.
	 */
	private int tabNameToIndex(String tabName){
		if(tabName.equals("GameTab"))
			return 0;
		else if(tabName.equals("FlashcardsTab"))
			return 1;
		else
			return 2;
	}
	
	/**
	 * Indices outside 0 to 2 yield an empty name.
	 */
	private String tabIndexToName(int tabIndex){
		String name = "";
		switch (tabIndex) {
		case 0: name = "GameTab"; break;
		case 1: name = "FlashcardsTab"; break;
		case 2: name = "ListTab"; break;
		default: break;
		}
		return name;
	}
	
	@Override
	public TaskFragmentFactory getTaskFactory() {
		return dataResolver;
	}

	@Override
	protected Class<? extends TaskFragment> getTaskFragmentClass() {
		return ReleasingFragment.class;
	}

	/**
	 * Task fragment that unregisters its registration observer when destroyed. releasable may stay
	 * null. It also keeps the registration state across configuration changes.
	 */
	public static class ReleasingFragment extends ActivityFlags {
		public QuizListPresenter.QuizRegistration releasable;
		/**
		 * Backs getHeader and setMessage through email, and isReady and setBusy2 through
		 * newsletterOptIn.
		 */
		RegistrationState registrationState = new RegistrationState();

		@Override
		public void onDestroy() {
			super.onDestroy();

			if (releasable!=null)
				releasable.unregister();
		}
	}

	private RegistrationState getRegistrationState() {
		// Throws ClassCastException if the task fragment is not a ReleasingFragment.
		return ((ReleasingFragment) getTaskFragment()).registrationState;
	}

	@Override
	public String getHeader() {
		RegistrationState state = (RegistrationState)getRegistrationState();
		return state.email;
	}

	@Override
	public void showLoading() {
		((MultiChoiceFragment)tabManager.getFragment("GameTab")).showLoading();
		
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public boolean isReady2() {
        // True only while the game tab, index 0, is current.
        return tabHost.getCurrentTab() == 0;
	}

	@Override
	public UiCallback getCallbackFor(int action) {
		// The first attached BaseFragment that returns a callback for the action wins; only when
		// none does is the base activity asked.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (!(f instanceof BaseFragment))
				continue;

			UiCallback callback = ((BaseFragment)f).getActionFor(action);
			if (callback!=null)
				return callback;
		}
		return super.getCallbackFor(action);
	}

	@Override
	protected String attachTaskFragment() {
		return getResources().getString(R.string.WordListMetaDataActivityTitle);
	}
	
	public void selectTabWithPosition(int tabPosition, int itemPosition, boolean shouldChangePosition){
		// Switches tab first, then optionally scrolls the flashcards; choosing the game tab also
		// releases the game fragment's presenter unless the tip dialog is still marked visible.
		tabHost.setCurrentTab(tabPosition);
		
		if(shouldChangePosition)
			showFlashcardAt(itemPosition, false);
		
		if(tabPosition == 0 && !previewDialogVisible)
			((MultiChoiceFragment)tabManager.getFragment("GameTab")).releasePresenter();
	}
	
	void setupTabHost(Bundle savedInstanceState) {
        // setup() must run before any tab is added. A restored "tab" value wins over the computed
        // index, so a saved 1 reopens the flashcards even when the extras point to the list tab.
        tabHost.setup();
        tabManager = new TabManager(this, tabHost, R.id.realtabcontent, ApplicationData.getInstance().CurrentListItems.isPrivateList);
        tabManager.selectingTabsInCode = true;
        
        int tabToSelect = initTabsAndGetIndex(getResources(), savedInstanceState);
        selectTab(savedInstanceState != null ? savedInstanceState.getInt("tab") : tabToSelect);

        if (!newIntentPending)
        	showInitialContent(getIntent(), savedInstanceState);

        // 0 hides all tab dividers, the value of LinearLayout.SHOW_DIVIDER_NONE.
        tabHost.getTabWidget().setShowDividers(0);
	}

    @Override
    protected String resumeTracking() {
    	// Private lists or an empty chosen level give just the list name; otherwise the level
    	// title comes first, separated by ", ".
    	String levelChosen = SharedPrefs.getString("levelChosen", "");
    	WordListsMetaDataModel modelBackend  = ApplicationData.getInstance().CurrentListItems.ListsMetaData;
    	String name;
    	
    	if (modelBackend.isPrivateList() || Utilities.isNullOrEmpty(levelChosen))
    		name = modelBackend.getName(true);
    	else
    		name = ListTypesLoader.getLevelTitle(this, levelChosen, "system") + ", " + modelBackend.getName(true);

    	return name;
    }
	
	@Override
	public void setBusy2(boolean newsletterOptIn) {
		RegistrationState state = (RegistrationState)getRegistrationState();
		state.newsletterOptIn = newsletterOptIn;
	}
	
	@Override
	protected void reportNetworkError() {
	}
	
	public void selectTab(int tabToSelect) {
		// -999 is the no-position value; with shouldChangePosition false the flashcards are never
		// scrolled.
		selectTabWithPosition(tabToSelect, -999, false);
	}
	
	public void changeTab(final int p, final boolean animated) {
		// -999 means no position to change to
		if(p != -999){
			Log.d("changeTab", String.valueOf(p));
			FlashCardFragment cards = (FlashCardFragment) tabManager.getFragment("FlashcardsTab");
			// getCardCount answers the number of cards, so any card of the list can be reached:
			// with 6 cards, p = 5 moves to the last one, while p = 6 or p = -1 is ignored.
			if (p>=0 && p<cards.getCardCount()) {
				cards.setCurrentItem(p, animated);
			}
		}
	}

	/**
	 * Requires a flashcards fragment under its tag; the cast result is used without a null check.
	 */
	public void showFlashcardAt(int position, boolean animate) {
		((FlashCardFragment) tabManager.getFragment("FlashcardsTab")).scrollToItem(position, animate);
	}

	@Override
	public void setMessage(String msg) {
		RegistrationState state = (RegistrationState)getRegistrationState();
		state.email = msg;
	}

	@Override
	protected ArrayList<Runnable> getOnDestroyTasks() {
		// Adds the game fragment's pending tasks to the base list; any exception, such as a
		// missing game fragment, is logged and the base tasks are still returned.
		ArrayList<Runnable> res = super.getOnDestroyTasks();
		
		try{
			ArrayList<Runnable> pendingTasks = ((MultiChoiceFragment)tabManager.getFragment("GameTab")).getPendingTasks();
			res.addAll(pendingTasks);

		}catch(Exception e){
			Log.d("Some tag", Log.getStackTraceString(e));
		}
		return res;
	}

	@Override
	public void refresh() {
		((MultiChoiceFragment)tabManager.getFragment("GameTab")).refresh();
	}

	
	@Override
	public boolean isReady() {
        RegistrationState state = (RegistrationState)getRegistrationState();
		return state.newsletterOptIn;
	}
	
	@Override
	protected boolean shouldShowShadowLine() {
			return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A primaryErrorCode result is passed on to this activity's own caller with the same code,
		// then the activity finishes; every other code, including secondaryErrorCode, goes to the
		// base class.
		if(resultCode == AppConstants.ErrorCodes.primaryErrorCode){
			Intent intent = new Intent();
			setResult(AppConstants.ErrorCodes.primaryErrorCode, intent);
			this.finish();
		}else {
			super.onActivityResult(requestCode, resultCode, data); 
		}
	}
	
	@Override
	public void onBackPressed() {
		MultiChoiceFragment fragment = ((MultiChoiceFragment) tabManager.getFragment("GameTab"));
	    boolean isFinished = fragment == null || fragment.isFinished();
	    
		// Back is consumed until the game fragment, once created, reports it has finished.
		if(isFinished){
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mainLayout and tabHost must be looked up before setupTabHost, which uses tabHost, and
		// the static instance is published only after setup.
		setContentView(R.layout.fragment_tabs);
		
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		setupTabHost(savedInstanceState);
		instance = this;

		if(getIntent().getExtras().containsKey("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER")){
			Utilities.showCenteredToast(this, getString(R.string.entering_quiz_from_teaser), Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Rebuilds the tabs for the new intent. The old fragments are removed first, and the list
		// tab is forced regardless of the computed index. The dialog or the tab host is then shown
		// for the new intent, not the one setupTabHost would read.
		super.onNewIntent(intent);

		tabManager.selectingTabsInCode = true;
		newIntentPending = true;
		// With the current multiple-choice items cleared, update() has no quiz model and cannot
		// finish the activity for the previous quiz.
		ApplicationData.getInstance().CurrentMultiChoiceItems = null;
		
		attachTabs();
		setupTabHost(null);
		selectTab(2);
		
		setNavigationTitles(intent);
		showInitialContent(intent, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the new-intent window, so a later setupTabHost again shows the initial content
		// itself.
		newIntentPending = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
			
		Analytics.category = Analytics.ScreenNames.quiz;
		// Tabs selected in code during setup or a new intent send no tab-change event; from
		// resume on, the user's own tab changes do.
		tabManager.selectingTabsInCode = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The game fragment writes into the same bundle first; setupTabHost reads the "tab" key
		// back and readPreviewState reads "previewDialogIsVisble".
		MultiChoiceFragment multiChoiceFragment = (MultiChoiceFragment)tabManager.getFragment("GameTab");
		if (multiChoiceFragment != null)
			multiChoiceFragment.onSaveInstanceState(outState); 
		super.onSaveInstanceState(outState);
		outState.putInt("tab", tabHost.getCurrentTab());
		outState.putBoolean("previewDialogIsVisble", previewDialogVisible);
	}

	@Override
	protected void onStop() {
		super.onStop();
		instance = null;
		Log.d("onNewIntent", "QuizTabActivityInstance null");
	}

	@Override
	public void update(Observable observable, Object data) {		
		// A null payload or the login tag refreshes the drawer and closes the quiz if it shows a
		// private, non-teaser list; other payloads go to the base class.
		if (data == null || data.equals("LOGIN_OBSERVABLE_TAG")) {
			refreshDrawerItems();

			QuizListItemsModel quizModel = ApplicationData.getInstance().CurrentMultiChoiceItems;
			if (quizModel != null && quizModel.isPrivateList
					&& !quizModel.ListsMetaData.isTeaser)
				finish();
		} else {
			super.update(observable, data);  
		}
	}

	@Override
	protected void onLogoutComplete() {
		// Finishes with primaryErrorCode, the same code that onActivityResult here passes upward.
		setResult(AppConstants.ErrorCodes.primaryErrorCode); finish();
	}
	
	@Override
	public void refreshAds() {
		
	}
	
	private void showTipDialog(String listName){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) 
        	fragmentTransaction.remove(prev);

        fragmentTransaction.addToBackStack(null);        
        OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once cleared, later game-tab selections release the presenter, and restored
				// state no longer brings the dialog back.
				previewDialogVisible = false;
			}
		};
		ButtonSpec okSpec = new ButtonSpec(clickListener, getString(R.string.quiz_tip_dialog_btn_text));
		PopupDialog dialog = new PopupDialog(this, getString(R.string.Tab_FlashCardIcon), "", getString(R.string.quiz_tip_dialog_text), null, okSpec);
		dialog.show();
	}
	
}
