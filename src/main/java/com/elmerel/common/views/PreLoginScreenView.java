/*
 * Drives a screen, on behalf of a host activity passed in, that offers Facebook login, email login
 * and email registration before the user is signed in. The constructor binds the layout's buttons
 * and builds a Facebook session callback and a Drupal login task, both of which report to one
 * shared callback, onFaceBookFinishLogin, which chains the follow-up steps by client ID. The host
 * must forward its lifecycle calls and onActivityResult here, since most of them pass straight to
 * the Facebook UiLifecycleHelper. Each path here that finishes the host first records why in
 * activityFinishCause, which onDestroy reads to decide whether to send an analytics event.
 */
package com.elmerel.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.R;
import com.elmerel.common.activities.BaseActivity;
import com.elmerel.common.activities.LoginActivity;
import com.elmerel.common.activities.RegistrationActivity;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.Language;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.FacebookDrupalLoginTask;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.LoginHelper;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.RegistrationToMailingListTask;
import com.elmerel.common.modules.SessionStatusCallback;
import com.elmerel.common.modules.TranslationResultFromEnglishController;
import com.elmerel.common.modules.UpdateWordToListTask;
import com.elmerel.common.modules.UserDetails;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.ILoginClient;
import com.elmerel.common.observers.IScreenLifecycle;
import com.elmerel.common.observers.ITask;
import com.elmerel.common.utilities.Utilities;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

import java.util.Arrays;
import java.util.List;

public class PreLoginScreenView implements IScreenLifecycle {

	// UI
	public TextView btn_morfix_regtister;
	public TextView btn_morfix_login;
	LoginButton loginButtonFacebook;
	/**
	 * Built around onFaceBookFinishLogin and given to UiLifecycleHelper, which reports Facebook
	 * session changes to it.
	 */
	private Session.StatusCallback statusCallback;
	protected TextView txt_msg_label;

	// Controllers & Helpers
	private UiLifecycleHelper uiHelper;

	// Members
	private enum activityFinishCauseEnum {
		/**
		 * Records why the host finished. Only IntentionallyFinishedByUser, the starting value,
		 * triggers the closed-by-user event in onDestroy.
		 */
		FacebookLoginClick, RegistrationWithEmailClick, LoginWithEmailClick, FacebookLoginTaskSuccess, EmailLoginTaskSuccess, WordListUpdateTaskSuccess, FacebookLoginTaskCancalled, FacebookLoginTaskError, IntentionallyFinishedByUser
	};

	private activityFinishCauseEnum activityFinishCause;

	/**
	 * Started from the -996 branch of onFaceBookFinishLogin, and it reports back to that same
	 * callback.
	 */
	private FacebookDrupalLoginTask _FacebookDrupalLoginTask;
	protected View _RootView;

	protected ILoginClient _LoginClient;
	protected Context _Context;
	protected Activity _SourceActivity;
	public String LOG_TAG = PreLoginScreenView.class.getSimpleName();


	/**
	 * Shared completion callback for the session callback, the Drupal login task and the tasks
	 * started below. The client ID selects the step, and IDs other than -996, -995 and -994 fall
	 * through with no effect.
	 */
	IClientTask onFaceBookFinishLogin = new IClientTask() {
		@Override
		public void onTaskFinish(int pClientID, ITask task) {

			if (pClientID == -996) {

				// Starts the Drupal login task, which reports to this same callback. The analytics
				// event and mailing-list sign-up below run as soon as StartTask returns, reading
				// the user details from ApplicationData as they are at that point.
				_FacebookDrupalLoginTask.StartTask();
				
				// Facebook register/login
				GoogleAnalyticsHelper.sendEvent(
						GoogleAnalyticsHelper.AnalyticsCategory.UserManagment,
						GoogleAnalyticsHelper.AnalyticsAction.RegisterORLoginFacebook,
						GoogleAnalyticsHelper.AnalyticsLabel.RegisterORLoginFacebookUserName
								+ ApplicationData.getInstance().UserDetails
										.getRealUsername()
						);

				BaseActivity.markDrawerItemsAsChange();

				UserDetails _UserDetails = ApplicationData.getInstance().UserDetails;
				// Signs the user's email and real username up to the word-of-the-day mailing-list
				// group, passing this callback to the task.
				RegistrationToMailingListTask registrationForWordOfTheDayEmail = new RegistrationToMailingListTask(
						this,
						0,
						ConstsCommon.WORD_OF_THE_DAY_MAIL_LIST_GROUP_ID,
						_UserDetails.getEMail(),
						_UserDetails.getRealUsername());
				registrationForWordOfTheDayEmail.StartTask();
			} else if (pClientID == -995) {
				// facebook finish login succesfully

				UpdateWordToListTask.WordToAddToFavorites favorite_word_clicked = UpdateWordToListTask
						.ActivityOpenedWithSaveToFavoritesIntent(_SourceActivity);

				// The host's intent decides what follows. If the screen opened from a favourite
				// star, the favourite task is started with this callback and the host is not
				// finished here; otherwise the host finishes at once.
				if (favorite_word_clicked != null && favorite_word_clicked.wasActivityOpenedWithSaveToFavoritesIntent) {
					// was registering after clicking on favorite
					// star, we need to post the user's saved word to
					// his list
					TranslationResultFromEnglishController.startFavoriteTask(null,
							favorite_word_clicked.favorite_word_clicked_id, _SourceActivity,
							favorite_word_clicked.favorite_word_clicked_translated_word_title, this);
				} else {
					// was registering only clicked on the hamburger
					// menu to login\regiser

					activityFinishCause = activityFinishCauseEnum.FacebookLoginTaskSuccess;

					_SourceActivity.finish();
				}
			} else if (pClientID == -994) {
				// the word was saved to the user's list, refresh his
				// list, finish this activity and return to activity
				// that called for popup
				LoginHelper loginHelper = new LoginHelper(_Context,
						_LoginClient);
				// setResult must come before finish, so that the caller receives
				// loginAndAddWordToFavoriteSucceeded when this host closes.
				loginHelper.updateUserPrivateList();
				_SourceActivity
						.setResult(ConstsCommon.ActivityResultTypes.loginAndAddWordToFavoriteSucceeded);
				activityFinishCause = activityFinishCauseEnum.WordListUpdateTaskSuccess;
				_SourceActivity.finish();
			}
		}
	};

	/**
	 * Binds every view from pRootView, so the layout must contain authButton, msgLabel, both email
	 * buttons, progressBar and content_layout (the last two are used by showProgressBar). The
	 * status callback must exist before UiLifecycleHelper is built with it, and uiHelper.onCreate
	 * restores any Facebook session state saved in the bundle.
	 */
	public PreLoginScreenView(Activity pSourceActivity,
			final ILoginClient pLoginClient, final Context pContext, final View pRootView,
			Bundle pSavedInstanceState) {
		_SourceActivity = pSourceActivity;
		_RootView = pRootView;
		_Context = pContext;
		_LoginClient = pLoginClient;

		loginButtonFacebook = (LoginButton) pRootView
				.findViewById(R.id.authButton);

		this.statusCallback = new SessionStatusCallback(pSourceActivity,
				onFaceBookFinishLogin);
		_FacebookDrupalLoginTask = new FacebookDrupalLoginTask(
				onFaceBookFinishLogin);

		// Default cause. Each finish call in this class overwrites it first, so onDestroy treats
		// an unchanged value as the user closing the screen.
		activityFinishCause = activityFinishCauseEnum.IntentionallyFinishedByUser;

		txt_msg_label = (TextView) pRootView.findViewById(R.id.msgLabel);
		uiHelper = new UiLifecycleHelper(pSourceActivity, statusCallback);
		uiHelper.onCreate(pSavedInstanceState);

		List<String> permissions = Arrays.asList("email");
		loginButtonFacebook.setReadPermissions(permissions);

		btn_morfix_login = (TextView) pRootView.findViewById(R.id.img_btn_morfix_login);
		// The progress bar is shown and hidden within this single handler call, and the host is
		// finished after navigating, so this screen leaves the back stack.
		btn_morfix_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressBar(true);

				UpdateWordToListTask.WordToAddToFavorites favorite_word_clicked = UpdateWordToListTask
						.ActivityOpenedWithSaveToFavoritesIntent(_SourceActivity);

				if (favorite_word_clicked != null && favorite_word_clicked.wasActivityOpenedWithSaveToFavoritesIntent) {
					// user click on login because of favorite and need
					// to login and then get save to his likes
					Intent intentToOpenLoginActivity = new Intent(
							_SourceActivity, LoginActivity.class);

					// put extras for login Activity to know word id and
					// title
					intentToOpenLoginActivity
							.putExtra(
									"LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID",
									Integer.valueOf(favorite_word_clicked.favorite_word_clicked_id));
					intentToOpenLoginActivity
							.putExtra(
									"LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE",
									favorite_word_clicked.favorite_word_clicked_translated_word_title);

					Navigator.NavigateToActivity(
							EnumCommon.Activities.LoginActivity,
							_SourceActivity, intentToOpenLoginActivity);
				} else {
					// regular login from hamburger menu
					Navigator.NavigateToActivity(
							EnumCommon.Activities.LoginActivity,
							_SourceActivity);
				}

				// Recorded before finish so onDestroy skips the closed-by-user event.
				activityFinishCause = activityFinishCauseEnum.LoginWithEmailClick;

				showProgressBar(false);
				_SourceActivity.finish();
			}
		});

		btn_morfix_regtister = (TextView) _RootView.findViewById(R.id.img_btn_morfix_register);
		// Mirrors the login handler, but targets RegistrationActivity and records
		// RegistrationWithEmailClick.
		btn_morfix_regtister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressBar(true);

				UpdateWordToListTask.WordToAddToFavorites favorite_word_clicked = UpdateWordToListTask
						.ActivityOpenedWithSaveToFavoritesIntent(_SourceActivity);

				if (favorite_word_clicked != null && favorite_word_clicked.wasActivityOpenedWithSaveToFavoritesIntent) {
					// user click on register because of favorite and need
					// to register and then get save to his likes
					Intent intentToOpenRegisterActivity = new Intent(
							_SourceActivity, RegistrationActivity.class);

					// put extras for register Activity to know word id and
					// title
					intentToOpenRegisterActivity
							.putExtra(
									"LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID",
									Integer.valueOf(favorite_word_clicked.favorite_word_clicked_id));
					intentToOpenRegisterActivity
							.putExtra(
									"LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE",
									favorite_word_clicked.favorite_word_clicked_translated_word_title);

					Navigator
							.NavigateToActivity(
									EnumCommon.Activities.RegistrationActivity,
									_SourceActivity, intentToOpenRegisterActivity);
				} else {
					// regular register from hamburger menu
					Navigator
							.NavigateToActivity(
									EnumCommon.Activities.RegistrationActivity,
									_SourceActivity);
				}

				activityFinishCause = activityFinishCauseEnum.RegistrationWithEmailClick;

				showProgressBar(false);
				_SourceActivity.finish();

			}
		});

		// Shows the progress bar and logs the click. Nothing in this class hides the bar again
		// until onDestroy.
		loginButtonFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showProgressBar(true);
				GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.AnalyticsCategory.UserManagment,
						GoogleAnalyticsHelper.AnalyticsAction.UserManagmentAction, GoogleAnalyticsHelper.AnalyticsLabel.LoginUserFacebook);
			}
		});

		setButtonsTypeFace();
	}

	/**
	 * Runs the full setup first, then sets the popup header, so this layout must also contain
	 * favoriteClickDialogTitle.
	 */
	public PreLoginScreenView(Activity pSourceActivity,
			final ILoginClient pLoginClient, final Context pContext, final View pRootView,
			Bundle pSavedInstanceState, String popupHeaderTxt) {

		this(pSourceActivity, pLoginClient, pContext, pRootView,
				pSavedInstanceState);

		// used to load the "pRootView.findViewById(R.id.favoriteClickDialogTitle)" if popup was opened
		// from favorite star
		TextView txtHeader = (TextView) pRootView
				.findViewById(R.id.favoriteClickDialogTitle);
		txtHeader.setText(popupHeaderTxt);
	}

	/**
	 * Changes fonts only when the local language is not Spanish and the interface gravity is not
	 * LEFT. At or below the configured API level it uses the utilities' non-English typeface;
	 * above it, the platform default in normal style. The choice is applied to all three buttons.
	 */
	public void setButtonsTypeFace(){
		// If this is not Spanish set the fonts type face accordingly
		if ((ConstsCommon.LOCAL_LANGUAGE != Language.Spanish) && (ConstsCommon.INTERFACE_GRAVITY != Gravity.LEFT)) {
			final Typeface defaultTypeface;

			if (Build.VERSION.SDK_INT <= ConstsCommon.API_Version_NonEnglishTextSupport) {
				defaultTypeface = Utilities.getNonEnglishFontSizeTypeFace(_Context);
			} else {
				defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
			}

			loginButtonFacebook.setTypeface(defaultTypeface);

			btn_morfix_regtister.setTypeface(defaultTypeface);
			btn_morfix_login.setTypeface(defaultTypeface);

		}
	}

	/**
	 * Replays the current opened or closed session state through onSessionStateChange before
	 * resuming the helper. That method only logs, so nothing else changes here.
	 */
	@Override
	public void onResume() {
		// For scenarios where the main activity is launched and user
		// session is not null, the session state change notification
		// may not be triggered.
		// we make sure to get an update here
		Session session = Session.getActiveSession();
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}

		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		uiHelper.onPause();
	}

	/**
	 * Lets the helper save Facebook session state; the host must call this from its own
	 * onSaveInstanceState.
	 */
	public void onSaveInstanceState(Bundle savedState) {
		uiHelper.onSaveInstanceState(savedState);
	}

	public void onDestroy() {
		Log.d(LOG_TAG, "onDestroy");
		// Category and action are assigned to the helper's static fields first, and then the label
		// event is sent.
		if (activityFinishCause == activityFinishCauseEnum.IntentionallyFinishedByUser) {
			GoogleAnalyticsHelper.GACategory = GoogleAnalyticsHelper.AnalyticsCategory.UserManagment;
			GoogleAnalyticsHelper.GAAction = GoogleAnalyticsHelper.AnalyticsAction.UserManagmentAction;
			GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.FavoriteLoginPopupClosedByUser);
		}

		// Hides a progress bar that the Facebook click may have left showing, before the helper is
		// torn down.
		showProgressBar(false);
		uiHelper.onDestroy();
	}

	@Override
	public void onLoad() {
	}

	/**
	 * Content is made INVISIBLE rather than GONE, so it keeps its space while the spinner shows.
	 * Both views are looked up again on each call.
	 */
	private void showProgressBar(Boolean show) {
		LinearLayout progressBar = (LinearLayout) _RootView
				.findViewById(R.id.progressBar);
		RelativeLayout contentLaouyt = (RelativeLayout) _RootView
				.findViewById(R.id.content_layout);
		if (show) {
			contentLaouyt.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			contentLaouyt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only logs: an opened state is checked before a closed one, and any other state logs nothing.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// log the facebook session state
		if (state.isOpened()) {

			Log.i(LOG_TAG, "Logged in facebook");
		} else if (state.isClosed()) {

			Log.i(LOG_TAG, "Logged out facebook");
		}
	}

	/**
	 * Forwards the result to the helper and to the active session first. The session is used
	 * without a null check, so an active session must exist when this runs.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		uiHelper.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(_SourceActivity,
				requestCode, resultCode, data);

		// A cancelled result finishes the host as cancelled. An opened session sets RESULT_OK but
		// does not finish the host here. Any other outcome returns the received data with
		// RESULT_CANCELED and finishes.
		if (resultCode == Activity.RESULT_CANCELED) {
			Toast.makeText(
					_SourceActivity,
					_SourceActivity
							.getString(R.string.registration_response_user_facebook_cancel_msg),
					Toast.LENGTH_SHORT).show();
			_SourceActivity.setResult(Activity.RESULT_CANCELED);
			activityFinishCause = activityFinishCauseEnum.FacebookLoginTaskCancalled;

			_SourceActivity.finish();
		} else if (Session.getActiveSession().isOpened()) {
			// user is logged in
			Toast.makeText(
					_SourceActivity,
					_SourceActivity
							.getString(R.string.registration_response_user_msg_success),
					Toast.LENGTH_SHORT).show();
			_SourceActivity.setResult(Activity.RESULT_OK);
		} else {
			Toast.makeText(
					_SourceActivity,
					_SourceActivity
							.getString(R.string.registration_response_user_facebook_error_msg),
					Toast.LENGTH_SHORT).show();
			_SourceActivity.setResult(Activity.RESULT_CANCELED, data);
			activityFinishCause = activityFinishCauseEnum.FacebookLoginTaskError;
			// The error text is also put in the message label just before the host finishes.
			txt_msg_label
					.setText(_SourceActivity
							.getString(R.string.registration_response_user_facebook_error_msg));
			_SourceActivity.finish();
		}
	}
}
