// Stands in for the Facebook Android SDK's login.LoginResult (only passed to callbacks).
// Local stand-in, not the real SDK.
package com.facebook.login;

public class LoginResult {

    LoginResult() {
    }
}
