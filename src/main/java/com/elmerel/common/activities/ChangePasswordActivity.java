/*
 * Lets a user change their password. The submit listener checks the new password locally, and only
 * when it passes does it hide the message label, show the progress view, disable the whole content
 * tree and start a PasswordChangeRequest. That request's callback, changePasswordCallback, enables
 * the views again and turns the result into a dialog. The same content view is disabled and then
 * enabled again, so the form stays locked until the callback runs. onLogoutComplete finishes the
 * activity.
 */
package com.elmerel.common.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.PasswordChangeRequest;
import com.elmerel.common.tabs.Utilities;

public class ChangePasswordActivity extends BaseDrawerActivity {

    private EditText currentPasswordField, newPasswordField, confirmPasswordField;
    private View submitButton;
    private TextView messageLabel;
    private View progressView;


    /**
     * Gathers every validation failure instead of stopping at the first one, so both messages can
     * show at once, each on its own line.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View view ) {
            String curPassword = currentPasswordField.getText().toString();
            String newPassword = newPasswordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();

            boolean isValid = true;
            String message = "";
            // The new password needs at least 6 characters, so a 5-character entry fails here. The
            // current password is not checked locally.
            if ( newPassword.length() < 6 ) {
                message += getString( R.string.msg_pass_not_valid ) + "\n";
                isValid = false;
            }
            if ( !newPassword.equals( confirmPassword ) ) {
                message += getString( R.string.msg_passwords_dont_match ) + "\n";
                isValid = false;
            }
            // trim removes the newline added after the last message.
            message = message.trim();

            if ( isValid ) {
                Analytics.sendEvent( Analytics.ScreenNames.userManagment, Analytics.ActionNames.userManagmentAction, "ChangePassword" );
                messageLabel.setVisibility( View.GONE );
                progressView.setVisibility( View.VISIBLE );
                // Disabling every view under the content view blocks a second submit while the
                // request runs. changePasswordCallback enables the views again.
                Utilities.setEnabledRecursive( (ViewGroup) getContentView(), false );
                new PasswordChangeRequest( curPassword, newPassword, changePasswordCallback, 0L ).execute();
            } else {
                messageLabel.setVisibility( View.VISIBLE );
                messageLabel.setText( message );
            }
        }
    };


    /**
     * Runs when the request finishes. It restores the progress view and the form first, then
     * handles the result.
     */
    private TaskClient changePasswordCallback = new TaskClient() {
        @Override
        public void onTaskFinished( Task sender ) {
            progressView.setVisibility( View.GONE );
            Utilities.setEnabledRecursive( (ViewGroup) getContentView(), true );
            PasswordChangeRequest.PasswordChangeResult result = ( (PasswordChangeRequest) sender ).result;
            boolean error = sender.hasError();
            // A network error shows its own dialog but does not return, so the switch below still
            // runs on result.
            if( error ) {
                MessageDialog.showMessage(ChangePasswordActivity.this,getString(R.string.error_network_message));
            }
            switch ( result ) {
                // On success, the dialog's OK button finishes the activity.
                case Success: {
                    Utilities.showDialog( ChangePasswordActivity.this, getString( R.string.msg_pass_changed ),
                            new PopupDialog.ButtonSpec[]{
                                    new PopupDialog.ButtonSpec( new View.OnClickListener() {
                                        @Override
                                        public void onClick( View buttonView ) {
                                            finish();
                                        }
                                    }, getString( R.string.ok_button ) )
                    } );
                }
                break;
                // A wrong current password and a generic failure each show a message and leave the
                // form open for another try.
                case WrongPassword:
                    MessageDialog.showMessage( ChangePasswordActivity.this, getString( R.string.msg_cur_pass_incorrect ), false );
                    break;
                case Failure:
                    MessageDialog.showMessage(ChangePasswordActivity.this,getString(R.string.msg_generic_error),false);
                    break;
                // Any other result value shows nothing beyond what came before.
                default:
                    break;
            }
        }
    };

    @Override
    protected String attachTaskFragment() {
        return getResources().getString(R.string.change_password_title);
    }

    @Override
    protected String resumeTracking() {
        return "";
    }

    @Override
    protected void reportNetworkError() {

    }

    @Override
    protected void onLogoutComplete() {
        finish();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // Called before super.onCreate so the setting is already in place when the base class's
        // onCreate runs.
        setBannerEnabled( false );
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_change_password );
        currentPasswordField = (EditText) findViewById( R.id.change_cur_password );
        newPasswordField = (EditText) findViewById( R.id.change_password );
        confirmPasswordField = (EditText) findViewById( R.id.change_password_confirm );
        submitButton = findViewById( R.id.btnChangePassword );
        messageLabel = (TextView) findViewById( R.id.msgLabel );
        progressView = findViewById( R.id.progressBar );

        submitButton.setOnClickListener( submitClickListener );

        currentPasswordField.setHintTextColor(getResources().getColor(R.color.user_input_search_hint_color));
        newPasswordField.setHintTextColor(getResources().getColor(R.color.user_input_search_hint_color));
        confirmPasswordField.setHintTextColor(getResources().getColor(R.color.user_input_search_hint_color));

        Utilities.RippleHelper.applyRipple( this, submitButton, Utilities.RippleHelper.RippleStyle.BtnWithBackground );
    }
}
