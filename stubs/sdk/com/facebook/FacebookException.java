// Stands in for the Facebook Android SDK's FacebookException.
// Local stand-in, not the real SDK.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
