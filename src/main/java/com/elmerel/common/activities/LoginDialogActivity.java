/*
 * A login popup built on TaskFragmentActivity. When the network is available it gives the popup
 * layout to a PreLoginView, which is also returned as the UiCallback for id 103. When offline it
 * swaps the pre-registration view for an offline message and leaves popupView null. A skip button
 * closes the popup. The lifecycle methods start the background timer on pause, cancel it on resume
 * and record this as the current activity. On stop they send the seconds between onStart and
 * onStop as an analytics event.
 */
package com.elmerel.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.PreLoginView;

public class LoginDialogActivity extends TaskFragmentActivity {

    public String logTag = "LoginDialogActivity";
    TaskFragmentFactory state = new TaskFragmentFactory();
    @Override
    public TaskFragmentFactory getTaskFactory() {
        return state;
    }
    private PreLoginView popupView;
    private long startTime;

    @Override
    protected Class<? extends TaskFragment> getTaskFragmentClass() {
        return PreLoginView.ActivityFlags.class;
    }

    @Override
    public UiCallback getCallbackFor( int activityId )
    {
        // When the screen was opened offline, popupView is null, so id 103 yields null.
        if( activityId == 103 )
            return popupView;
        else
            return super.getCallbackFor( activityId );
    }

    @Override
    protected void onTaskStart()
    {
    }

    @Override
    protected void onTaskFinished()
    {
    }

    @Override
    protected boolean isAccessAllowed()
    {
        return false;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.login_popup_screen );

        String headerText = getIntent().getStringExtra( "LOGIN_POPUP_INTENT_HEADER_TEXT" );

        // Checked only once in onCreate. Coming back online later does not build the PreLoginView.
        if (!Utilities.isNetworkAvailable()) {
            View includedScreen = findViewById( R.id.included_pre_reg_screen );
            includedScreen.setVisibility( View.GONE );
            View offlineMessage = findViewById( R.id.included_offline_msg );
            offlineMessage.setVisibility( View.VISIBLE );
        } else {
            // The header text extra is optional. Without it, the constructor that takes no header
            // is used.
            if ( headerText != null ) {
                popupView = new PreLoginView( this, this, findViewById( R.id.login_popup_screen ), savedInstanceState, headerText, true );
            } else {
                popupView = new PreLoginView( this, this, findViewById( R.id.login_popup_screen ), savedInstanceState, true );
            }
        }

        // Skip button
        TextView button = (TextView) findViewById( R.id.login_popup_skip );
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                LoginDialogActivity.this.finish();
            }
        } );
        Utilities.RippleHelper.applyRipple( this, button, Utilities.RippleHelper.RippleStyle.BtnWitoutBackground );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // popupView is null when the screen was opened offline, hence the check.
        if ( popupView != null )
            popupView.onDismiss();
    }

    @Override
    protected void onNewIntent( Intent intent )
    {
        super.onNewIntent( intent );
    }

    /////////////////////////////////////////// Background Handling ////////////////////////////////////////

    @Override
    public void onPause()
    {
        super.onPause();
        Utilities.startBackgroundTimer();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set on every resume so the application object points at this foreground activity.
        BritannicaAppliction.getInstance().currentActivity = this;
        Utilities.cancelBackgroundTimer();
    }

    //////////////////////////////////////////////////// Analytics Handling ///////////////////////////////////////
    @Override
    protected void onStart() {
        super.onStart();
        Utilities.saveLastUsageTime();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        long endTime = System.currentTimeMillis();
        // Integer division truncates, so 2999 ms reports 2 seconds.
        long timeSec = (endTime- startTime) / 1000L; // Convert to secs
        Analytics.sendEvent(Analytics.ScreenNames.quiz, Analytics.ActionNames.dialogViewTime, getClass().getSimpleName(), timeSec);
        super.onStop();

    }



}
