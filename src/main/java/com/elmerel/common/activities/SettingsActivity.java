/*
 * Settings screen that puts a SettingsFragment into settings_frame through the framework fragment
 * manager. It passes a network error and a finished logout on to that fragment.
 */
package com.elmerel.common.activities;

import android.os.Bundle;

import com.elmerel.common.R;
import com.elmerel.common.fragments.SettingsFragment;

public class SettingsActivity extends BaseDrawerActivity {

    private SettingsFragment settingsFragment;

    @Override
    protected String attachTaskFragment() {
        return getResources().getString(R.string.SettingsActivityTitle);
    }

    @Override
    protected String resumeTracking() {
        return "";
    }



    @Override
    protected void reportNetworkError() {
        // The null check is needed because settingsFragment is only assigned in onCreate.
        if (settingsFragment != null) settingsFragment.disableNoAds();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // The reference is kept so reportNetworkError and onLogoutComplete can reach the fragment.
        // replace swaps out anything already in the frame.
        settingsFragment= new SettingsFragment();
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(R.id.settings_frame, settingsFragment)
                .commit();
    }

    @Override
    protected void onLogoutComplete() {
        // Hides the change-password option after logout, if the fragment exists.
        if (settingsFragment != null) settingsFragment.hideChangePassword();
    }

}
