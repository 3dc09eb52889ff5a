// Stands in for the absent in-app billing library's PurchaseError (a failed purchase).
// Local stand-in, not the real library.
package com.elmerel.billing;

public class PurchaseError {

    private final int response;
    private final String message;

    public PurchaseError(int response, String message) {
        this.response = response;
        this.message = message;
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}
