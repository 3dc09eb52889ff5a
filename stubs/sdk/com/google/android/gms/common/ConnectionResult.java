// Stands in for Google Play services' common.ConnectionResult (the SUCCESS code).
// Local stand-in, not the real SDK.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
