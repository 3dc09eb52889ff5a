// Stands in for the Google AdWords conversion-tracking SDK's AdWordsConversionReporter.
// Local stand-in, not the real SDK: nothing is reported.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;

public final class AdWordsConversionReporter {

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean repeatable) {
    }

    public static boolean registerReferrer(Context context, Uri uri) {
        return false;
    }
}
