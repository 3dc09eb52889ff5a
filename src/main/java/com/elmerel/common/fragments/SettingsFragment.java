/*
 * Shows the settings preference screen, stored under the shared-preferences name "LOGIN_DATA". On
 * every resume it removes entries that don't apply, sets up the language switch and the no-ads
 * entry, and gives each leaf preference one shared click listener. That listener picks an action
 * by comparing the clicked key with string resources, and then sends an analytics event whichever
 * key was clicked. A language change is not applied directly: it opens a confirmation dialog whose
 * OK button writes the values and finishes the activity. consumeListener disables the no-ads entry
 * once a purchase is consumed.
 */
package com.elmerel.common.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.util.Log;
import android.view.View;

import com.elmerel.billing.BillingResult;
import com.elmerel.billing.Purchase;
import com.elmerel.common.Resources2;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.MySwitchPreference;

public class SettingsFragment extends PreferenceFragment {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Recurses into nested groups; only leaves receive the listener, so categories themselves get
     * none. Each leaf's title is logged.
     */
    private void setClickListeners(PreferenceGroup group) {
        Preference pref;
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            pref = group.getPreference(i);
            if (pref instanceof PreferenceGroup)
                setClickListeners((PreferenceGroup) pref);
            else {
                pref.setOnPreferenceClickListener(preferenceClickListener);
                Log.i(getClass().getSimpleName(), "pref name = " + pref.getTitle());
            }

        }
    }

    /**
     * Returning true marks each click as handled.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {

            // Switches report "key was set to value"; for other preferences the key alone is sent.
            String extraData = "";
            if (preference instanceof MySwitchPreference)
                extraData = preference.getKey() + " was set to " + ((MySwitchPreference) preference).getValue();

            // Keys are compared in order and only the first match acts; the no-ads key shows the
            // network error instead of navigating.
            if (getActivity().getString(Resources2.PrefKeys.PREF_ABOUT).equals(preference.getKey()))
                Navigator.navigateTo(CommonTypes.NavigationAction.AboutAction, getActivity());
            else if (getActivity().getString(Resources2.PrefKeys.PREF_TOS).equals(preference.getKey()))
                Navigator.navigateTo(CommonTypes.NavigationAction.TermOfUseAction, getActivity());
            else if (getActivity().getString(Resources2.PrefKeys.PREF_CHANGE_PASSWORD).equals(preference.getKey()))
                Navigator.navigateTo(CommonTypes.NavigationAction.ChangePasswordActivity, getActivity());
            else if (getActivity().getString(Resources2.PrefKeys.PREF_NO_ADS).equals(preference.getKey())) {
                Utilities.showNetworkError(getActivity());
            } else if (getActivity().getString(Resources2.PrefKeys.PREF_CHANGE_LEVEL).equals(preference.getKey()))
                Navigator.navigateTo(CommonTypes.NavigationAction.ChooseLevelActivity, getActivity());
            else if (getActivity().getString(Resources2.PrefKeys.PREF_UPGRADE_PERSONAL_WORD_LIST).equals(preference.getKey()))
                Navigator.navigateToStart(getActivity());
            else if (getActivity().getString(Resources2.PrefKeys.PREF_SOUND).equals(preference.getKey()))
                Utilities.setObservableValue(((MySwitchPreference) preference).isChecked());

            else if (getActivity().getString(Resources2.PrefKeys.PREF_GO_TO_WEBSITE).equals(preference.getKey()))
                Navigator.navigateTo(CommonTypes.NavigationAction.GoToWebsiteAction, getActivity());

            // This compares references, and it holds because both "" literals are the same
            // interned string; a concatenated value never matches, so only an untouched default is
            // replaced with the key.
            if (extraData == "")
                extraData = preference.getKey();
            Analytics.sendEvent(Analytics.ScreenNames.settingsActivity, "SettingClickedAction", extraData);

            return true;
        }
    };

    // Removes preferences that don't apply and sets up the language and no-ads entries
    private void setupPreferences() {

        // Runs before the remaining setup and depends on the current login state.
        hideChangePassword();

        // Removed on every setup, whatever the user state.
        removePreference2(getActivity().getString(Resources2.PrefKeys.PREF_CHANGE_LEVEL));

        Preference prefLanguageEn = findPreference(getActivity().getString(Resources2.PrefKeys.PREF_LANGUAGE_ENGLISH));
        prefLanguageEn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, final Object newValue) {
                // Index 0 is OK and index 1 is Cancel.
                com.elmerel.common.dialog.PopupDialog.ButtonSpec[] options = new com.elmerel.common.dialog.PopupDialog.ButtonSpec[2];

                options[0] = new com.elmerel.common.dialog.PopupDialog.ButtonSpec(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // OK writes the language value that getValueFor gives for the new switch
                        // state, the English flag and a "set" marker, commits them, raises
                        // isRestarting and finishes the activity.
                        SharedPrefs.putString(getActivity().getString(Resources2.PrefKeys.PREF_LANGUAGE), ((MySwitchPreference) preference).getValueFor((Boolean) newValue));
                        SharedPrefs.putBoolean(getActivity().getString(Resources2.PrefKeys.PREF_LANGUAGE_ENGLISH), (Boolean) newValue);
                        SharedPrefs.putBoolean("LANGUAGE_PREF_SET", true);
                        SharedPrefs.commit();

                        ApplicationData.getInstance().isRestarting = true;
                        getActivity().finish();
                    }
                },getActivity().getString(Resources2.PrefKeys.dialog_ok_button));


                // Cancel does nothing, so the stored value stays as it was.
                options[1] = new com.elmerel.common.dialog.PopupDialog.ButtonSpec(new View.OnClickListener() { @Override public void onClick(View v) { } },
                        getActivity().getString(Resources2.PrefKeys.dialog_cancel_button));

                Utilities.showDialog(getActivity(), getActivity().getString(Resources2.PrefKeys.change_language_message), options);
                // Returning false stops the framework from saving the change; the value changes
                // only through the OK button's writes.
                return false;
            }
        });


        // The no-ads entry is shown as owned when ads are disabled.
        boolean showNoAds = !Utilities.isAdsEnabled();

        Preference noAds = findPreference(getString(Resources2.PrefKeys.PREF_NO_ADS));

        if (showNoAds) {
            // setupPreferences runs on every resume; after the first pass the entry is disabled,
            // so this guard keeps the checkmark from being added again.
            if (noAds.isEnabled()){
                SharedPrefs.putBoolean(getString(Resources2.PrefKeys.PREF_NO_ADS), true);
                String displayTitle = "\u2713" + noAds.getTitle();
                noAds.setTitle(displayTitle);
                noAds.setEnabled(false);
            }
        }
        else
            noAds.setEnabled(true);

        // Offline builds lose the no-ads entry and both word-of-the-day notification entries.
        if (AppConstants.isOfflineDictionary) {
            removePreference2(getActivity().getString(Resources2.PrefKeys.PREF_NO_ADS));
            removePreference2(getActivity().getString(Resources2.PrefKeys.PREF_WOTD_NOTIF));
            removePreference2(getActivity().getString(Resources2.PrefKeys.PREF_WOTD_NOTIF_SOUND));
        }

        // Without a website URL, the website entry is removed from the about category rather than
        // from the screen root.
        if (AppConstants.websiteUrl == null) {
            removePreferenceFrom(getActivity().getString(Resources2.PrefKeys.PREF_GO_TO_WEBSITE), (PreferenceCategory) findPreference(getActivity().getString(Resources2.PrefKeys.about_category)));
        }
    }

    /**
     * Has no guard, so each call adds one more checkmark to the title.
     */
    public void disableNoAds() {
        Preference noAds = findPreference(getString(Resources2.PrefKeys.PREF_NO_ADS));
        noAds.setEnabled(false);
        noAds.setTitle("\u2713" + noAds.getTitle());
    }

    void removePreference2(String key) {
        removePreferenceFrom(key, null);
    }

    /**
     * A null category means the screen root; a key that is not found is ignored.
     */
    void removePreferenceFrom(String key, PreferenceCategory category) {
        Preference pref = findPreference(key);
        if (pref != null) {
            if (category == null)
                getPreferenceScreen().removePreference(pref);
            else
                category.removePreference(pref);
        }
    }

    /**
     * Removed for users who are not logged in and for Facebook users.
     */
    public void hideChangePassword() {
        if (!ApplicationData.getInstance().getUserDetails().isLoggedInUser() || ApplicationData.getInstance().getUserDetails().isFaceBookUser)
            removePreference2(getActivity().getString(Resources2.PrefKeys.PREF_CHANGE_PASSWORD));
    }

    private com.elmerel.billing.BillingHelper.ConsumeListener consumeListener = new com.elmerel.billing.BillingHelper.ConsumeListener() {
        @Override
        public void onConsumed(Purchase purchase, BillingResult result) {
            Log.d(TAG, "Consume successful!");
            // Disable the no ads preference
            findPreference(getString(Resources2.PrefKeys.PREF_NO_ADS)).setEnabled(false);
            // Stores false for the no-ads key in addition to disabling the entry.
            SharedPrefs.putBoolean(getString(Resources2.PrefKeys.PREF_NO_ADS), false);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addPreferencesFromResource so the inflated preferences read and write
        // this shared-preferences name.
        getPreferenceManager().setSharedPreferencesName("LOGIN_DATA");

        addPreferencesFromResource(Resources2.AnalyticsConfig.settings);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup runs again on each resume, so login and ads state are re-checked; an entry removed
        // once stays removed.
        setupPreferences();
        setClickListeners(getPreferenceScreen());
    }
}
