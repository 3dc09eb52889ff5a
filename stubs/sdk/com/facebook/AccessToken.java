// Stands in for the Facebook Android SDK's AccessToken.
// Local stand-in, not the real SDK. There is no current token unless a test set an account with
// LoginManager.setTestAccount(...) and a login then ran. The stand-in token also carries that test
// account's profile, which GraphRequest.newMeRequest answers with.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    final String token;
    final String userId;
    final String firstName;
    final String lastName;
    final String email;

    /** Stand-in constructor: a token for the given test account. */
    public AccessToken(String token, String userId, String firstName, String lastName, String email) {
        this.token = token;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Sets the current token and, as the real SDK does, tells every tracking AccessTokenTracker
     * on the main looper when the token changed.
     */
    public static void setCurrentAccessToken(final AccessToken token) {
        final AccessToken old;
        synchronized (AccessToken.class) {
            old = currentAccessToken;
            currentAccessToken = token;
        }
        if (old == token) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessTokenTracker.notifyTrackers(old, token);
            }
        });
    }
}
