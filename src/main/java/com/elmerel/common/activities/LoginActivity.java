/*
 * Login screen for an email and password. showLoading wires the login button to check the
 * credentials, show the spinner, mark the LoginState fragment as in progress and call
 * LoginHelper.loginWithCredentials with id 0, which getCallbackFor maps back to this activity as
 * the UiCallback. showMessage then shows an error, and setBusy shows a toast and finishes.
 * LoginState keeps the in-progress flag and the last error, which onCreate shows again. When a
 * Facebook login flag is stored, hideLoading hides the form and polls the login state, then either
 * opens MyZone or restores the form.
 */
package com.elmerel.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.R;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.LoginHelper;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;

import java.util.Arrays;
import java.util.List;

public class LoginActivity extends BaseDrawerActivity implements UiCallback
{
    String logTag = "LoginActivity";
    private ProgressBar progressBar;
    private LinearLayout loginForm;
    private EditText userField, passField;
    private TextView forgotPasswordLink;
    /**
     * Bound to the main looper, so the polling runnables run on the UI thread. onDestroy clears it
     * so no poll touches views after the activity is destroyed.
     */
    private final Handler loginWaitHandler = new Handler( Looper.getMainLooper() );

    /**
     * Makes the Done key on the password field click the login button. Returning false leaves the
     * default handling of the action in place.
     */
    private void getHeader() {
        passField.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
                if ( actionId == EditorInfo.IME_ACTION_DONE )
                {
                    findViewById( R.id.loginToDrupalBtn ).performClick();
                }
                return false;
            }
        } );
    }

    /**
     * Sets the login button handler, and hands LoginHelper.runIfLoginPending a runnable that shows
     * the spinner. Calling this again replaces the earlier click listener instead of adding a
     * second one.
     */
    private void showLoading()
    {
        (findViewById(R.id.loginToDrupalBtn)).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                userField.clearFocus();
                passField.clearFocus();
                Utilities.hideSoftKeyboard( LoginActivity.this );
                Utilities.hideKeyboard( userField, LoginActivity.this );
                Utilities.hideKeyboard( passField, LoginActivity.this );
                findViewById( R.id.msgLabel ).setVisibility( View.GONE );
                LoginState loginState = (LoginState) LoginActivity.this.getTaskFragment();
                // Clears the stored error so that onCreate does not show an old message again
                // after a retry.
                loginState.errorMessage = null;

                String email = userField.getText().toString();
                String password = passField.getText().toString();

                String msg = "";
                boolean validInput = true;

                // Each non-Valid result adds one line to msg, so all failures are shown together.
                List<CommonTypes.ValidationResult> resultList = LoginHelper.validateCredentials(email, password);
                for(int i = 0; i< resultList.size(); i++) {
                    CommonTypes.ValidationResult validationResult = resultList.get(i);
                    if(validationResult != CommonTypes.ValidationResult.Valid){
                        msg += LoginHelper.getValidationMessage(validationResult,LoginActivity.this) + "\n";
                        validInput = false;
                    }
                }

                if( validInput )
                {
                    Analytics.sendEvent(Analytics.ScreenNames.userManagment,Analytics.ActionNames.userManagmentAction, Analytics.EventNames.loginUserRegular);
                    Utilities.hideSoftKeyboard(LoginActivity.this);
                    setProgressVisible(true);
                    // Set before the call. showMessage and setBusy clear it when the attempt ends.
                    loginState.loginInProgress= true;
                    LoginHelper.loginWithCredentials(email, password, LoginActivity.this, 0, true);
                }
                else
                {
                    showError( msg );
                }
            }
        } );

        LoginHelper.runIfLoginPending(this, new Runnable() {
            @Override
            public void run() {
                setProgressVisible(true);
            }
        } );
    }

    /**
     * Hides the form and polls the login state up to 10 times at 200 ms on the main looper,
     * without blocking the thread, for at most about 2 seconds.
     */
    private void hideLoading()
    {
        loginForm.setVisibility( View.GONE );
        // wait for login complete
        setProgressVisible( true );
        waitForLogin( 0 );
    }

    private void waitForLogin( final int attempt )
    {
        // Traced: attempts 0 to 9 each post the next check 200 ms later, so attempt 10 checks at
        // about 2000 ms and falls through. Any earlier check that sees a logged-in user also falls
        // through.
        if (attempt < 10 && !ApplicationData.getInstance().getUserDetails().isLoggedInUser())
        {
            loginWaitHandler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    waitForLogin( attempt + 1 );
                }
            }, 200 );
            return;
        }

        // Still logged out after the last poll, so the form comes back and the spinner is hidden.
        if (!ApplicationData.getInstance().getUserDetails().isLoggedInUser())
        {
            loginForm.setVisibility( View.VISIBLE );
            setProgressVisible( false );
            // Run again after the wait, so a login still pending shows the spinner again.
            showLoading();
        }
        else
        {
            // Reached by any check that sees a logged-in user, possibly before attempt 10.
            Navigator.navigateTo( CommonTypes.NavigationAction.MyZoneActivity, this );
        }
    }

    ///////////////////////////////////////// Main /////////////////////////////////////////////////

    private void setProgressVisible ( Boolean visible)
    {
        if (visible) {
            progressBar.setVisibility( View.VISIBLE );
        }
        else {
            progressBar.setVisibility( View.GONE );
        }
    }

    /**
     * Task fragment state used by the callbacks. loginInProgress is set when a request starts and
     * cleared by showMessage or setBusy. errorMessage holds the last error shown, so onCreate can
     * show it again.
     */
    public static class LoginState extends TaskFragment
    {
        boolean loginInProgress;
        String errorMessage;
    }

    @Override
    protected Class<? extends TaskFragment> getTaskFragmentClass() {
        return LoginState.class;
    }

    @Override
    public UiCallback getCallbackFor( int activityId )
    {
        // 0 is the id passed to LoginHelper.loginWithCredentials. Other ids go to the base class.
        if( activityId == 0 )
            return this;
        else
            return super.getCallbackFor( activityId );
    }

    @Override
    protected String attachTaskFragment() {
        return getResources().getString(R.string.LoginActivityTitle);
    }

    @Override
    protected String resumeTracking() {
        return "";
    }

    @Override
    protected void createSearchBar( Menu menu )
    {
        super.createSearchBar( menu );
        // Hidden after the base class builds the search bar, so the login screen offers no search.
        searchView.setVisibility( View.GONE );
    }

    /**
     * Also stores the message in LoginState so onCreate can show it again with the same fragment.
     */
    private void showError( String message )
    {
        TextView msgLabel = (TextView) findViewById( R.id.msgLabel );
        msgLabel.setVisibility( View.VISIBLE );
        msgLabel.setText( message );
        ((LoginState)getTaskFragment()).errorMessage = message;
    }


    //////////////////////////////////// UiCallback ///////////////////////////////////////////////

    @Override
    public void showMessage( String text )
    {
        ((LoginState)getTaskFragment()).loginInProgress = false;
        // Failure path. The in-progress flag is cleared just above, then the error is shown and
        // stored and the spinner is hidden.
        showError( text );
        setProgressVisible( false );
    }

    @Override
    public void setBusy(boolean visible)
    {
        // Success path, whatever the value of visible: shows the success toast, clears the
        // in-progress flag and finishes.
        Toast.makeText(this,getString(R.string.registration_response_user_msg_success), Toast.LENGTH_SHORT).show();
        ((LoginState)getTaskFragment()).loginInProgress = false;
        finish();
    }


    @Override
    protected void reportNetworkError() {
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setBannerEnabled( false );
        super.onCreate(savedInstanceState);
	    setContentView( R.layout.activity_login);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        loginForm = (LinearLayout) findViewById(R.id.loginForm);
        userField = (EditText) findViewById( R.id.login_drupal_user );
        passField = (EditText) findViewById( R.id.login_drupal_pass );

        userField.setHintTextColor(getResources().getColor(R.color.user_input_search_hint_color));
        passField.setHintTextColor(getResources().getColor(R.color.user_input_search_hint_color));

        forgotPasswordLink = (TextView) findViewById(R.id.forgotPasswordLink);

        // Hide user pass login until fb command finished
        if (SharedPrefs.getBoolean("PREF_FACEBOOK_LOGGEDIN", false))
        {
            hideLoading();
        }
        // Runs in both cases, so the button handler is set even while the form is hidden for
        // polling.
        showLoading();

        Arrays.asList("email");

        forgotPasswordLink.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Navigator.navigateTo( CommonTypes.NavigationAction.ResetPasswordActivity, LoginActivity.this );
            }
        } );

        getHeader();

        // An error stored earlier on the same task fragment is shown again here.
        LoginState loginState = (LoginState) getTaskFragment();
        if( loginState.errorMessage != null )
            showError( loginState.errorMessage );

        Utilities.RippleHelper.applyRipple( this, forgotPasswordLink, Utilities.RippleHelper.RippleStyle.BtnWitoutBackground );
        Utilities.RippleHelper.applyRipple( this, (View) findViewById( R.id.loginToDrupalBtn ), Utilities.RippleHelper.RippleStyle.BtnWithBackground );
    }

    @Override
    public void onDestroy()
    {
        // Drops any pending poll so waitForLogin never runs against a destroyed activity.
        loginWaitHandler.removeCallbacksAndMessages( null );
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState(outState);
    }


}
