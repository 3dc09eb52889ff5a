/*
 * Sends analytics hits through one shared, lazily created Google Analytics tracker and holds the
 * strings used as category, action and label values. initiTracker has to run once with a Context
 * before anything is reported, and until then sendEvent drops events without error. Every event
 * overload funnels into the four-argument sendEvent, and some fill category and action from the
 * static GACategory and GAAction fields that callers set beforehand. Nothing is sent while
 * ConstsCommon.isDebugMode is true.
 */
package com.elmerel.common.modules;

import android.content.Context;

import com.elmerel.common.R;
import com.elmerel.common.consts.ConstsCommon;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsHelper {
	
	/**
	 * Shared by every call; null until initiTracker runs, and only initiTracker ever assigns it.
	 */
	private static Tracker tracker; 
	/**
	 * Default category and action for sendActionEvent and sendLabelEvent; whatever these hold at
	 * call time is sent, including null if no one has set them.
	 */
	public static String GACategory;
	public static String GAAction;
	
	public static Tracker initiTracker(Context context){
		// Only the first call creates the tracker; later calls ignore their Context and return the
		// same instance.
		if (tracker == null){
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		    // The tracker takes its settings from the analytics XML resource, and advertising ID
		    // collection is then switched on for it.
		    tracker = analytics.newTracker(R.xml.analytics);
		    tracker.enableAdvertisingIdCollection(true);
		}
		return tracker;
	}
	
	public static void sendEvent(String category,String action,String name, long value ){
		// Either guard drops the event with no error: before initiTracker has run, or while debug
		// mode is on.
		if (tracker!=null && !ConstsCommon.isDebugMode){
			// The name argument becomes the event label and value becomes its numeric value.
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(name).setValue(value).build());
		}
	}
	
	public static void sendEvent(String category,String action,String name){
		// Overloads without a value pass -999 in its place, so these events still carry a value.
		sendEvent(category, action, name, -999);
	}
	
	public static void sendEvent(String category,String action){
		// Here the label is null as well.
		sendEvent(category, action, null ,-999);
	}
	
	/**
	 * The category is read from GACategory at call time, e.g. after GACategory =
	 * AnalyticsCategory.Quiz, sendActionEvent("Click", x) sends category "Quiz".
	 */
	public static void sendActionEvent(String action, String name){
		sendEvent(GACategory,action,name,-999);
	}
		
	/**
	 * Category and action both come from the shared fields, so only the label (and, in the
	 * overload below, the value) changes per call.
	 */
	public static void sendLabelEvent(String label){
		sendEvent(GACategory,GAAction,label,-999);
	}
	
	public static void sendLabelEvent(String label, long value){
		sendEvent(GACategory,GAAction,label,value);
	}
	
	/**
	 * Reports the exception as non-fatal.
	 */
	public static void sendException(Context pContext, Exception ex){
		sendException(pContext, ex,false);
	}

	public static void sendException(Context pContext, Exception ex,boolean isFatal){
		// Unlike sendEvent, there is no null check on tracker: if initiTracker has not run, the
		// NullPointerException lands in the empty catch and the report is lost quietly. Any other
		// Exception while building or sending the hit is swallowed the same way, so no Exception
		// escapes this method.
		try {
			if (!ConstsCommon.isDebugMode){
				// The description is built from the exception and the current thread's name.
				tracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(
				             new StandardExceptionParser(pContext, null)
				                 .getDescription(Thread.currentThread().getName(),ex ))
				.setFatal(isFatal)
				.build());
			}
		} catch (Exception e){}
	}

	
	/**
	 * Label strings for events. The value is what gets reported, not the field name, e.g.
	 * LoginMenuClick sends "LoginClick" and TermOfUsemenuClick sends "TermOfUseClick". Only the
	 * first eight are final; the rest are mutable statics that any code can reassign at runtime.
	 */
	public static class AnalyticsLabel {
		
		public static final String TaskFinished = "TaskFinished";
		public static final String ChangePassword = "ChangePassword";
		public static final String ResetPassword = "ResetPassword";
		public static final String ShareDialogBackClicked = "ShareDialogBackClicked";
		public static final String OpenLoginFromRegister = "OpenLoginFromRegister";
		public static final String OnCreateDiff = "OnCreateDiff";
		public static final String StartQuiz = "StartQuiz";
		/**
		 * Ends in a separator, as do the values ending in " - ", so a detail appended to it reads
		 * cleanly, e.g. LevelChosen + "3" gives "LevelChosen: 3".
		 */
		public static final String LevelChosen = "LevelChosen: ";
		
		public static String HomeMenuClick =  "HomeMenuClick";
		public static String LearnWordMenuClick =  "LearnWordMenuClick";
		public static String GameMenuClick =  "GameMenuClick";
		public static String MyWordsMenuclick =  "MyWordsMenuclick";
		public static String BacksMenuclick =  "BacksMenuclick";
		public static String LoginMenuClick =  "LoginClick";
		public static String TermOfUsemenuClick =  "TermOfUseClick";
		public static String LogoutMenuClick = "LogoutMenuClick";
		public static String BacksActionBarMenuclick = "BacksActionBarMenuclick";
		public static String SearchDictionary = "SearchDictionary";
		public static String LiveTileClick = "LiveTileClick";
		public static String TabListWordClick ="TabListWordClick";
		public static String TabFlashcardClick ="TabFlashcardClick";
		public static String TabMultiChoiceClick = "TabMultiChoiceClick";
		public static String AddtoFavoriteClick = "AddtoFavoriteClick - ";
		public static String RemoveFromFavoriteClick ="RemoveFromFavoriteClick - ";
		public static String PlaySoundClick = "PlaySoundClick - ";
		public static String MultiChoiceAnswerClick =  "MultiChoiceAnswerClick"; 
		public static String MultiChoiceNextQuestionClick =  "MultiChoiceNextQuestionClick"; 
		public static String MultiChoiceMuteClick =  "MultiChoiceMuteClick"; 
		public static String MultiChoiceUnMuteClick =  "MultiChoiceUnMuteClick"; 
		public static String MultiChoiceSelectCategoryClick =  "MultiChoiceSelectCategoryClick"; 
		public static String MultiChoiceRetakeClick =  "MultiChoiceRetakeClick"; 
		public static String FlashCardRevealClick = "FlashCardRevealClick";
		public static String FlashCardFromEnClick = "FlashCardFromEnClick";
		public static String FlashCardToEnClick = "FlashCardToEnClick";
		public static String SendMailClick = "SendMailClick";
		public static String ExpandClick = "ExpandClick";
		public static String CollapseClick = "CollapseClick";
		public static String ContactUsClick = "ContactUsClick";
		public static String LoadItemListOf = "LoadItemListOf - ";
		public static String MultiChoiceResult = "MultiChoiceResultOf - ";
		public static String WordListTileClick = "WordListTileClickOf - ";
		public static String LoginUserRegular = "LoginUserRegular";
		public static String LoginUserFacebook = "LoginUserFacebook";
		public static String LogoutUserFacebook = "LogoutUserFacebook";
		public static String LogoutUserRegular = "LogoutUserRegular";
		public static String LogoutUserCancel = "LogoutUserCancel";
		public static String RegistrationToWordOfDayMailList = "RegistrationToWordOfDayMailList";
		public static String FavoriteLoginPopupClosedByUser = "FavoriteLoginPopupClosedByUser";
		public static String FavoriteLoginPopupClickedRegisterThanClosedByUser = "FavoriteLoginPopupClickedRegisterThanClosedByUser";
		public static String DictionaryReverseTranslate = "DictionaryReverseTranslate - ";
		public static String DictionaryTranslate = "DictionaryTranslate"; //by word
		public static String DictionaryNoResultTranslate = "DictionaryNoResultTranslate - ";
		public static String DictionaryAutocomplete = "DictionaryAutocomplete";
		public static String DictionaryMachineTranslate = "DictionaryMachineTranslate - ";
		/**
		 * ShareTextToDictionary and OpenUrlWithDictionary share the value "Query - ", so in
		 * reports only the action separates them, since AnalyticsAction's fields of the same names
		 * hold different strings.
		 */
		public static String ShareTextToDictionary = "Query - ";
		public static String OpenUrlWithDictionary = "Query - ";
		public static String Click = "Click";
		public static String DrawerOpen = "DrawerOpen";
		public static String DrawerClosed = "DrawerClosed";
		public static String CheckBoxShowHideTabPreview = "CheckBoxShowHideTabPreview";
		public static String BannerAdRequest = "BannerAdRequest";
		public static String InterstitialAdRequest = "InterstitialAdRequest";
		public static String InterstitialInAppAdRequest = "InterstitialInAppAdRequest";
		public static String FlashCardSwipe = "FlashCardSwipe - "; // By method swipe left / right
		public static String FlashCardArrowClick = "FlashCardArrowClick - "; // By method arrow left / right
		public static String RegisterDrupalEmail = "RegisterDrupalEmail- ";
		public static String RegisterORLoginFacebookUserName = "RegisterORLoginFacebookUserName-"; 
		public static String MultiChoiceViewQuestion = "MultiChoiceViewQuestion";
		public static String ShareDialogOkClick = "ShareDialogOkClick";
		public static String ShareDialogRemindMeLaterClick = "ShareDialogRemindMeLaterClick";
		public static String ShareDialogNoThanksClick = "ShareDialogNoThanksClick";
		public static String UpgradeDialogOkClick = "UpgradeDialogOkClick";
		public static String UpgradeDialogNoThanksClick = "UpgradeDialogNoThanksClick";
		public static String MultiChoiceClosed = "MultiChoiceClosed";
		public static String MultiChoiceCongratsClick = "MultiChoiceCongratsClick";
	}
	
	/**
	 * Category strings. Settings reports "SettingsActivity" and Default reports "ui_action", not
	 * their field names, and every field here can be reassigned.
	 */
	public static class AnalyticsCategory{
		public static String Dictionary = "Dictionary";
		public static String Quiz = "Quiz";
		public static String UserManagment = "UserManagment";
		public static String HomeScreen = "HomeScreen";
		public static String Settings = "SettingsActivity";
		public static String Default = "ui_action";
	}
	
	/**
	 * Action strings; the first four are final, and the rest can be reassigned at runtime.
	 */
	public static class AnalyticsAction{
		
		public static final String SettingClickedAction = "SettingClickedAction";
		public static final String ShareWordAction = "ShareWordAction";
		public static final String ShareQuizAction = "ShareQuizAction";  
		public static final String TaskAction = "TaskAction";
		
		public static String WordListAction = "WordListAction";
		public static String FlashCardAction = "FlashCardAction"; 
		public static String MultiChoiceAction =  "MultiChoiceAction"; 
		public static String LearnWordsListAction = "LearnWordsListAction";
		public static String GameWordListAction = "GameWordListAction";
		public static String DictionaryAction =  "DictionaryAction";
		public static String DictionaryReverseSearch = "DictionaryReverseSearch - ";
		/**
		 * Same name as the label constant, but without the trailing " - ", so the two produce
		 * different strings.
		 */
		public static String DictionaryMachineTranslate = "DictionaryMachineTranslate";
		public static String ShareTextToDictionary = "ShareTextToDictionary";
		public static String OpenUrlWithDictionary = "OpenUrlWithDictionary";
		public static String OpenUrlWithDictionarySEO = "OpenUrlWithDictionarySEO";
		public static String MenuAction = "MenuAction";
		public static String UserManagmentAction = "UserManagmentAction";
		public static String FlashCardTabChangeAction = "FlashCardTabChangeAction";
		public static String MyZoneAction = "MyZoneAction";
		public static String BottomMenuAction = "BottomMenuAction";
		public static String NavgationDrawerAction = "NavgationDrawerAction";
		public static String ContactUsAction = "ContactUsAction";
		public static String QuizTabPreview = "QuizTabPreview";
		public static String AdRequest = "AdRequest";
		public static String RegisterDrupalUser = "RegisterDrupalUser";
		public static String RegisterORLoginFacebook = "RegisterORLoginFacebook";
		public static String BannerAdRequestFailedToLoad = "BannerAdRequestFailedToLoad";
		public static String InterstitialAdRequestFailedToLoad =  "InterstitialAdRequestFailedToLoad";
		public static String ShareDialog =  "ShareDialog";
		public static String UpgradeDialog = "UpgradeDialog";
		public static String DialogViewTime = "DialogViewTime";
	}
	
	
	
}
