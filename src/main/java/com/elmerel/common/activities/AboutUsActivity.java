/*
 * Shows a static about screen in the drawer activity: onCreate inflates the layout, sets the body
 * text from a string resource and writes the app's version name, adding a Debug suffix when dev
 * mode is on. The title comes from attachTaskFragment, and resumeTracking returns an empty string.
 */
package com.elmerel.common.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.tabs.Utilities;

public class AboutUsActivity extends BaseDrawerActivity  {

    TextView aboutUsText;
    TextView versionText;

    @Override
    protected String attachTaskFragment() {
        return getResources().getString(R.string.AboutUsActivityTitle);
    }

    @Override
    protected String resumeTracking() {
        return "";
    }

    @Override
    protected void reportNetworkError() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        aboutUsText = (TextView) findViewById(R.id.about_us_text);
        versionText = (TextView) findViewById(R.id.about_us_version_text);

        aboutUsText.setText(R.string.about_us_text);
        // For example, a version name of 3.2 prints "version 3.2", or "version 3.2 Debug" when
        // AppConstants.isDevMode is true.
        versionText.setText("version " + Utilities.getVersionName(this) + (AppConstants.isDevMode ? " Debug" : ""));
    }


}
