/*
 * Shows the reset-password layout and hands its root LinearLayout, together with this activity, to
 * a ResetPasswordForm. The activity returns empty strings for its title and tracking values and
 * does nothing on network errors.
 */
package com.elmerel.common.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.elmerel.common.R;
import com.elmerel.common.upgrade.ResetPasswordForm;

public class ResetPasswordActivity extends BaseDrawerActivity {

    /**
     * Public and never assigned in this class, so getTaskFactory returns whatever value some other
     * code places here.
     */
    public TaskFragmentFactory taskStateFactory;
    private ResetPasswordForm resetPasswordPresenter;

    @Override
    public TaskFragmentFactory getTaskFactory() {
        return taskStateFactory;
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
    protected void reportNetworkError() {}



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reset_password_screen);
        resetPasswordPresenter=new ResetPasswordForm( (LinearLayout)findViewById(R.id.resetPasswordMainLayout), this);
    }


}
