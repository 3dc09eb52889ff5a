// Stands in for the absent in-app billing library's IabResult (generation A).
// Local stand-in, not the real library: response 0 is success; -1005 means "user cancelled".
package com.elmerel.billing;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
