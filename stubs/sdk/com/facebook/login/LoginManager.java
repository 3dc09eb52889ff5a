// Stands in for the Facebook Android SDK's login.LoginManager.
// Local stand-in, not the real SDK and no network. A login reports CANCELLED (onCancel) unless a
// test has set an account with setTestAccount(...); then a login makes that account's token the
// current one (the AccessTokenTrackers hear of it) and reports onSuccess. Results come on the
// main looper, to the callback registered last.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    /** token, userId, firstName, lastName, email; null while no test account is set. */
    private static String[] testAccount;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Test-only: the account the next logins sign in as. Until a test calls this, every login
     * is cancelled. A null email makes the "me" request answer without one.
     */
    public static synchronized void setTestAccount(String token, String userId, String firstName,
                                                   String lastName, String email) {
        testAccount = new String[] {token, userId, firstName, lastName, email};
    }

    /** Test-only: forgets the test account and the current token (logins are cancelled again). */
    public static void clearTestAccount() {
        synchronized (LoginManager.class) {
            testAccount = null;
        }
        AccessToken.setCurrentAccessToken(null);
    }

    /** A fresh token for the test account (so every login is a change the trackers hear of). */
    private static synchronized AccessToken testAccountToken() {
        if (testAccount == null) {
            return null;
        }
        return new AccessToken(testAccount[0], testAccount[1], testAccount[2], testAccount[3], testAccount[4]);
    }

    public synchronized void registerCallback(CallbackManager callbackManager,
                                              FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> target;
                synchronized (LoginManager.this) {
                    target = callback;
                }
                AccessToken account = testAccountToken();
                if (account == null) {
                    if (target != null) {
                        target.onCancel();
                    }
                    return;
                }
                AccessToken.setCurrentAccessToken(account);
                if (target != null) {
                    target.onSuccess(new LoginResult());
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
