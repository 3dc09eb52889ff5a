// Stands in for the Facebook Android SDK's GraphResponse (only passed to callbacks).
// Local stand-in, not the real SDK.
package com.facebook;

public final class GraphResponse {

    GraphResponse() {
    }
}
