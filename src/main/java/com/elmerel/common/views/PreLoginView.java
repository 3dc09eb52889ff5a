/*
 * Runs a pre-login screen that offers email login, email registration and a Facebook login button,
 * and switches between a progress bar and the content layout. The two email buttons forward
 * pending-favorite or teaser extras to LoginActivity or RegistrationActivity through Navigator,
 * may finish the host activity, and send tracking. A loginInProgress flag on the host's task
 * fragment lives outside this object. That flag decides whether construction and onResume queue
 * sessionCallback with LoginHelper or resume a pending login. onPause and onResume are meant to
 * alternate through loginPending, while showMessage and setBusy, the UiCallback methods, reopen
 * the screen with a message or report success.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.R;
import com.elmerel.common.activities.LoginActivity;
import com.elmerel.common.activities.RegistrationActivity;
import com.elmerel.common.activities.TaskFragmentActivity;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.models.Language;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.FavoriteTask;
import com.elmerel.common.modules.LoginHelper;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.tabs.MainThreadHandler;
import com.elmerel.common.tabs.Utilities;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.List;

public class PreLoginView implements UiCallback {

    /**
     * Every use casts activity.getTaskFragment() to this type, so the host's task fragment must be
     * an ActivityFlags. The flag stored here is therefore kept by the host rather than by this
     * view.
     */
    public static class ActivityFlags extends TaskFragment {
        boolean loginInProgress = false;
    }

    /**
     * Only IntentionallyFinishedByUser, LoginWithEmailClick and RegistrationWithEmailClick are
     * ever assigned here. onDismiss sends its closed-by-user event only while lastEvent still
     * holds IntentionallyFinishedByUser.
     */
    private enum LoginEvent
    {
        FacebookLoginClick,
        RegistrationWithEmailClick,
        LoginWithEmailClick,
        FacebookLoginTaskSuccess,
        EmailLoginTaskSuccess,
        WordListUpdateTaskSuccess,
        FacebookLoginTaskCancalled,
        FacebookLoginTaskError,
        IntentionallyFinishedByUser
    }

    /**
     * When a provider is given, each button sends its own event through sendTracking. When it is
     * null, the email buttons send nothing and the Facebook button falls back to a fixed Analytics
     * event.
     */
    public interface TrackingProvider {
        TrackingData facebookTracking();
        TrackingData registerTracking();
        TrackingData loginTracking();
    }

    /**
     * Holds the three strings that sendTracking passes to Analytics.sendEvent, in the order
     * category, action, label.
     */
    public static class TrackingData {
        String category;
        String action;
        String label;
        public TrackingData(String category, String action, String label) {
            this.category = category;
            this.action = action;
            this.label = label;
        }
    }

    protected TaskFragmentActivity activity;
    protected Context context;
    protected View rootView;
    protected TextView messageLabel;
    LoginButton facebookButton;
    public TextView registerButton, loginButton;
    public String screenName = "PreLoginScreenView";
    /**
     * Set to true when the queued runnable runs and to false once sessionCallback executes.
     * onPause and onDismiss use it to choose between openLoginGate and
     * sessionCallback.setReady(true).
     */
    boolean isActive = true;
    /**
     * Set by onDismiss so that a runnable queued by scheduleLoginQueue, if it runs later, does
     * nothing.
     */
    boolean isDestroyed = false;
    private LoginEvent lastEvent;
    boolean finishOnDone;
    /**
     * Set by onPause and cleared by onResume, so each of the two methods acts once per
     * pause/resume pair.
     */
    boolean loginPending = false;

    /**
     * Favorite-popup variant: it builds the view fully, then sets the title. rootView must contain
     * favoriteClickDialogTitle.
     */
    public PreLoginView(TaskFragmentActivity t,Context c, View rootView, Bundle savedInstanceState, String favoriteTitle, boolean finishOnDone){
        this(t, c, rootView, savedInstanceState, finishOnDone);
        TextView title = (TextView) rootView.findViewById(R.id.favoriteClickDialogTitle);
        title.setText(favoriteTitle);
    }

    public PreLoginView(TaskFragmentActivity t,Context c, View rootView, Bundle savedInstanceState, boolean finishOnDone){
        this(t, c, rootView, savedInstanceState, finishOnDone, null);
    }

    /**
     * The order matters here: the queue is scheduled before any view is looked up, and the loading
     * state is chosen only after all listeners and the typeface are set.
     */
    public PreLoginView(TaskFragmentActivity t,Context c, View rootView, Bundle savedInstanceState, boolean finishOnDone, final TrackingProvider tracking){
        activity = t;
        this.rootView = rootView;
        context = c;
        this.finishOnDone = finishOnDone;

        // A running login must not be replaced by a new queue entry; the end of the constructor
        // resumes it instead.
        if(!((ActivityFlags) t.getTaskFragment()).loginInProgress)
            scheduleLoginQueue();

        facebookButton=(LoginButton)rootView
                .findViewById(R.id.authButton);
        // Either email button overwrites this value, so a dismiss without such a click counts as
        // closed by the user.
        lastEvent = LoginEvent.IntentionallyFinishedByUser;
        messageLabel = (TextView)rootView.findViewById(R.id.msgLabel);

        List<String> permissionNeeds = Arrays.asList("email");

        facebookButton.setReadPermissions(permissionNeeds);
        loginButton = (TextView) rootView
                .findViewById(R.id.img_btn_morfix_login);
        loginButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                setLoading(true);

                FavoriteTask.PendingFavorite pf = FavoriteTask
                        .extractPendingFavorite(activity);

                // A pending favorite wins over the teaser extra. Its word id and translated title
                // go to LoginActivity as extras; failing both, login opens with no extras.
                if(pf!=null && pf.isPending){
                    Intent loginIntent = new Intent(activity,
                            LoginActivity.class);
                    loginIntent.putExtra(
                            "LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID",
                            Integer.valueOf(pf.wordId));
                    loginIntent
                            .putExtra(
                                    "LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE",
                                    pf.translatedWordTitle);
                    Navigator.navigateTo(CommonTypes.NavigationAction.LoginActivity,
                            activity, loginIntent);
                }
                else if(activity.getIntent().hasExtra("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER")){
                    Intent loginIntent = new Intent(activity,
                            LoginActivity.class);
                    loginIntent.putExtra("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER", true);
                    // getExtras() is non-null here because hasExtra was just true. A missing title
                    // is sent as "".
                    loginIntent.putExtra("EXTREA_MY_TRANSLATION_TEASER_TITLE", activity.getIntent().getExtras().getString("EXTREA_MY_TRANSLATION_TEASER_TITLE", ""));
                    Navigator.navigateTo(CommonTypes.NavigationAction.LoginActivity,
                            activity, loginIntent);
                }
                else
                    Navigator.navigateTo(CommonTypes.NavigationAction.LoginActivity,
                            activity);

                lastEvent = LoginEvent.LoginWithEmailClick;
                setLoading(false);

                // Finishing right after navigating keeps this screen from staying underneath the
                // login screen.
                if(finishOnDone)
                    activity.finish();

                if(tracking != null)
                    sendTracking(tracking.loginTracking());
            }
        });

        registerButton = (TextView) rootView
                .findViewById(R.id.img_btn_morfix_register);
        registerButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                setLoading(true);

                FavoriteTask.PendingFavorite pf = FavoriteTask
                        .extractPendingFavorite(activity);

                // Same branch order and extras as the login button, but aimed at
                // RegistrationActivity.
                if(pf!=null && pf.isPending){
                    Intent registerIntent = new Intent(
                            activity, RegistrationActivity.class);
                    registerIntent.putExtra(
                            "LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID",
                            Integer.valueOf(pf.wordId));
                    registerIntent
                            .putExtra(
                                    "LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE",
                                    pf.translatedWordTitle);
                    Navigator.navigateTo(
                            CommonTypes.NavigationAction.RegistrationActivity,
                            activity, registerIntent);
                }
                else if(activity.getIntent().hasExtra("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER")){
                    Intent registerIntent = new Intent(
                            activity, RegistrationActivity.class);
                    registerIntent.putExtra("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER", true);
                    registerIntent.putExtra("EXTREA_MY_TRANSLATION_TEASER_TITLE", activity.getIntent().getExtras().getString("EXTREA_MY_TRANSLATION_TEASER_TITLE", ""));
                    Navigator.navigateTo(
                            CommonTypes.NavigationAction.RegistrationActivity,
                            activity, registerIntent);
                }
                else
                    Navigator.navigateTo(
                            CommonTypes.NavigationAction.RegistrationActivity,
                            activity);

                lastEvent = LoginEvent.RegistrationWithEmailClick;
                setLoading(false);

                if(finishOnDone)
                    activity.finish();

                if(tracking != null)
                    sendTracking(tracking.registerTracking());
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Disables both email buttons and marks loginInProgress on the task fragment. A
                // view built while the flag is set resumes through runIfLoginPending instead of
                // scheduling the queue again.
                loginButton.setEnabled(false);
                registerButton.setEnabled(false);
                ((ActivityFlags) activity.getTaskFragment()).loginInProgress = true;
                setLoading(true);

                if(tracking == null)
                    Analytics.sendEvent(
                        Analytics.ScreenNames.userManagment,
                        Analytics.ActionNames.userManagmentAction,
                        Analytics.EventNames.loginUserFacebook);
                else
                    sendTracking(tracking.facebookTracking());
            }
        });

        // Both lists pair by index, so each text button gets the background-less ripple style.
        Utilities.RippleHelper.applyRipple(context, Arrays.asList(new TextView[] {loginButton, registerButton}),
                Arrays.asList(new Utilities.RippleHelper.RippleStyle[] {Utilities.RippleHelper.RippleStyle.BtnWitoutBackground,
                        Utilities.RippleHelper.RippleStyle.BtnWitoutBackground}));

        applyTypeface();

        // If a login is running, keep the loader up and let LoginHelper resume it. Otherwise show
        // the loader with the Facebook button hidden until sessionCallback runs; when no user is
        // logged in, it reveals the content.
        if(((ActivityFlags) t.getTaskFragment()).loginInProgress) {
            setLoading(true);
            LoginHelper.runIfLoginPending(t, null);
        }
        else
            setLoadingState(true, true);

    }

    private void setLoading(Boolean loading){
        setLoadingState(loading, false);
    }

    /**
     * Loading clears and hides the message, makes the content INVISIBLE (so it keeps its space),
     * may hide the Facebook button, and shows the progress bar. Not loading always shows the
     * Facebook button again, so hideLoginButton matters only while loading. The message is not
     * shown again here; showMessage does that itself.
     */
    private void setLoadingState(Boolean loading, boolean hideLoginButton){
        LinearLayout progressBar = (LinearLayout) rootView.findViewById(R.id.progressBar);
        RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
        if (loading){
            messageLabel.setText("");
            messageLabel.setVisibility(View.GONE);
            contentLayout.setVisibility(View.INVISIBLE);
            if (hideLoginButton)
                facebookButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            facebookButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

    }

    // Queues the session callback on the main thread unless the view was already dismissed.
    private void scheduleLoginQueue(){
        MainThreadHandler handler = new MainThreadHandler(Looper.getMainLooper());
        handler.postOrRunNow(new Runnable(){
            public void run() {
                if (!isDestroyed){
                    // Marks the callback as waiting and clears the flag before queuing, so a later
                    // pause or dismiss takes the setReady path.
                    isActive = true;
                    ((ActivityFlags) activity.getTaskFragment()).loginInProgress = false;
                    LoginHelper.runOnLoginQueue(sessionCallback, true);
                }
            }});
    }

    /**
     * Executed from LoginHelper's queue. For a logged-in user it only finishes the host when
     * finishOnDone is set, which leaves the loader showing otherwise. For anyone else it reveals
     * the content and calls startTracking(103, true).
     */
    private LoginHelper.LoginAction sessionCallback = new LoginHelper.LoginAction()
    {
        @Override
        public void execute()
        {
            isActive = false;
            if(ApplicationData.getInstance()
                    .getUserDetails().isLoggedInUser()){
                if(finishOnDone)
                    activity.finish();
            }
            else {
                setLoading(false);
                activity.startTracking(103, true);
            }
        }
    };

    public void onResume(){
        // Only acts after onPause set loginPending. It then repeats the constructor's choice:
        // queue and show the loader with the Facebook button hidden, or resume the running login.
        if(loginPending) {
            if (!((ActivityFlags) activity.getTaskFragment()).loginInProgress) {
                scheduleLoginQueue();
                setLoadingState(true, true);
            } else {
                setLoading(true);
                LoginHelper.runIfLoginPending(activity, null);
            }
            loginPending = false;
        }
    }

    void sendTracking(TrackingData data) {
        Analytics.sendEvent(data.category, data.action, data.label);
    }

    public void onPause(){

        // If sessionCallback has already run and no login is running, call openLoginGate. If it is
        // still waiting, mark it ready. loginPending makes a second pause without a resume do
        // nothing.
        if(!loginPending) {
            if (!isActive) {
                if (!((ActivityFlags) activity.getTaskFragment()).loginInProgress) {
                    LoginHelper.openLoginGate();
                }
            } else {
                sessionCallback.setReady(true);
            }
            loginPending = true;
        }
    }

    /**
     * Clears the flag, shows the content with the message and both email buttons enabled, then
     * queues sessionCallback again so the screen waits for the session once more.
     */
    @Override
    public void showMessage(String msg) {
        ((ActivityFlags) activity.getTaskFragment()).loginInProgress = false;
        setLoading(false);
        messageLabel.setText(msg);
        messageLabel.setVisibility(View.VISIBLE);
        loginButton.setEnabled(true);
        registerButton.setEnabled(true);
        scheduleLoginQueue();
    }

    /**
     * The busy argument is ignored. It always clears the flag and shows the registration-success
     * toast, finishing the host only when finishOnDone is set.
     */
    @Override
    public void setBusy(boolean busy) {
        ((ActivityFlags) activity.getTaskFragment()).loginInProgress = false;

        Toast.makeText(activity,
                activity.getString(R.string.registration_response_user_msg_success),
                Toast.LENGTH_SHORT).show();

        if(finishOnDone)
            activity.finish();
    }

    public void setFavoriteTitle(String title){
        TextView favoriteFullTile = (TextView)rootView.findViewById(R.id.favoriteClickDialogTitle);
        favoriteFullTile.setText(title);
    }

    public void applyTypeface() {

        // Nothing is changed when the language is Spanish or getLocalSettings() returns 3. On SDK
        // levels at or below apiVersionNonEnglishText the Utilities non-English typeface is used;
        // otherwise the default typeface in normal style.
        if ((AppConstants.localLanguage != Language.Spanish) && (AppConstants.getLocalSettings() != 3)) {
            Typeface font;
            if (Build.VERSION.SDK_INT <= AppConstants.apiVersionNonEnglishText) {
                font = Utilities.getNonEnglishTypeface(this.context);
            } else {
                font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }
            facebookButton.setTypeface(font);
            registerButton.setTypeface(font);
            loginButton.setTypeface(font);
        }
    }

    /**
     * Sets isDestroyed before anything else so a still-queued runnable is ignored. It then uses
     * the same gate/setReady choice as onPause, but without checking loginPending.
     */
    public void onDismiss() {
        isDestroyed = true;
        if(!isActive) {
            if(!((ActivityFlags) activity.getTaskFragment()).loginInProgress) {
                LoginHelper.openLoginGate();
            }
        }
        else
            sessionCallback.setReady(true);
        if (lastEvent == LoginEvent.IntentionallyFinishedByUser) {
            // category and action are set on Analytics before the one-argument sendEvent call.
            Analytics.category = Analytics.ScreenNames.userManagment;
            Analytics.action = Analytics.ActionNames.userManagmentAction;
            Analytics.sendEvent(Analytics.EventNames.favoriteLoginPopupClosedByUser);
        }
        setLoading(false);
    }
}
