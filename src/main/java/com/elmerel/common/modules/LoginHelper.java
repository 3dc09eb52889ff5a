/*
 * Signs a user in and out, either with an email and password or through the Facebook SDK, and
 * keeps the rest of the app told of the result. Every public entry point wraps its work in a
 * LoginAction and hands it to runOnLoginQueue, which runs it through mainThreadHandler; with
 * hideGui set, it first moves to the application handler, where the shared loginGate blocks that
 * thread until a completion path opens the gate again. A login is a chain of tasks added to the
 * activity's TaskFragment, and requestRouter sends each finished request id to a callback on the
 * static currentLogin. Those callbacks save credentials, sync pending data, load the user's word
 * lists and quiz, and then flip loginObservable. Stored state lives in SharedPrefs and
 * ApplicationData, and loadLoginState reads it back so that resumeSavedLogin can replay a login.
 */
package com.elmerel.common.modules;

import android.content.Context;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.elmerel.common.R;
import com.elmerel.common.activities.TaskFragmentActivity;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.ServiceStatus;
import com.elmerel.common.constants.CommonTypes.ValidationResult;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.models.FacebookDetails;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.tabs.DesCipher;
import com.elmerel.common.tabs.MainThreadHandler;
import com.elmerel.common.tabs.Utilities;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class LoginHelper  {

    /**
     * Handles the first access-token change it sees. A new token starts a Graph "me" request and a
     * null token clears the local login. After that first change it stops tracking and sets
     * tokenHandled, so any later change only stops tracking again.
     */
    public static class FacebookTokenTracker extends AccessTokenTracker {

        /**
         * Set to true once a token change has been handled. From then on
         * onCurrentAccessTokenChanged does nothing but stop tracking.
         */
        public boolean tokenHandled = false;

        /**
         * Used to look up the UiCallback registered for requestCode and to reach the task
         * fragment. setActivity can replace it.
         */
        private com.elmerel.common.activities.TaskFragmentActivity activity;
        private int requestCode;

        /**
         * When the Facebook profile carries no email, this is stored in pendingCallback before the
         * logout with request code -999, so that takePendingCallback(-999) can hand it out once.
         */
        public class InvalidMailCallback implements UiCallback {

            @Override
            public void showMessage(String message) {

            }

            /**
             * Whatever flag it receives, setBusy shows the invalid-mail message on the callback
             * currently registered for the tracker's requestCode, so the user learns why the
             * logout happened. showMessage does nothing.
             */
            @Override
            public void setBusy(boolean isBusy) {
                UiCallback facebookWordListCallback = activity.getCallbackFor(requestCode);
                String facebookErrMsg = activity.getString(R.string.login_facebook_invalid_mail_msg);

                facebookWordListCallback.showMessage(facebookErrMsg);

            }
        }
        public FacebookTokenTracker( TaskFragmentActivity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        /**
         * Clears the Facebook flag in prefs and the authorization held in user details, then tells
         * observers the user is logged out. Only when a callback is still registered for
         * requestCode does it clear the busy state and open loginGate, which releases a thread
         * blocked in runOnLoginQueue.
         */
        private void handleTokenCleared() {
            SharedPrefs.putBoolean("PREF_FACEBOOK_LOGGEDIN", false);
            ApplicationData.getInstance().getUserDetails().ClearAuthorization();

            // Observers are notified only if the stored state was logged in before this call.
            loginObservable.setLoggedIn(false);
            UiCallback currentCallback = activity.getCallbackFor(requestCode);
            if (currentCallback != null)  {
                currentCallback.setBusy(false);
                loginGate.open();
            }
        }

        /**
         * Asks the Graph API for the profile of the new token. The request runs asynchronously, so
         * the result is handled later in onCompleted.
         */
        private void fetchFacebookProfile(AccessToken currentAccessToken) {
            GraphRequest request = GraphRequest.newMeRequest(
                        currentAccessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                // A null object is the only failure signal checked here; the
                                // response is not inspected.
                                boolean loggedIn = object != null;

                                if (loggedIn)   {
                                    setLoginBusy(false);

                                    // Returns null when the profile has no email. In that case the
                                    // user is logged out with request code -999, so the
                                    // InvalidMailCallback stored on the line before can be picked
                                    // up through takePendingCallback.
                                    FacebookDetails fbDetails = parseFacebookDetails(object);

                                    if (fbDetails == null) {
                                        pendingCallback = new InvalidMailCallback();
                                        logoutFacebookUser(activity, -999, false);
                                    }   else    {

                                        // currentLogin has to be set before the request runs,
                                        // because requestRouter resolves finished requests through
                                        // it. The raw profile JSON becomes loginData, which
                                        // saveLoginData parses again after the server login
                                        // succeeds.
                                        LoginHelper.currentLogin = new LoginTask(activity, true, object,requestCode);

                                        final FacebookLoginRequest loginRequest = new FacebookLoginRequest(null,fbDetails);

                                        // The request is registered with the activity's task
                                        // fragment, and its execute call is wrapped in the
                                        // Runnable passed along with it.
                                        activity.getTaskFragment().addTask(activity, loginRequest, false, true, new Runnable() {
                                            @Override
                                            public void run()    {
                                                Log.d("LoginDebug", "facebookDrupalLoginTask.StartTask(); ");

                                                loginRequest.execute();
                                            }});
                                    }
                                }   else    {
                                    // The network message is used only when no network is
                                    // available; otherwise the message is empty. showLoginResult
                                    // shows it only if user details do not already report a
                                    // logged-in user.
                                    String errMsg = !Utilities.isNetworkAvailable() ?
                                            activity.getString(R.string.error_network_message)
                                            : "";
                                    LoginTask.showLoginResult(errMsg, activity.getCallbackFor(requestCode));
                                }
                            }
                        });

                    // Limits the Graph response to the four fields that parseFacebookDetails
                    // reads.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,first_name,last_name,email");
                    request.setParameters(parameters);
                    request.executeAsync();

        }

        /**
         * Lets a recreated activity replace the stored reference. It is synchronized with
         * onCurrentAccessTokenChanged, so the two never overlap.
         */
        public synchronized void setActivity(com.elmerel.common.activities.TaskFragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Dispatches with hideGui false, so the action runs straight away on the main-thread path,
         * without the gate. logoutFacebookUser also calls this directly with two nulls when there
         * is no current token, to reach the cleared-token path.
         */
        @Override
        synchronized protected void onCurrentAccessTokenChanged(
                final AccessToken oldAccessToken,
                final AccessToken newAccessToken)
        {
            runOnLoginQueue(new LoginAction() {
                @Override
                public void execute()   {

                    if (tokenHandled)   {
                        stopTracking();
                    }   else    {
                        if (newAccessToken != null) {   // User logged in
                            fetchFacebookProfile(newAccessToken);
                        }
                        else    {   // User logged out
                            handleTokenCleared();
                        }
                        stopTracking();
                        tokenHandled = true;
                    }
                }
            }, false);
        }
    }

    /**
     * Returns Valid only for a non-empty string that matches the configured regex in full, because
     * String.matches anchors the whole input. An empty string returns MailNotValid without the
     * regex being evaluated.
     */
    public static ValidationResult validateEmail(String email) {
        ValidationResult res = ValidationResult.MailNotValid;
        String strVal = BritannicaAppliction.getInstance().settings.Config_Users_REGEX_EMAIL_VALIDATION;
        if (email.length() > 0 && email.matches(strVal))
            res = ValidationResult.Valid;
        return res;
    }

    /**
     * A single slot, so it holds at most one callback. It is filled in fetchFacebookProfile and
     * emptied by takePendingCallback.
     */
    private static FacebookTokenTracker.InvalidMailCallback pendingCallback;

    /**
     * For -999 it returns the stored callback, possibly null, and empties the slot, so each stored
     * callback is handed out at most once. Any other code returns null and leaves the slot as it
     * is.
     */
    public static UiCallback takePendingCallback(int requestCode) {
        if (requestCode == -999)   {
            UiCallback res = pendingCallback;
            pendingCallback = null;
            return res;
        }
        return null;
    }

    /**
     * Classifies a raw response by comparing it with the localized error strings. A null or empty
     * response becomes FORBIDDEN, and any other text that matches none of them counts as SUCCESS:
     * a response of "abc" yields SUCCESS with message "abc".
     */
    public static LoginResult2 toLoginResult(String loginResponse, Context context) {
        ServiceStatus status = ServiceStatus.FORBIDDEN;
        if (loginResponse != null && loginResponse.length() > 0) {
            if (loginResponse.equals(context.getString(R.string.msg_service_unavailable)))
                status = ServiceStatus.SERVICE_UNAVAILABLE;
            else if (loginResponse.equals(context.getString(R.string.msg_login_failed)))
                status = ServiceStatus.FORBIDDEN;
            else if (loginResponse.equals(context.getString(R.string.msg_generic_error)))
                status = ServiceStatus.GENERIC_ERROR;
            else
                status = ServiceStatus.SUCCESS;
        }
        return new LoginResult2(status, loginResponse);
    }

    /**
     * PasswordTooShort and PassConfirmFieldLessThanMinimum share one message. Valid and every
     * other value fall to the default "details missing" message.
     */
    public static String getValidationMessage(ValidationResult validationResult, Context context) {
        String validationMsg;
        switch(validationResult) {
            case MailNotValid: {
                validationMsg = context.getString(R.string.msg_email_not_valid);
                break;
            }

            case PasswordTooShort: {
                validationMsg = context.getString(R.string.msg_pass_not_valid);
                break;
            }
            case PasswordEmpty: {
                validationMsg = context.getString(R.string.msg_pass_field_empty);
                break;
            }

            case FieldIsEmpty: {
                validationMsg = context.getString(R.string.msg_field_empty);
                break;
            }
            case PassConfirmFieldLessThanMinimum: {
                validationMsg = context.getString(R.string.msg_pass_not_valid);
                break;
            }
            case PassDifferentThanConfirm: {
                validationMsg = context.getString(R.string.msg_passwords_dont_match);
                break;
            }
            default: {
                validationMsg = context.getString(R.string.msg_login_details_missing);
                break;
            }
        }

        return validationMsg;

    }

    /**
     * Accepts a LoginResult2, an Integer status code or an Exception. Any other value, null
     * included, returns the generic error. For LoginResult2, SUCCESS and PAGE_NOT_FOUND give
     * fixed, untranslated strings, and SERVICE_UNAVAILABLE is shown as the generic message.
     */
    public static String getLoginMessage(Object loginResult, Context context) {
        String loginMsg = context.getString(R.string.msg_generic_error);

        if (loginResult instanceof LoginResult2) {
            LoginResult2 loginResponse = (LoginResult2) loginResult;

            switch(loginResponse.getStatus()) {
                case SERVICE_UNAVAILABLE: {
                    Log.d(tag, "service unavailable");
                    loginMsg = context.getString(R.string.msg_generic_error);
                    break;
                }
                case FORBIDDEN: {
                    Log.d(tag, "login failed.");
                    loginMsg = context.getString(R.string.msg_login_failed);
                    break;
                }
                case PAGE_NOT_FOUND: {
                    Log.d(tag, "login failed.");
                    loginMsg = "PAGE_NOT_FOUND";
                    break;
                }
                case NETOWRK_UNAVAILABLE: {
                    Log.d(tag, "netword unavailable");

                    loginMsg = context.getString(R.string.msg_no_network);
                    break;
                }
                case GENERIC_ERROR: {
                    Log.d(tag, "generic error");

                    loginMsg = context.getString(R.string.msg_generic_error);
                    break;
                }
                case SUCCESS: {
                    Log.d(tag, "login success.");
                    loginMsg = "SUCCESS";
                    break;

                }

                default:
                    loginMsg = context.getString(R.string.msg_generic_error);
                    break;
            }
        } else  {
            if (loginResult instanceof Integer) {
                Integer errCode = (Integer) loginResult;
                // Only 503 and 403 have their own messages; for example, 500 falls to the generic
                // error.
                switch(errCode)    {
                    case 503: loginMsg = context.getString(R.string.msg_service_unavailable); break;
                    case 403: loginMsg = context.getString(R.string.msg_login_failed); break;
                    default: loginMsg = context.getString(R.string.msg_generic_error);
                }
            }   else if (loginResult instanceof Exception)  {
                Exception ex = (Exception) loginResult;
                // An exception whose message is exactly "forbidden" means the login failed.
                // No-internet errors get a Spanish-specific message when the local language is
                // Spanish and the no-network message otherwise. Any other exception keeps the
                // generic default.
                loginMsg = "forbidden".equals(ex.getMessage()) ?
                        context.getString(R.string.msg_login_failed) :
                        BaseWebServiceTask.isNoInternetError(ex) ?
                                (AppConstants.localLanguage == Language.Spanish) ?
                                        context.getString(R.string.msg_operation_require_internet_connection) :
                                        context.getString(R.string.msg_no_network) : loginMsg;
            }
        }
        return loginMsg;
    }

    /**
     * Joins the name and password with a colon and Base64-encodes the result without line breaks.
     * For example, "ann" and "pw" become "ann:pw" and then "YW5uOnB3".
     */
    public static String encodeCredentials(String userName, String password) {
        String credsStr = userName + ":" + password;
        byte[] credsByte = credsStr.getBytes();
        String encodedUserName = Base64.encodeToString(credsByte, Base64.NO_WRAP);
        return encodedUserName;
    }

    /**
     * Replays a stored login with hideGui set. For Facebook, a missing real name starts the full
     * Facebook login. Otherwise the details are rebuilt from prefs and sent straight to the
     * server, skipping the Graph request. Because loginData is null there, saveLoginData later
     * writes nothing again.
     */
    public static void resumeSavedLogin(final TaskFragmentActivity activity, final int requestCode) {
        LoginHelper.runOnLoginQueue(new LoginHelper.LoginAction() {
            @Override
            public void execute() {
                setLoginBusy(false);

                LoginState loginState = loadLoginState();
                if (loginState.facebookLogin)
                {

                    if (loginState.facebookRealName.equals("")) {
                        loginWithFacebook(activity, requestCode,false);
                    } else {
                        FacebookDetails fbDetails =
                                new FacebookDetails(loginState.userName, loginState.facebookEmail,
                                        loginState.facebookRealName, loginState.facebookUserId);
                        ApplicationData.getInstance().setUserDetails(fbDetails, false);
                        LoginHelper.currentLogin = new LoginTask(activity, true, null, requestCode);
                        final FacebookLoginRequest loginRequest = new FacebookLoginRequest(null, fbDetails);

                        activity.getTaskFragment().addTask(activity, loginRequest, false, true, new Runnable() {
                            @Override
                            public void run() {
                                loginRequest.execute();
                            }
                        });

                    }
                }
                else if (!(loginState.userName.equals("")) && loginState.rememberCredentials.booleanValue()) {
                    // For a credential login, loadLoginState puts the decrypted password into
                    // authToken, while the password field holds the encrypted stored string.
                    String password = loginState.authToken;
                    // Sets the user details in memory only (persist is false) before the server
                    // login runs.
                    LoginHelper.storeCredentials(loginState.userName, loginState.authToken, false);
                    LoginHelper.loginWithCredentials(loginState.userName, password, activity, requestCode, false);
                }
            }
        }, true);
    }

    /**
     * The one login in progress. Each new login replaces it, and requestRouter and
     * runIfLoginPending read it.
     */
    private static LoginTask currentLogin;

    /**
     * Starts tracking on the activity for this requestCode before the SDK login flow opens, so
     * that the token change it produces is handled by a FacebookTokenTracker. Only public_profile
     * read permission is asked for.
     */
    public static void loginWithFacebook(
            final TaskFragmentActivity activity, final int requestCode, boolean hideGui) {

        runOnLoginQueue(new LoginAction() {
            @Override
            public void execute() {
                setLoginBusy(false);

                activity.startTracking( requestCode, true);
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            }
        }, hideGui);
    }

    /**
     * Writes the four keys that loadFacebookLoginState reads back. The "user" key is shared with
     * the credential login.
     */
    private static void saveFacebookDetails(FacebookDetails fbDetails) {

        SharedPrefs.putString("user", fbDetails.UserName);
        SharedPrefs.putString("facebookUserId", fbDetails.UserID);
        SharedPrefs.putString("facebookRealUserName", fbDetails.RealUsername);
        SharedPrefs.putString("facebookEmail", fbDetails.getEMail());
    }

    /**
     * Sets currentLogin and runs r inside the same action, so r already sees the new login.
     */
    public static void setCurrentLoginAndRun(final LoginTask login, final Runnable r) {
        runOnLoginQueue(new LoginAction() {
            @Override
            public void execute() {
                currentLogin = login;
                r.run();
            }
        }, true);
    }

    /**
     * With hideGui set, the action is posted to the application handler. If the action is already
     * ready, nothing runs. Otherwise the gate is closed, the action is posted back to the main
     * looper, and the handler thread waits on the gate.
     */
    public static void runOnLoginQueue(final LoginAction action, final boolean hideGui) {
        mainThreadHandler.postOrRunNow(new Runnable() {
            @Override
            public void run() {

                if(hideGui) {
                    BritannicaAppliction.appController.handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (!action.isReady()) {
                                        // Closed before the post, so the block below really waits
                                        // even if the posted runnable starts at once.
                                        loginGate.close();
                                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Readiness is checked again on the main thread. If
                                                // the action became ready in between, the gate is
                                                // reopened and the action is skipped. Otherwise it
                                                // runs, and the gate stays closed until a path that
                                                // calls loginGate.open runs, such as
                                                // showLoginResult, the logout paths, the end of the
                                                // word-list chain or openLoginGate.
                                                if (action.isReady()) {
                                                    loginGate.open();
                                                } else {
                                                    action.execute();
                                                }
                                            }
                                        });
                                        //  Hold this thread until the login gate is opened again.
                                        loginGate.block();
                                    }
                                }
                            });
                }   else    {
                    // Without hideGui the action runs at once and the gate is not used.
                    action.execute();
                }
            }
        });
    }


    /**
     * Starts open, so nothing blocks until a hidden action closes it. The one gate is shared by
     * every login action.
     */
    private static ConditionVariable loginGate= new ConditionVariable(true);

    private static MainThreadHandler mainThreadHandler = new MainThreadHandler(Looper.getMainLooper());

    /**
     * The Facebook branch needs both the flag and a JSON object. It stores the details
     * persistently, writes them to prefs, sends an analytics event and subscribes new users to the
     * newsletter. Otherwise the "user" and "pass" keys built in loginWithCredentials are saved;
     * any exception stops the remaining writes and is only logged.
     */
    public static void saveLoginData(
            Boolean loginWithFacebook, JSONObject loginResultObj, boolean isNewUser) {

        if (loginWithFacebook.booleanValue() && loginResultObj != null) {

            FacebookDetails fbDetails = parseFacebookDetails(loginResultObj);

            ApplicationData.getInstance().setUserDetails(fbDetails, true);

            saveFacebookDetails(fbDetails);

            String facebookUserName = ApplicationData.getInstance().getUserDetails().getRealUsername();
            Analytics.sendEvent(((Analytics.ScreenNames) null).userManagment,
                    Analytics.ActionNames.registerOrLoginFacebook,
                    Analytics.EventNames.registerOrLoginFacebookUserName + facebookUserName);

            // isNewUser comes from requiresSync, which a finished FacebookLoginRequest sets from
            // its isNewUser flag.
            if (isNewUser) {
                NewsletterRegistrationTask registerToMagazineTask =
                        new NewsletterRegistrationTask(null, 0L, AppConstants.wordOfTheDayMailListId,
                                fbDetails.getEMail(), fbDetails.getRealUsername());
                registerToMagazineTask.execute();
            }

            // Set last. loadLoginState checks this flag to decide which kind of LoginState to
            // build.
            SharedPrefs.putBoolean("PREF_FACEBOOK_LOGGEDIN", true);
        } else {
            try {
                if (loginResultObj != null) {

                    String username;
                    String password;
                    username = loginResultObj.getString("user");
                    password = loginResultObj.getString("pass");

                    LoginHelper.storeCredentials(username, password, true);

                    SharedPrefs.putString("user", username);

                    // Stored encrypted with DesCipher, and loadLoginState decrypts it again.
                    SharedPrefs.putString("pass", DesCipher.encrypt(password));

                    // Marks the credentials as remembered, which resumeSavedLogin needs before it
                    // replays a credential login.
                    SharedPrefs.putBoolean("remember_credentials", true);
                }

            } catch (Exception ex) {
                Log.d(tag, "Exception on SaveLoginDataToDevice. exception='" + ex.toString() + "'");
            }
        }
    }

    /**
     * The real name is first and last name joined by a space, so "Ann" and "Lee" give "Ann Lee". A
     * missing name or id is logged and returns null. The user name is left null.
     */
    private static FacebookDetails parseFacebookDetails(JSONObject loginResultObj)  {
        FacebookDetails fbDetails = null;
        try {
            String realname;
            realname = loginResultObj.getString("first_name") + " " +
                    loginResultObj.getString("last_name");
            String userid = loginResultObj.getString("id");
            String email;
            try {
                email = loginResultObj.getString("email");
            } catch (Exception ex) {
                // Without an e-mail no details are returned, and nothing is logged
                return fbDetails;
            }
            fbDetails = new FacebookDetails(null, email, realname, userid);
        } catch (Exception ex) {
            Log.d(tag, "Exception on SaveLoginDataToDevice. exception='" + ex.toString() + "'");
        }

        return fbDetails;
    }

    /**
     * Keeps the user and password as loginData, so that saveLoginData can store them once the
     * server accepts them. The Base64 string goes to AuthorizedApiLoader. currentLogin is set
     * before the loader runs, and requestRouter sends request 203 to its loginResultCallback,
     * which casts the task to AuthorizedApiLoader. Exceptions are only logged.
     */
    public static void loginWithCredentials(final String userName,
                                            final String password,
                                            final TaskFragmentActivity activity,
                                            final int requestCode,
                                            boolean hideGui)
    {
        runOnLoginQueue(new LoginAction() {
            @Override
            public void execute() {
                try {
                    if (userName != "") {

                        final String encodedUserName = encodeCredentials(userName,password);

                        JSONObject loginResultObj = new JSONObject();
                        loginResultObj.put("user", userName);
                        loginResultObj.put("pass", password);

                        setLoginBusy(false);

                        currentLogin = new LoginTask(activity,
                                false, loginResultObj,requestCode);

                        final AuthorizedApiLoader loader = new AuthorizedApiLoader(
                                encodedUserName, null, activity);

                        activity.getTaskFragment().addTask(activity, loader, false, true, new Runnable() {
                            @Override
                            public void run()   {

                                loader.execute();
                            }});
                    }

                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
            }
        }, hideGui);

    }
    /**
     * Holds the last known login state, taken from prefs when the class loads.
     */
    private static class LoginObservable extends Observable {

        boolean loggedIn =
                LoginHelper.loadLoginState().isLoggedIn();

        public synchronized void setLoggedIn(boolean val) {
            // The XOR is true only when the value changes. Setting true over true is silent, while
            // setting true over false notifies observers with the tag string. setChanged is needed
            // because Observable.notifyObservers does nothing without it.
            boolean changed = loggedIn ^ val;
            loggedIn = val;

            if (changed)    {
                this.setChanged();
                notifyObservers("LOGIN_OBSERVABLE_TAG");
            }
        }
    }

    /**
     * Shared by the whole class. Observers are added and removed through the two methods below.
     */
    private static LoginObservable loginObservable = new LoginObservable();

    public static void addLoginObserver(Observer o)  {
        loginObservable.addObserver(o);
    }

    public static void removeLoginObserver(Observer o)  {
        loginObservable.deleteObserver(o);
    }

    /**
     * Starts from the stored login state. It is cleared when a login action starts, set when
     * showLoginResult sees a logged-in user, and cleared again once the quiz ids are stored. Its
     * accessors lock on the class.
     */
    private static boolean loginBusy = loadLoginState().isLoggedIn();

    public synchronized static void setLoginBusy(boolean val) {
        loginBusy = val;
    }

    public static synchronized boolean getLoginBusy() {
        return loginBusy;
    }

    /**
     * The Facebook flag decides which kind of state is built. For credentials, remember defaults
     * to true when the key is missing. With empty prefs the user name is "", so isLoggedIn returns
     * false.
     */
    public static LoginState loadLoginState() {
        boolean facebookLogin = SharedPrefs.getBoolean("PREF_FACEBOOK_LOGGEDIN", false);
        LoginState loginState;
        if (facebookLogin) {
            loginState = loadFacebookLoginState();
        } else {
            Boolean rememberCredentials = SharedPrefs.getBoolean("remember_credentials", true);
            String user = SharedPrefs.getString("user", "");
            String storedPassword = SharedPrefs.getString("pass", "");
            String password = DesCipher.decrypt(storedPassword);
            String encodedCredentials = encodeCredentials(user, password);
            // The argument order puts the encrypted stored string in the password field, the
            // decrypted password in authToken and the Base64 credentials in encodedPassword.
            loginState = new LoginState(rememberCredentials, user, storedPassword, password, encodedCredentials, facebookLogin);
        }
        return loginState;
    }

    /**
     * An empty real name here makes resumeSavedLogin run the full Facebook login again.
     */
    private static LoginState loadFacebookLoginState() {
        Boolean rememberCredentials = SharedPrefs.getBoolean("remember_credentials", true);
        String user = SharedPrefs.getString("user", "");
        String realName = SharedPrefs.getString("facebookRealUserName", "");
        String email = SharedPrefs.getString("facebookEmail", "");
        String userId = SharedPrefs.getString("facebookUserId", "");
        return new LoginState(rememberCredentials, user, realName, email, userId);
    }

    /**
     * Each constructor fills a different set of fields and leaves the rest null. isLoggedIn is
     * true for any Facebook state; otherwise it needs a non-empty user name.
     */
    public static class LoginState {
        Boolean rememberCredentials;

        String userName;
        public boolean facebookLogin;

        String password;

        String encodedPassword;

        String authToken;

        String facebookRealName;

        String facebookEmail;

        String facebookUserId;

        public Boolean getRememberCredentials()  { return rememberCredentials; }
        public String getUserName() { return userName; }
        public String getAuthToken() { return authToken; }
        public boolean isLoggedIn() { return facebookLogin || !userName.equals(""); }

        public LoginState(Boolean rememberCredentials,
                          String user, String password, String authToken, String encodedPassword, boolean facebookLogin) {
            this.rememberCredentials = rememberCredentials;
            this.userName = user;
            this.password = password;
            this.encodedPassword = encodedPassword;
            this.authToken = authToken;
            this.facebookLogin = facebookLogin;
        }

        public LoginState(Boolean rememberCredentials,
                          String userName, String realusername, String email, String userId) {
            this.rememberCredentials = rememberCredentials;
            this.userName = userName;
            this.facebookEmail = email;
            this.facebookUserId = userId;
            this.facebookRealName = realusername;
            this.facebookLogin = true;
        }
    }

    /**
     * execute holds the work. The ready flag, false by default, is checked only on the hideGui
     * path of runOnLoginQueue, where a ready action is skipped.
     */
    public abstract static class LoginAction {
        public abstract void execute();

        private boolean ready;

        public synchronized void setReady(boolean val) {
            ready = val;
        }

        public synchronized boolean isReady()   {
            return ready;
        }
    }

    /**
     * Only checks that the password is non-empty; there is no length check.
     */
    private static ValidationResult validatePassword(String password){

        ValidationResult res = ValidationResult.PasswordEmpty;

        if (password.length() > 0){
            res = ValidationResult.Valid;
        }

        return res;
    }

    /**
     * Always returns two entries, the email result first and then the password result. For
     * example, ("", "x") gives [MailNotValid, Valid].
     */
    public static List<ValidationResult> validateCredentials(String emailAddress, String password) {
        List<ValidationResult> validationResults = new ArrayList<>();
        ValidationResult userNameResult = validateEmail(emailAddress);
        ValidationResult passwordResult =
                validatePassword(password);

        validationResults.add(userNameResult);
        validationResults.add(passwordResult);

        return validationResults;
    }

    /**
     * persist is passed on to setUserDetails. It is true after a successful login and false while
     * resuming a saved one.
     */
    private static void storeCredentials(String userName, String password, boolean persist) {
        String encodedCredentials = encodeCredentials(userName, password);
        ApplicationData.getInstance().setUserDetails(new UserDetails(userName, "", encodedCredentials), persist);
    }

    /**
     * Runs without hideGui, so the gate opens straight away and releases a handler thread waiting
     * in runOnLoginQueue.
     */
    public static void openLoginGate() {
        runOnLoginQueue(new LoginHelper.LoginAction() {
            @Override
            public void execute() {
                loginGate.open();
            }
        }, false);
    }

    /**
     * A current token or a Facebook flag in user details sends the logout to logoutFacebookUser.
     * Otherwise authorization and the stored user and password are cleared, while
     * remember_credentials is left as it is. Observers are notified and the gate opened only if a
     * callback is registered for requestCode.
     */
    public static void logoutCurrentUser(final com.elmerel.common.activities.TaskFragmentActivity activity, final int requestCode) {
        runOnLoginQueue(new LoginAction() {
            @Override
            public void execute() {
                if(AccessToken.getCurrentAccessToken() != null || ApplicationData.getInstance().getUserDetails().isFaceBookUser)  {
                    logoutFacebookUser(activity, requestCode, false);
                    return;
                }
                else {
                    try {
                            Analytics.sendEvent(((Analytics.ScreenNames) null).userManagment, Analytics.ActionNames.userManagmentAction, Analytics.EventNames.logoutUserRegular);

                        ApplicationData.getInstance().getUserDetails().ClearAuthorization();

                        SharedPrefs.putString("user", "");
                        SharedPrefs.putString("pass", "");

                        UiCallback loginCallback = activity.getCallbackFor(requestCode);
                        if (loginCallback != null)  {
                            loginObservable.setLoggedIn(false);
                            loginCallback.setBusy(false);
                            loginGate.open();
                        }
                    } catch (Exception ex) {
                        Log.d(tag, "Exception on LogoutCurrentUser. exception='" + ex.toString() + "'");
                    }

                }
            }
        }, true);
    }

    /**
     * With a token present, tracking starts and LoginManager.logOut clears the token, so the
     * tracker's change handler reaches handleTokenCleared. Without a token, a standalone tracker
     * is given a change from null to null, which takes the same path at once. Exceptions are only
     * logged.
     */
    public static void logoutFacebookUser(final com.elmerel.common.activities.TaskFragmentActivity activity, final int requestCode, boolean hideGui)
    {
        runOnLoginQueue(new LoginAction() {
            @Override
            public void execute() {
                    try {
                        if (AccessToken.getCurrentAccessToken() != null) {

                            activity.startTracking(requestCode, false);

                            LoginManager.getInstance().logOut();
                        } else {
                            FacebookTokenTracker internalTracker =
                                    new FacebookTokenTracker(activity,requestCode);

                            internalTracker.onCurrentAccessTokenChanged(null, null);
                        }
                    } catch (Exception ex) {
                        Log.e("LogoutFacebookUser", Utilities.getExceptionText(ex));
                    }
            }
        }, hideGui);
    }

    /**
     * Log tag used by this class's log calls.
     */
    public static String tag = "LoginHelper";

    /**
     * Pairs a status with the raw response text; only the status has a getter.
     */
    public static class LoginResult2  {

        ServiceStatus status;

        String message;

        public LoginResult2(ServiceStatus status, String message) {
            this.status = status;
            this.message = message;
        }

        public ServiceStatus getStatus() { return status; }
    }

    /**
     * Holds one login's settings and the callbacks for each step of its task chain. The server
     * login finishes first, then the data is saved. Next comes an optional favorite toggle or
     * lookups sync through loginDoneCallback. Last, the word lists (201) and a quiz (202) load
     * through wordListCallback, which marks the login complete.
     */
    public static class LoginTask implements TaskClient {

        boolean facebookLogin;
        JSONObject loginData;

        int requestCode;

        /**
         * Starts as the constructor value and is replaced by the isNewUser flag of a finished
         * FacebookLoginRequest. It decides both the newsletter signup and the teaser analytics
         * event.
         */
        boolean requiresSync;

        com.elmerel.common.activities.TaskFragmentActivity activity;

        public LoginTask(com.elmerel.common.activities.TaskFragmentActivity activity,
                         boolean facebookLogin, JSONObject loginData, int requestCode)  {

            this(activity, facebookLogin, loginData, requestCode, false);
        }

        public LoginTask(com.elmerel.common.activities.TaskFragmentActivity activity,
                         boolean facebookLogin, JSONObject loginData, int requestCode, boolean requiresSync)  {
            this.activity = activity;
            this.facebookLogin = facebookLogin;
            this.loginData = loginData;
            this.requestCode = requestCode;
            this.requiresSync = requiresSync;
        }

        /**
         * On SUCCESS it continues through onTaskFinished(null), where a null task counts as no
         * error. Any other result shows the message from getLoginMessage.
         */
        TaskClient loginResultCallback = new TaskClient() {
            @Override
            public void onTaskFinished(Task task) {
                AuthorizedApiLoader loader = (AuthorizedApiLoader)task;

                String loginMsg = LoginHelper.getLoginMessage(loader.result, activity);

                if (loader.result instanceof LoginHelper.LoginResult2 &&
                        ((LoginResult2) loader.result).getStatus() == ServiceStatus.SUCCESS) {
                    LoginTask.this.onTaskFinished(null);
                } else {
                    showLoginResult(loginMsg, activity.getCallbackFor(requestCode));
                }
            }
        };

        /**
         * Request id 201 is routed back to wordListCallback, which starts the next stage.
         */
        private void requestUserWordLists() {
            final Task task =
                    WordListTaskFactory.createListTask(wordListCallback,
                                201L,
                                    "user", null);

            activity.getTaskFragment().addTask(activity, task, false, true, new Runnable() {
                @Override
                public void run() {
                    task.execute();
                }
            });
        }

        /**
         * The outcome depends on user details, not on errMsg. A logged-in user gets busy set to
         * true and observers are notified; anyone else sees the message, which may be empty. The
         * gate opens in both cases.
         */
        public static void showLoginResult(final String errMsg, final UiCallback loginCallback) {
            LoginHelper.runOnLoginQueue(new LoginAction() {
                @Override
                public void execute() {

                    if (ApplicationData.getInstance().getUserDetails().isLoggedInUser()){
                        setLoginBusy(true);

                        loginCallback.setBusy(true);
                        loginObservable.setLoggedIn(true);
                    } else {
                        loginCallback.showMessage(errMsg);
                    }

                    loginGate.open();
                }
            }, false);
        }

        /**
         * Runs after a pending favorite toggle or the lookups sync (204). If neither failed, it
         * moves on to the word lists.
         */
        TaskClient loginDoneCallback = new TaskClient() {
            @Override
            public void onTaskFinished(Task task) {

                boolean hasError = handleRequestError(task);
                if (!hasError) {
                    LoginTask.this.requestUserWordLists();
                }
            }
        };

        /**
         * A null task counts as no error. On error the user sees either the network message or the
         * server-unavailable message, and true is returned so that callers stop the chain.
         */
        private boolean handleRequestError(Task task) {
            boolean hasError = task != null && task.hasError();
            if (hasError)    {
                String loginMsg = task.isNoInternetError() ?
                        activity.getString(R.string.error_network_message)
                        : activity.getString(R.string.error_drupal_unavailable);

                LoginTask.showLoginResult(loginMsg, activity.getCallbackFor(requestCode));
            }

            return hasError;
        }

        /**
         * Works in two stages by task id: 201 returns word-list metadata and 202 returns the quiz.
         * A failed request, an empty list or any other id runs neither branch, so the gate is not
         * opened here.
         */
        TaskClient wordListCallback = new TaskClient() {
            @Override
            public void onTaskFinished(Task task) {
                boolean hasError = handleRequestError(task);
                if (hasError)   {
                    return;
                }

                if (task.getId() == 201L && task.getResult() != null && task.getResult() instanceof List && ((List) task.getResult()).size() > 0) {
                    List<WordListsMetaDataModel> wordListMetaDataItems = (List<WordListsMetaDataModel>) task.getResult();
                    int i = 0;
                    WordListsMetaDataModel wordListMetaData;
                    // Stops at the first "user" list, otherwise at the last one
                    do {
                        wordListMetaData = ((List<WordListsMetaDataModel>) task.getResult()).get(i);
                        i++;
                    } while (!wordListMetaData.type.equals("user") && i < wordListMetaDataItems.size());

                    // The quiz task reports back to this same callback with id 202, so it reaches
                    // the branch below.
                    final Task quizTask =  new WordListQuizTask(wordListMetaData, this, 202, true,true, null);

                    activity.getTaskFragment().addTask(activity, quizTask,false,true, new Runnable() {
                        @Override
                        public void run() {
                            quizTask.execute();
                        }
                    });

                } else if (task.getId() == 202L && task instanceof WordListQuizLoader) {

                    // Copies the quiz item ids into user details, then clears the busy flag, opens
                    // the gate and tells observers the login is complete.
                    UserDetails userDetail = ApplicationData.getInstance().getUserDetails();

                    List<Integer> words_ids = new ArrayList<>();
                    for (Integer item : ((WordListQuizTask) task).items) {
                        words_ids.add(item);
                    }

                    userDetail.putPersonalWordIds(words_ids);

                    LoginHelper.setLoginBusy(false);

                    UiCallback loginCallback = activity.getCallbackFor(requestCode);
                    if (loginCallback != null)
                        loginCallback.setBusy(true);
                    loginGate.open();
                    loginObservable.setLoggedIn(true);
                }
            }
        };

        @Override
        public void onTaskFinished(Task justFinished) {

            if (handleRequestError(justFinished)) {
                return;
            }

            // Only a Facebook request carries isNewUser. For other logins the constructor value
            // stays.
            if(justFinished instanceof FacebookLoginRequest) {
                requiresSync = ((FacebookLoginRequest)justFinished).isNewUser;
            }

            saveLoginData(facebookLogin, loginData, requiresSync);

            // A favorite requested before login is toggled now, and loginDoneCallback continues
            // the chain. The return keeps the word lists from being requested twice.
            FavoriteTask.PendingFavorite fav =
                    FavoriteTask.extractPendingFavorite(activity);
            if (fav != null && fav.isPending)   {
                FavoriteHelper.toggleFavorite(null,
                            fav.wordId, activity, fav.translatedWordTitle, loginDoneCallback, 100);

                return;
            }

            // When the login came from the translation teaser, the previous lookup ids are added
            // to the "lookups" private list as request 204. New users also send an analytics event
            // with the teaser title, which defaults to "".
            if (activity != null && activity.getIntent().getExtras() != null){

                boolean calledFromMyTranslationTeaser = activity.getIntent().getExtras().containsKey("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER");

                if(calledFromMyTranslationTeaser){

                    if(requiresSync){
                        String title = activity.getIntent().getExtras().getString("EXTREA_MY_TRANSLATION_TEASER_TITLE", "");
                        Analytics.sendEvent(((Analytics.ScreenNames) null).dictionary,
                                Analytics.ActionNames.rememberTeaserRegisterComplete, title);
                    }

                    final Task addMultipleIdsToPrivateList = new AddMultipleIdsToPrivateTask("lookups", ApplicationData.getInstance().getPreviousTranslationIds(), loginDoneCallback, 204L);

                    activity.getTaskFragment().
                            addTask(activity,
                                    addMultipleIdsToPrivateList,
                                    false, true, new Runnable()    {
                                @Override
                                public void run() {
                                    addMultipleIdsToPrivateList.execute();
                                }
                            });

                    return;
                }
            }
            // The default path when there is no pending favorite and no teaser extra.
            requestUserWordLists();
        }
    }

    /**
     * Returns false without touching the task fragment when no login is in progress. Ids are tried
     * in the order 203, 200, 201, 202, and the check stops at the first one that accepts.
     */
    public static boolean runIfLoginPending(TaskFragmentActivity activity, Runnable task) {
        //  Queues the runnable on the first login request that accepts it.
        return currentLogin != null &&
                (activity.getTaskFragment().tryStartTask(activity, 203L, task)
                        || activity.getTaskFragment().tryStartTask(activity, 200L, task)
                        || activity.getTaskFragment().tryStartTask(activity, 201L, task)
                        || activity.getTaskFragment().tryStartTask(activity, 202L, task));
    }

    //  Routes finished requests to the callbacks of the current login.
    public static TaskFragment.ClientResolver requestRouter = new TaskFragment.ClientResolver() {
        @Override
        public TaskClient resolve(TaskFragment fragment, long requestId) {
            // The activity is taken from the fragment when one is attached, so callbacks reach the
            // current activity after it is recreated. currentLogin must not be null when any id is
            // resolved.
            com.elmerel.common.activities.TaskFragmentActivity act =
                    (com.elmerel.common.activities.TaskFragmentActivity)fragment.getActivity();

            currentLogin.activity =
                    act != null ? act : currentLogin.activity;

            // 203 maps to loginResultCallback, 200 to the LoginTask itself, 201 and 202 to
            // wordListCallback and 204 to loginDoneCallback. Any other id, such as 100 from the
            // pending favorite toggle, is looked up through FavoriteHelper.takePendingCallback.
            return (requestId == 203L) ?
                    currentLogin.loginResultCallback :
                        requestId == 200L ?
                        currentLogin :
                            (requestId != 202L &&
                                requestId != 201L) ?
                                    requestId == 204L ?
                                                currentLogin.loginDoneCallback :
                                    FavoriteHelper.takePendingCallback(requestId) :
                                currentLogin.wordListCallback;
        }
    };
}
