// Stands in for the absent in-app billing library's BillingResult (generation B).
// Local stand-in, not the real library: response 0 is success; -1005 means "user cancelled".
package com.elmerel.billing;

public class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
