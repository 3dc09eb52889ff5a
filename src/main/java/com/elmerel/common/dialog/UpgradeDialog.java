/*
 * Offers an upgrade when the app's version code is below the latest version in the application
 * settings, at most once per process because of the static shown flag. It reuses PopupDialog with
 * no title or icon and adds its two buttons after the super constructor, because they use instance
 * listeners. The upgrade button opens the store details page for this package; both buttons record
 * a click and dismiss the dialog.
 */
package com.elmerel.common.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elmerel.common.Resources2;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.tabs.Utilities;

public class UpgradeDialog extends PopupDialog {
    /**
     * Set before the version check, so even a parse failure or an up-to-date app stops further
     * checks for the life of the process.
     */
    static boolean shown = false;
    private Activity activity;

    public UpgradeDialog(Activity activity) {
        // Passing null buttonSpecs makes PopupDialog skip addButtons. The listener fields are only
        // initialised after super returns, so the buttons are added below instead.
        super(activity, null, null, activity.getString(Resources2.string.upgrade_version_message), null, null);

        this.activity = activity;

        addButtons(activity, buildButtons(activity));
    }

    public static void showIfOutdated(Activity context) {
        if (!shown) {
            shown = true;
            int currentVersion = Utilities.getVersionCode(context);
            String lastestVersionStr = BritannicaAppliction.getInstance().settings.Config_Latest_App_Version;
            int latestVersion;
            // A missing or non-numeric setting throws NumberFormatException and the method returns
            // without showing anything.
            try {
                latestVersion = Integer.valueOf(lastestVersionStr);
            } catch (NumberFormatException e) {
                return;
            }

            // Never shown in dev mode; otherwise, for example, current 41 and latest 42 shows the
            // dialog.
            if (!AppConstants.isDevMode && currentVersion < latestVersion) {
                (new UpgradeDialog(context)).show();
            }
        }
    }

    private void trackEvent(String action) {
        Analytics.sendEvent(Analytics.category, Analytics.ActionNames.upgradeDialog, action);
    }

    private ButtonSpec[] buildButtons(Context context) {
        ButtonSpec[] retval = new ButtonSpec[2];
        // Both buttons use link color and, by ButtonSpec's default, dismiss on click.
        retval[0] = new ButtonSpec(rateListener, context.getResources().getString(Resources2.string.upgrade_version_ok), true);
        retval[1] = new ButtonSpec(remindLaterListener, context.getResources().getString(Resources2.string.upgrade_version_remind_me_later), true);
        return retval;
    }

    private final View.OnClickListener rateListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            trackEvent(Analytics.EventNames.upgradeDialogOkClick);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName()));
            try {
                activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // No store app: the button's dismissOnClick still closes the dialog.
            }
        }
    };

    private final View.OnClickListener remindLaterListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Only records the click; the button's dismissOnClick closes the dialog.
            trackEvent(Analytics.EventNames.upgradeDialogNoThanksClick);
        }
    };
}
