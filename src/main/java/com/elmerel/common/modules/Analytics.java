/*
 * Sends Google Analytics hits through one shared Tracker, built by the static block on the first
 * use of the class. The hits are exception reports, events, screen views and timings. Every send
 * is skipped when tracker is null or AppConstants.isDevMode is set, so nothing is sent in dev
 * mode. All sendEvent overloads and sendEvent2 funnel into sendEventWithDimensions. Several
 * overloads take the category or action from the static category and action fields, which callers
 * set beforehand and which EventParams copies when it is constructed. The nested classes hold the
 * name strings used for categories, actions, events and screens, plus the EventParams builder and
 * CustomDimension pairs.
 */
package com.elmerel.common.modules;

import android.content.Context;
import android.util.Log;

import com.elmerel.common.Resources2;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.tabs.Utilities;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class Analytics {
	/**
	 * Default category for the overloads that have no category parameter, and copied by the
	 * EventParams constructor; a value set after an EventParams is built doesn't reach that
	 * instance.
	 */
	public static String category;
	/**
	 * Default action, read only by sendEvent(String), sendEvent(String, long) and the EventParams
	 * constructor; every other overload takes action as an argument.
	 */
	public static String action;
	
	/**
	 * Assigned once by the static block and never reassigned here; each send method still checks
	 * it for null.
	 */
	private static Tracker tracker;	
	static {
		// Runs once, on the first use of the class, so any exception here surfaces as a class
		// initialization error on that first Analytics call rather than inside a send method.
		Context context = BritannicaAppliction.getInstance();
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		tracker = analytics.newTracker(Resources2.AnalyticsConfig.analytics);
		// Advertising ID collection is switched on for every hit this tracker sends.
		tracker.enableAdvertisingIdCollection(true);
	}
	
	/**
	 * Reports the exception as non-fatal.
	 */
	public static void sendException(Context context, Exception ex) {
		sendException(context, ex, false);
	}

	public static void sendException(Context context, Exception ex, boolean isFatal) {
		// Anything that fails while building or sending the hit is caught and dropped, so
		// reporting an exception never throws back into the caller.
		try {
			if (tracker != null && !AppConstants.isDevMode) {
				String desc = Utilities.getExceptionText(ex);
				// The description comes from StandardExceptionParser, given the text from
				// Utilities.getExceptionText and the exception itself; isFatal is passed through
				// unchanged.
				tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(context, null).getDescription(desc, ex)).setFatal(isFatal).build());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends a ready-made description that is always marked fatal, with failures swallowed as in
	 * sendException.
	 */
	public static void sendExceptionDescription(Context context, String exceptionDescription) {
		try {
			if (tracker != null && !AppConstants.isDevMode)
				tracker.send(new HitBuilders.ExceptionBuilder().setDescription(exceptionDescription).setFatal(true).build());
		} catch (Exception e) {
		}
	}
	
	public static void sendEvent(EventParams eventParams) {
		// A null dimension list becomes a null array, which sendEventWithDimensions treats as no
		// dimensions; the int value widens to long.
		CustomDimension[] dimensions = eventParams.dimensions == null ? null : eventParams.dimensions.toArray(new CustomDimension[eventParams.dimensions.size()]);
		sendEventWithDimensions(eventParams.category, eventParams.action, eventParams.label, eventParams.value, dimensions);
	}

	public static void sendEvent(String label) {
		// Category and action both come from the static fields, and -999 is sent as the value, as
		// in every overload that takes no value.
		sendEventWithDimensions(Analytics.category, action, label, -999, null);
	}

	/**
	 * The long parameter separates this from sendEvent(String, String), whose two strings are
	 * category and action.
	 */
	public static void sendEvent(String label, long intValue) {
		sendEventWithDimensions(Analytics.category, action, label, intValue, null);
	}

	/**
	 * Here the two strings are category and action, with no label; to send an action and a label
	 * under the static category, use sendEvent2.
	 */
	public static void sendEvent(String category, String action) {
		sendEventWithDimensions(category, action, null, -999, null);
	}

	public static void sendEvent(String action, String label, long intValue) {
		// Only the category comes from the static field.
		sendEventWithDimensions(Analytics.category, action, label, intValue, null);
	}

	public static void sendEvent(String category, String action, String label) {
		sendEventWithDimensions(category, action, label, -999, null);
	}

	public static void sendEvent(String category, String action, String label, long intValue) {
		sendEventWithDimensions(category, action, label, intValue, null);
	}

	/**
	 * Unlike the exception, screen and timing senders, this method has no try/catch, so a failure
	 * from the tracker reaches the caller.
	 */
	public static void sendEventWithDimensions(String category, String action, String label, long value, CustomDimension[] dimensions) {
		// Logged before the dev-mode checks, so this line appears whether or not a hit is sent.
		Log.i("GA", "sending category: \"" + category + "\", action: \"" + action + "\", label:\"" + label + "\"");
		// In dev mode an empty category throws, but a null category passes this check. So category
		// "" stops with an exception, while null goes on and is then not sent because dev mode is
		// on.
		if (AppConstants.isDevMode && category != null && category.equals(""))
			throw new RuntimeException("category not set. action: " + action + " label: " + label + " category is null:" + (category == null));
		if (tracker != null && !AppConstants.isDevMode) {
			// Label may be null here, as sendEvent(category, action) passes it.
			HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value);
			// Dimensions are applied in array order, each by its own index and value.
			if (dimensions != null)
				for (CustomDimension dimension : dimensions)
					event.setCustomDimension(dimension.index, dimension.value);
			tracker.send(event.build());
		}
	}

	public static void sendScreenView(String screenName) {
		// Logged before the dev-mode check, so it shows even when nothing is sent.
		Log.i("GA", "sending screen view: " + screenName);
		try {
			if (tracker != null && !AppConstants.isDevMode) {
				// The screen name is set on the shared tracker itself, so it stays attached to the
				// hits sent after this one as well.
				tracker.setScreenName(screenName);
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Sends an action and a label under the static category, a pairing sendEvent(String, String)
	 * can't give because its strings are category and action.
	 */
	public static void sendEvent2(String action, String label) {
		sendEventWithDimensions(Analytics.category, action, label, -999, null);
	}
	
	/**
	 * Sends how long something took, in milliseconds. Failures are swallowed, as in sendException.
	 */
	public static void sendTimingEvent(String category, String variable, String label, long millis) {
		try {
			if (tracker != null && !AppConstants.isDevMode)
				tracker.send(new HitBuilders.TimingBuilder().setCategory(category).setVariable(variable).setLabel(label).setValue(millis).build());
		} catch (Exception e) {
		}
	}

	/**
	 * Category names; the fields aren't final, so any code can reassign them.
	 */
	public static class Categories {
		public static String dialogs = "Dialogs";
		public static String tasks = "Tasks";
	}

	/**
	 * Builds one event. The constructor copies the static category and action, and the chained
	 * setters override them; value has no setter and stays -999 unless it is set from within this
	 * package.
	 */
	public static class EventParams {
		/**
		 * Stays null until addDimension is first called.
		 */
		ArrayList<CustomDimension> dimensions;
		String action;
		String category;
		String label;
		int value;

		public EventParams() {
			category = Analytics.category;
			action = Analytics.action;
			value = -999;
		}
		
		public EventParams addDimension(CustomDimension dimension) {
			// Created on first use; duplicates and repeated indexes are kept, in the order they
			// were added.
			if (dimensions == null)
				dimensions = new ArrayList<Analytics.CustomDimension>();
			dimensions.add(dimension);
			return this;
		}
		
		/**
		 * Each setter returns this, so calls chain, e.g. new
		 * EventParams().setAction2(a).setLabel2(l).addDimension(d).
		 */
		public EventParams setCategory2(String category) {
			this.category = category;
			return this;
		}
		
		public EventParams setAction2(String action) {
			this.action = action;
			return this;
		}
		
		public EventParams setLabel2(String label) {
			this.label = label;
			return this;
		}
	}
	
	/**
	 * An index/value pair that sendEventWithDimensions hands to setCustomDimension.
	 */
	public static class CustomDimension {
		int index;
		String value;
		
		public CustomDimension(int index, String value) {
			this.index = index;
			this.value = value;
		}
		
		public static CustomDimension createLanguageDimension() {
			Context context = BritannicaAppliction.getInstance();
			// Dimension 1 carries the language stored under the PREF_LANGUAGE key, or "en" when
			// that preference has no value.
			String language = SharedPrefs.getString(context.getString(Resources2.PrefKeys.PREF_LANGUAGE), "en");
			return new CustomDimension(1, language);
		}
	}
	
	/**
	 * Values are sent exactly as written, spellings included, so changing one changes the name
	 * recorded in analytics; the fields can be reassigned by any code.
	 */
	public static class ActionNames {
		public static String wordListAction = "WordListAction";
		public static String flashCardAction = "FlashCardAction";
		public static String multiChoiceAction = "MultiChoiceAction";
		public static String learnWordsListAction = "LearnWordsListAction";
		public static String gameWordListAction = "GameWordListAction";
		public static String dictionaryAction = "DictionaryAction";
		/**
		 * The trailing " - " is part of the value.
		 */
		public static String dictionaryReverseSearch = "DictionaryReverseSearch - ";
		public static String dictionaryMachineTranslateAction = "DictionaryMachineTranslate";
		public static String shareTextToDictionary = "ShareTextToDictionary";
		public static String openUrlWithDictionary = "OpenUrlWithDictionary";
		public static String openUrlWithDictionarySeo = "OpenUrlWithDictionarySEO";
		public static String menuAction = "MenuAction";
		public static String userManagmentAction = "UserManagmentAction";
		public static String flashCardTabChangeAction = "FlashCardTabChangeAction";
		public static String quizLoadedWithTabAction = "QuizLoadedWithTabAction";
		public static String myZoneAction = "MyZoneAction";
		public static String bottomMenuAction = "BottomMenuAction";
		public static String navigationDrawerAction = "NavgationDrawerAction";
		public static String contactUsAction = "ContactUsAction";
		public static String quizTabPreview = "QuizTabPreview";
		public static String adRequest = "AdRequest";
		public static String registerDrupalUser = "RegisterDrupalUser";
		public static String registerOrLoginFacebook = "RegisterORLoginFacebook";
		public static String bannerAdRequestFailedToLoad = "BannerAdRequestFailedToLoad";
		public static String interstitialAdRequestFailedToLoad = "InterstitialAdRequestFailedToLoad";
		public static String shareDialog = "ShareDialog";
		public static String upgradeDialog = "UpgradeDialog";
		public static String purchaseWordsDialogBtnClick = "Purchase words dialog btn click";
		public static String purchaseWordsDialogShown = "Purhcase words dialog shown";
		public static String dialogViewTime = "DialogViewTime";
		public static String levelSelection = "LevelSelection";
		public static String postGameNextQuizClick = "PostGameNextQuizClick";
		public static String removeAdsClick = "RemoveAdsClick";
		public static String wotdClick = "WOTD_Click";
		public static String quickQuizzesClick = "QuickQuizzesClick";
		public static String synonymsExpandClick = "SynonymsExpandClick";
		public static String synonymsCollapseClick = "SynonymsCollapseClick";
		public static String exampleExpandClick = "ExampleExpandClick";
		public static String exampleCollapseClick = "ExampleCollapseClick";
		public static String meaningExpandClick = "MeaningExpandClick";
		public static String meaningCollapseClick = "MeaningCollapseClick";
		public static String selectThumbnailClick = "SelectThumbnailClick";
		public static String selectCategoryArrowClick = "SelectCategoryArrowClick";
		public static String purchaseFinished = "PurchaseFinished";
		public static String upgradeWordlistDialogShown = "UpgradeWordlistDialog_shown";
		public static String upgradeWordlistDialogUpgradeClick = "UpgradeWordlistDialog_upgrade_click";
		public static String upgradeWordlistDialogSkipClick = "UpgradeWordlistDialog_skip_click";
		public static String personalWordlistSelectionUpgradeClick = "PersonalWordlistSelection_upgrade_click";
		public static String rememberTeaserAnswerClick = "RemmemberTeaserAnswerClick";
		public static String rememberTeaserShareClick = "RemmemberTeaserShareClick";
		public static String rememberTeaserFacebookLoginClick = "RemmemberTeaserFacebookLoginClick";
		public static String rememberTeaserLoginClick = "RemmemberTeaserLoginClick";
		public static String rememberTeaserRegisterClick = "RemmemberTeaserRegisterClick";
		public static String rememberTeaserRegisterComplete = "RemmemberTeaserRegisterComplete";
		public static String inGameBeginClick = "in-gameBeginClick";
	}
	
	/**
	 * Event names; as in ActionNames, the values are sent as written and the fields are not final.
	 */
	public static class EventNames {
		public static String homeMenuClick = "HomeMenuClick";
		public static String learnWordMenuClick = "LearnWordMenuClick";
		public static String gameMenuClick = "GameMenuClick";
		public static String myWordsMenuClick = "MyWordsMenuclick";
		public static String backsMenuClick = "BacksMenuclick";
		public static String loginClick = "LoginClick";
		public static String termOfUseClick = "TermOfUseClick";
		public static String logoutMenuClick = "LogoutMenuClick";
		public static String backsActionBarMenuClick = "BacksActionBarMenuclick";
		public static String searchDictionary = "SearchDictionary";
		public static String liveTileClick = "LiveTileClick";
		public static String tabListWordClick = "TabListWordClick";
		public static String tabFlashcardClick = "TabFlashcardClick";
		public static String tabMultiChoiceClick = "TabMultiChoiceClick";
		public static String addToFavoriteClick = "AddtoFavoriteClick - ";
		public static String removeFromFavoriteClick = "RemoveFromFavoriteClick - ";
		public static String playSoundClick = "PlaySoundClick - ";
		public static String multiChoiceAnswerClick = "MultiChoiceAnswerClick";
		public static String multiChoiceNextQuestionClick = "MultiChoiceNextQuestionClick";
		public static String multiChoiceMuteClick = "MultiChoiceMuteClick";
		public static String multiChoiceUnMuteClick = "MultiChoiceUnMuteClick";
		public static String multiChoiceSelectCategoryClick = "MultiChoiceSelectCategoryClick";
		public static String multiChoiceRetakeClick = "MultiChoiceRetakeClick";
		public static String flashCardRevealClick = "FlashCardRevealClick";
		public static String flashCardFromEnClick = "FlashCardFromEnClick";
		public static String flashCardToEnClick = "FlashCardToEnClick";
		public static String sendMailClick = "SendMailClick";
		public static String expandClick = "ExpandClick";
		public static String collapseClick = "CollapseClick";
		public static String contactUsClick = "ContactUsClick";
		public static String loadItemListOf = "LoadItemListOf - ";
		public static String multiChoiceResultOf = "MultiChoiceResultOf - ";
		public static String wordListTileClickOf = "WordListTileClickOf - ";
		public static String loginUserRegular = "LoginUserRegular";
		public static String loginUserFacebook = "LoginUserFacebook";
		public static String logoutUserFacebook = "LogoutUserFacebook";
		public static String logoutUserRegular = "LogoutUserRegular";
		public static String logoutUserCancel = "LogoutUserCancel";
		public static String registrationToWordOfDayMailList = "RegistrationToWordOfDayMailList";
		public static String favoriteLoginPopupClosedByUser = "FavoriteLoginPopupClosedByUser";
		public static String favoriteLoginPopupClickedRegisterThenClosed = "FavoriteLoginPopupClickedRegisterThanClosedByUser";
		public static String dictionaryReverseTranslate = "DictionaryReverseTranslate - ";
		public static String dictionaryTranslate = "DictionaryTranslate";
		public static String dictionaryNoResultTranslate = "DictionaryNoResultTranslate - ";
		public static String dictionaryAutocomplete = "DictionaryAutocomplete";
		public static String dictionaryMachineTranslateEvent = "DictionaryMachineTranslate - ";
		public static String query = "Query - ";
		/**
		 * Holds the same text as query, so events sent with either can't be told apart by this
		 * name.
		 */
		public static String queryAlternate = "Query - ";
		public static String click = "Click";
		public static String drawerOpen = "DrawerOpen";
		public static String drawerClosed = "DrawerClosed";
		public static String checkBoxShowHideTabPreview = "CheckBoxShowHideTabPreview";
		public static String bannerAdRequest = "BannerAdRequest";
		public static String interstitialAdRequest = "InterstitialAdRequest";
		public static String interstitialInAppAdRequest = "InterstitialInAppAdRequest";
		public static String flashCardSwipe = "FlashCardSwipe - ";
		public static String flashCardArrowClick = "FlashCardArrowClick - ";
		public static String registerDrupalEmail = "RegisterDrupalEmail- ";
		public static String registerOrLoginFacebookUserName = "RegisterORLoginFacebookUserName-";
		public static String multiChoiceViewQuestion = "MultiChoiceViewQuestion";
		public static String shareDialogOkClick = "ShareDialogOkClick";
		public static String shareDialogRemindMeLaterClick = "ShareDialogRemindMeLaterClick";
		public static String shareDialogNoThanksClick = "ShareDialogNoThanksClick";
		public static String upgradeDialogOkClick = "UpgradeDialogOkClick";
		public static String upgradeDialogNoThanksClick = "UpgradeDialogNoThanksClick";
		public static String multiChoiceClosed = "MultiChoiceClosed";
		public static String multiChoiceCongratsClick = "MultiChoiceCongratsClick";
		public static String dialogShown = "DIALOG_SHOWN";
		public static String quickQuizFinish = "QuickQuizFinish";
		/**
		 * Contains the %word% and %original_query% tokens; nothing in this class replaces them
		 * before sending.
		 */
		public static String dictionaryTranslateSynOf = "DictionaryTranslateen:%word%{SynOf-%original_query%}";
		public static String dictionaryTranslateDetailedSynOf = "DictionaryTranslateen:%word%{DetaildSynOf-%original_query%}";
		public static String purchaseSuccessful = "PurchaseSuccessful";
	}
	
	/**
	 * Screen names, the kind passed to sendScreenView.
	 */
	public static class ScreenNames {
		public static String dictionary = "Dictionary";
		public static String quiz = "Quiz";
		public static String userManagment = "UserManagment";
		public static String homeScreen = "HomeScreen";
		public static String settingsActivity = "SettingsActivity";
		public static String notifications = "Notifications";
		public static String uiAction = "ui_action";
	}
}
