// Stands in for the Facebook Audience Network SDK's ads.AdError.
// Local stand-in, not the real SDK.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
