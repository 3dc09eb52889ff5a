/*
 * A contact form that sends a message through ContactUsRequest. On create it reads the intent
 * extras to prefill the subject, content, title and recipient, and to choose which of the phone,
 * content and name fields are visible. It then fills the email field for a logged-in user.
 * sendMailClicked checks the email, requires the subject and every visible optional field, and
 * starts the request. A progress dialog appears only if setBusy2 has not run within 2 seconds.
 * setBusy2, the Toggle method, clears the progress dialog and shows either the sent dialog or a
 * network error.
 */
package com.elmerel.common.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.config.Toggle;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.ContactUsRequest;
import com.elmerel.common.modules.LoginHelper;
import com.elmerel.common.modules.UserDetails;
import com.elmerel.common.tabs.Utilities;

public class ContactUsActivity extends BaseDrawerActivity implements Toggle {
    EditText emailField;
    EditText subjectField;
    EditText contentField;
    EditText phoneField;
    private  ProgressDialog progressDialog;
    private EditText nameField;
    private static final String TAG_KEY = AppConstants.sendEmailUrl;
    String email;
    String subject;
    String content;
    /**
     * emailSubject and toEmail are set only from intent extras in closeDrawerIfOpen and are passed
     * to ContactUsRequest as they are. They stay null when those extras are missing or when the
     * forgot-password branch is taken.
     */
    String emailSubject;
    String toEmail;
    public String logTag = "ContactUsActivity";

    Handler handler2 = new Handler();

    /**
     * Prefills the email field with the user name of a logged-in user. The field stays editable
     * and is still checked on send.
     */
    private void isReady2() {
        UserDetails userDetails = ApplicationData.getInstance().getUserDetails();
        if(userDetails != null && userDetails.isLoggedInUser()) {
            emailField.setText(userDetails.getUserName());
        }
    }
    /**
     * The content is required only while its field is visible.
     */
    protected boolean getHeader()
    {

        return contentField.getVisibility() == View.VISIBLE;
    }

    /**
     * The name is required only while its field is visible.
     */
    private boolean setActionBarBackground()
    {
        return nameField.getVisibility() == View.VISIBLE;
    }

    /**
     * The phone number is required only while its field is visible.
     */
    private boolean loadDrawerItems()
    {
        return phoneField.getVisibility() == View.VISIBLE;
    }

    /**
     * Shown when a required field is empty. Its single button has no click listener of its own.
     */
    private void updateDrawerAdapter() {
        Utilities.showDialog( this, getString( R.string.contact_us_no_content_msg ),
                new PopupDialog.ButtonSpec[]{
                        new PopupDialog.ButtonSpec( null, getString( R.string.contact_us_go_on ) )
                } );
    }
    /**
     * Shows the network error. setBusy2 calls this when its flag is false.
     */
    public void showLoading()
    {
        Utilities.showNetworkError( this );

    }

    /**
     * Shows the message-sent dialog, whose button runs closeListener and ends the activity.
     * setBusy2 calls this when its flag is true.
     */
    public  void hideLoading()
    {
        Utilities.showDialog( this, getString( R.string.contact_us_message_sent_dialog_message ),
                new PopupDialog.ButtonSpec[]{
                        new PopupDialog.ButtonSpec( closeListener, getString ( R.string.contact_us_go_on ) )
                } );
    }

    @Override
    protected String attachTaskFragment() {
        return getResources().getString(R.string.ContactUsActivityTitle);
    }


    @Override
    protected String resumeTracking() {
        return getResources().getString(R.string.ContactUsActivitySubTitle);
    }

    @Override
    protected void reportNetworkError() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        emailField = (EditText) findViewById(R.id.contact_us_email);
        subjectField = (EditText) findViewById(R.id.contact_us_subject);
        contentField = (EditText) findViewById(R.id.contact_us_content);
        phoneField = (EditText)findViewById(R.id.contact_us_phone_number);
        nameField = (EditText)findViewById(R.id.contact_us_name);

        emailField.setHintTextColor(getResources().getColor(R.color.user_input_search_hint_color));
        subjectField.setHintTextColor(getResources().getColor(R.color.user_input_search_hint_color));
        contentField.setHintTextColor(getResources().getColor(R.color.user_input_search_hint_color));
        phoneField.setHintTextColor(getResources().getColor(R.color.user_input_search_hint_color));
        nameField.setHintTextColor(getResources().getColor(R.color.user_input_search_hint_color));

        // Must run after the fields are looked up, because it writes to them and sets their
        // visibility. It also sets toEmail and emailSubject, which sendMailClicked uses later.
        closeDrawerIfOpen();
        isReady2();
        Utilities.RippleHelper.applyRipple( this, (View) findViewById( R.id.sendMailButton), Utilities.RippleHelper.RippleStyle.BtnWitoutBackground );
    }

    public void sendMailClicked(View view) {


        Utilities.hideSoftKeyboard( this );

        email = emailField.getText().toString();
        subject = subjectField.getText().toString();
        content = contentField.getText().toString();
        String name = nameField.getText().toString();
        String homePhone = phoneField.getText().toString();

        Log.d( "connect", "email.indexOf('.')=" + email.indexOf( "." ) + " email.length()=" + email.length() );
        // The email is checked first. An invalid address shows its validation message and returns
        // before any other field is examined.
        CommonTypes.ValidationResult validationResult = LoginHelper.validateEmail(email);
        if(validationResult != CommonTypes.ValidationResult.Valid){
            showError(LoginHelper.getValidationMessage(validationResult,this));
            return;
        }
        // The subject is always required, while content, name and phone are required only while
        // visible. For example, with default extras (content shown, phone and name hidden), a
        // filled subject and content pass even if name and phone are empty.
        if (!subject.isEmpty() && ( !getHeader() || !content.isEmpty() ) && ( !setActionBarBackground() || !name.isEmpty() ) && ( !loadDrawerItems() || !homePhone.isEmpty() )) {
            // Disabled to block a second send. setBusy2 enables sendMailButton again by its id.
            view.setEnabled( false );
            //Analytics
            Analytics.sendEvent(Analytics.ScreenNames.userManagment, Analytics.ActionNames.userManagmentAction, Analytics.EventNames.contactUsClick);
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(getResources().getString(R.string.contact_us_sending));

            // show the progress dialog only if sending takes longer than 2 seconds
            Runnable progressRunnable = new Runnable() {

                @Override
                public void run() {

                    if( progressDialog != null ) {
                        progressDialog.show();
                    }
                }
            };

            // The delayed show is not cancelled. If setBusy2 runs within the 2000 ms,
            // progressDialog is null when this fires and nothing is shown.
            Handler pdHandler = new Handler();
            pdHandler.postDelayed(progressRunnable, 2000L);

            ContactUsRequest r = new ContactUsRequest(this, subject, emailSubject, content, true, email, toEmail, phoneField.getText().toString(), nameField.getText().toString(), this);
            r.execute();
        } else {
            updateDrawerAdapter();
        }
    }
    /**
     * Applies the launch extras. A missing bundle is replaced by an empty one, so the boolean
     * reads below fall back to their defaults. The forgot-password marker sets only a fixed
     * subject and skips the other prefills.
     */
    private void closeDrawerIfOpen() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        Object lfpContactUsExtra = extras.get("LOGIN_FORGOT_PASS_OPEN_CONTACT_ACTIVITY_EXTRA_KEY");
        // The marker must be a String equal to the key name itself. Any other value falls through
        // to the general prefill branch.
        if(lfpContactUsExtra != null &&
                (lfpContactUsExtra instanceof String &&
                        lfpContactUsExtra.equals("LOGIN_FORGOT_PASS_OPEN_CONTACT_ACTIVITY_EXTRA_KEY"))) {
            //setting subject line for the "I forgot my password" contact us
            subjectField.setText(getString(R.string.login_forgot_pass_contact_us_subject));
        }
        else if(extras != null) {
            String content = extras.getString("INTENT_EXTRA_CONTENT");
            String prefilledSubject = extras.getString("INTENT_EXTRA_SUBJECT");
            String title = extras.getString("INTENT_EXTRA_TITLE");
            toEmail = extras.getString("INTENT_EXTRA_TO_EMAIL");
            emailSubject = extras.getString("INTENT_EXTRA_EMAIL_SUBJECT");

            if(content != null) {
                contentField.setText(content);
            }
            if(prefilledSubject != null) {
                subjectField.setText(prefilledSubject);
            }
            if(title != null) {
                TextView titleTextView = (TextView)findViewById(R.id.title_text_view);
                titleTextView.setText(title);
            }
        }
        // The defaults are phone hidden, content shown and name hidden.
        boolean showPhone = extras.getBoolean("INTENT_EXTRA_WITH_PHONE", false);
        boolean showContent = extras.getBoolean("INTENT_EXTRA_WITH_CONTENT", true);
        boolean showName = extras.getBoolean("INTENT_EXTRA_WITH_NAME", false);

        phoneField.setVisibility (showPhone ? View.VISIBLE : View.GONE);
        contentField.setVisibility (showContent ? View.VISIBLE : View.GONE);
        nameField.setVisibility (showName ? View.VISIBLE : View.GONE);
    }
    /**
     * Returns RESULT_OK to the caller with menuItemClicked set to 0, then finishes.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent backIntent = new Intent();
            backIntent.putExtra("menuItemClicked", 0);
            setResult(RESULT_OK, backIntent);
            finish();
        }
    };

    public void showError(String msg){
        MessageDialog.showMessage( this, msg, false );
    }
    /**
     * Ends a send. It enables the send button again, dismisses the progress dialog if one was
     * created, and sets the field to null so the delayed show does nothing. It then shows the sent
     * dialog when visible is true, or the network error when it is false.
     */
    @Override
    public void setBusy2(boolean visible) {
        findViewById(R.id.sendMailButton).setEnabled(true);
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
        if (visible){
            hideLoading();
        } else {
            showLoading();
        }
    }
}
