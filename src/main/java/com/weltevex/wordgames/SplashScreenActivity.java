package com.weltevex.wordgames;

import com.elmerel.common.activities.SplashActivity;

/**
 * The launcher: the splash screen of the word-games app, which then opens Home.
 */
public class SplashScreenActivity extends SplashActivity {

    @Override
    protected void initActivity() {
        logTag = "WordGamesSplash";
    }
}
