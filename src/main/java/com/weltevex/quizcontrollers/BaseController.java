package com.weltevex.quizcontrollers;

import android.content.Context;

import com.elmerel.common.activities.BaseActivity;

public abstract class BaseController {
    /**
     * show unexepected error dialog from a given context <br/>
     * the dialog is shown only when the context is a BaseActivity <br/>
     *
     * @param pContext is the context
     */
    public void showUnExpectedErrorDialog(Context pContext) {
        // Any other context, such as an application context, shows no dialog and raises no error.
        if(pContext instanceof BaseActivity) {
            ((BaseActivity)pContext).showUnExpectedErrorDialog();
        }
    }
}
