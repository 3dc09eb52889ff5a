/*
 * Shows terms-of-service text by reusing the about-us layout: onCreate fills its body text view
 * with the TOS string and blanks the version line, while attachTaskFragment returns the screen's
 * title string.
 */
package com.elmerel.common.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elmerel.common.R;

public class TOSActivity extends BaseDrawerActivity {

    TextView aboutUsText;
    TextView versionText;
    private View logoView;


    @Override
    protected String attachTaskFragment() {
        return getResources().getString(R.string.TOSActivityTitle);
    }

    @Override
    protected String resumeTracking() {
        return "";
    }


    @Override
    protected void reportNetworkError() {}



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_about_us);
        aboutUsText = (TextView) findViewById(R.id.about_us_text);
        versionText = (TextView) findViewById(R.id.about_us_version_text);

        logoView = findViewById(R.id.britanica_logo);

        aboutUsText.setText(R.string.tos_text);
        // Emptied so this screen shows no version line.
        versionText.setText("");
    }
}
