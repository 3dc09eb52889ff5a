// Stands in for the Facebook Android SDK's appevents.AppEventsLogger.
// Local stand-in, not the real SDK: nothing is sent anywhere; logged events are kept in memory.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    private static final List<String> LOGGED = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Context context, String applicationId) {
        record("activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        record("purchase " + purchaseAmount + " " + (currency != null ? currency.getCurrencyCode() : ""));
    }

    private static void record(String entry) {
        synchronized (LOGGED) {
            if (LOGGED.size() >= 100) {
                LOGGED.remove(0);
            }
            LOGGED.add(entry);
        }
    }
}
