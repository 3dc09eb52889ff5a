/*
 * A drawer screen that hosts a PreLoginView over the included pre-registration layout, with the
 * banner off and an empty title. The view is built in onCreate, returned as the UiCallback for id
 * 103, and dismissed in onDestroy.
 */
package com.elmerel.common.activities;

import android.os.Bundle;

import com.elmerel.common.R;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.views.PreLoginView;

public class PreRegisterActivity extends BaseDrawerActivity {

    public PreLoginView preRegisterView;

    @Override
    protected Class<? extends TaskFragment> getTaskFragmentClass() {
        return PreLoginView.ActivityFlags.class;
    }

    @Override
    public UiCallback getCallbackFor( int activityId )
    {
        if( activityId == 103 )
            return preRegisterView;
        else
            return super.getCallbackFor( activityId );
    }

    @Override
    protected String attachTaskFragment() {
        return "";
    }

    @Override
    protected String resumeTracking() {
        return "";
    }

    @Override
    protected void reportNetworkError() {

    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        setBannerEnabled( false );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_pre_register );

        preRegisterView = new PreLoginView( this, this, findViewById( R.id.included_pre_reg_screen ), savedInstanceState, true );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Has no null check because onCreate assigns preRegisterView unconditionally. It is set
        // here once onCreate has completed.
        preRegisterView.onDismiss();
    }

}
