package com.elmerel.dictionary.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.LoginHelper;
import com.weltevex.wordgames.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Test host for the dictionary screen: a fresh process, a device that plays any sound, a signed-in user. */
final class DictionaryHost {

    /** Data sources the device's media player was asked to play. */
    static final List<DataSource> played = new ArrayList<>();

    private DictionaryHost() {
    }

    /** A signed package on a device that plays any sound (half a second each), recording what it plays. */
    static void device() {
        AppHost.signPackage();
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    /** The dictionary as opened from the drawer, with no query yet. */
    static ActivityController<DictionaryActivity> open() {
        return Robolectric.buildActivity(DictionaryActivity.class, new Intent()).setup();
    }

    /** The dictionary as Android starts it for an intent from another app, once it resolves to it. */
    static ActivityController<DictionaryActivity> receive(Intent intent) {
        if (!DictionaryActivity.class.getName().equals(handlerOf(intent))) {
            throw new AssertionError("the dictionary does not handle " + intent);
        }
        return Robolectric.buildActivity(DictionaryActivity.class, intent).setup();
    }

    /** The activity the installed app's intent filters give the intent to. */
    static String handlerOf(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** Scrolls the results, as a finger does, until the first card of the type is on screen. */
    static void scrollTo(Activity activity, Class<?> card) {
        ListView results = activity.findViewById(com.weltevex.wordgames.R.id.translationResultsList);
        int position = 0;
        while (!card.isInstance(results.getAdapter().getItem(position))) {
            position++;
        }
        for (int i = 0; i < 20 && results.getLastVisiblePosition() < position; i++) {
            results.scrollListBy(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs in through the login screen's call and waits until the user's lists are loaded. */
    static void logIn(DictionaryActivity activity, String user, String password) throws Exception {
        LoginHelper.loginWithCredentials(user, password, activity, 0, false);
        if (!AppHost.waitFor(() -> ApplicationData.getInstance().getUserDetails().isLoggedInUser()
                && ApplicationData.getInstance().getMetaDataByType("lookups") != null, 10)) {
            throw new AssertionError("login did not finish");
        }
    }

    /** The screen's action-bar search box. */
    static SearchView searchBar(Activity activity) {
        return find(activity.getWindow().getDecorView(), SearchView.class);
    }

    /** Delivers the intent the screen started to the screen itself, as Android does for a single-top activity on top. */
    static void followSearch(ActivityController<DictionaryActivity> screen) {
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        if (next == null || !DictionaryActivity.class.getName().equals(next.getComponent().getClassName())
                || (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            throw new AssertionError("no single-top dictionary search was started: " + next);
        }
        screen.newIntent(next);
    }

    /** Waits until the results list shows the text. */
    static boolean showsText(Activity activity, String text) throws Exception {
        return AppHost.waitFor(() -> AppHost.visibleText(activity.findViewById(com.weltevex.wordgames.R.id.translationResultsList)).contains(text), 10);
    }

    /** The first visible TextView under root whose text contains text. */
    static TextView textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
