/*
 * Runs an email sign-up form: it validates the three fields, queues a RegistrationTask on the
 * activity's task fragment, and on a "201" result may subscribe the address to a mail list and
 * then starts a login. host must be assigned before onCreateView, which reads its header and
 * readiness; the host is told busy state and each message shown. Results for task id 333 come back
 * through onTaskFinished, which fragmentResolver maps to this fragment. showMessage and setBusy
 * serve as the UiCallback for id 105 and end the flow, reporting to listener or finishing the
 * activity.
 */
package com.elmerel.common.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.Resources2;
import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.config.TextModels;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.BaseFragment;
import com.elmerel.common.modules.BaseWebServiceTask;
import com.elmerel.common.modules.LoginHelper;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.NewsletterRegistrationTask;
import com.elmerel.common.modules.RegistrationTask;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.CheckBoxWithRtlSupport;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment extends BaseFragment implements TaskClient, UiCallback, TextModels {

    /**
     * onComplete fires at the start of every Register click, onFinished(false) from showMessage
     * and onFinished(true) from setBusy.
     */
    public interface RegistrationListener {
        public void onFinished(boolean success);

        public void onComplete();
    }

    /**
     * isReady gates waitForReady, setBusy2 is set true when a task is queued and false when the
     * flow ends, and setMessage mirrors the message label, receiving null when it is cleared.
     */
    public interface RegistrationHost {

        String getHeader();

        boolean isReady();

        void setBusy2(boolean b);

        void setMessage(String string);
    }

    String TAG = "RegistrationFragment";
    View rootView;
    /**
     * Dereferenced without a null check in onCreateView, showMessage2, the Register click handler,
     * showMessage and setBusy.
     */
    public RegistrationFragment.RegistrationHost host;
    /**
     * Read only in onCreateView; when non-null it becomes the visible registration title.
     */
    public String title;

    /**
     * Resolves task id 333 to this fragment and any other id to null; getAdSettings returns it.
     */
    public com.elmerel.common.activities.TaskFragmentActivity.TaskFragmentFactory fragmentResolver = new com.elmerel.common.activities.TaskFragmentActivity.TaskFragmentFactory() {
        @Override
        public TaskClient resolve(TaskFragment taskFragment, long taskId) {
            return taskId == 333L ? RegistrationFragment.this : null;
        }
    };
    /**
     * GONE rather than INVISIBLE, so the bar takes no layout space while hidden.
     */
    private void showProgress(Boolean visible) {
        ProgressBar progressbar = (ProgressBar) findView(Resources2.id.progressBar);
        if (visible) {
            progressbar.setVisibility(View.VISIBLE);
        } else {
            progressbar.setVisibility(View.GONE);
        }
    }
    /**
     * Every message goes both to the on-screen label and to the host.
     */
    private void showMessage2(String msg2) {
        TextView msg = (TextView) findView(Resources2.id.msgLabel);
        msg.setVisibility(View.VISIBLE);
        msg.setText(msg2);

        host.setMessage(msg2);
    }


    /**
     * Does nothing while the host is not ready. Otherwise it asks the task fragment to start task
     * 333 with a runnable that shows progress, and if tryStartTask returns false it hands the same
     * runnable to LoginHelper.runIfLoginPending.
     */
    private void waitForReady() {
        if (host.isReady()) {
            Runnable showProgress = new Runnable() {
                @Override
                public void run() {
                    showProgress(true);
                }
            };

            final BaseDrawerActivity activity = (BaseDrawerActivity) getActivity();
            if (!activity.getTaskFragment().tryStartTask(activity, 333L, showProgress))
                LoginHelper.runIfLoginPending(activity, showProgress);
        }
    }

    /**
     * All three fields get the same hint color resource.
     */
    private void setHintColors() {
        final EditText email = (EditText) findView(Resources2.id.reg_email);
        final EditText password = (EditText) findView(Resources2.id.reg_password);
        final EditText confirmPassword = (EditText) findView(Resources2.id.reg_password_confirm);

        email.setHintTextColor(getResources().getColor(Resources2.color.user_input_search_hint_color));
        password.setHintTextColor(getResources().getColor(Resources2.color.user_input_search_hint_color));
        confirmPassword.setHintTextColor(getResources().getColor(Resources2.color.user_input_search_hint_color));

    }

    /**
     * The try covers only the setup; an exception thrown later inside onClick happens at click
     * time and is not caught here.
     */
    private void initRegisterButton() {
        try {
            Button btnRegister = (Button) findView(Resources2.id.btnRegister);
            Utilities.RippleHelper.applyRipple(
                    getActivity(), btnRegister, Utilities.RippleHelper.RippleStyle.BtnWithBackground);
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notified before validation, so onComplete fires even when the input is then
                    // rejected.
                    if (listener != null)
                        listener.onComplete();

                    // Hidden on each attempt and shown again only when the response is a server
                    // error.
                    loginLink.setVisibility(View.GONE);

                    final EditText email = (EditText) findView(Resources2.id.reg_email);
                    final EditText password = (EditText) findView(Resources2.id.reg_password);
                    final EditText confirmPassword = (EditText) findView(Resources2.id.reg_password_confirm);

                    email.clearFocus();
                    password.clearFocus();
                    confirmPassword.clearFocus();
                    Utilities.hideSoftKeyboard(getActivity());
                    Utilities.hideKeyboard(email, getActivity());
                    Utilities.hideKeyboard(password, getActivity());
                    Utilities.hideKeyboard(confirmPassword, getActivity());

                    final TextView msg = (TextView) findView(Resources2.id.msgLabel);
                    msg.setVisibility(View.GONE);

                    // Clears the host's copy too, so an earlier error does not linger while the
                    // new attempt runs.
                    host.setMessage(null);

                    // Kept in a field because onRegisterResponse later uses it for the mail-list
                    // subscription.
                    email2 = email.getText().toString();
                    String newPass = password.getText().toString();
                    String confirmPass = confirmPassword.getText().toString();

                    // Step 1: validate inputs
                    String errorMessage = "";
                    boolean isValid = true;
                    // Each non-Valid result adds one message line; for example, two failing
                    // results give "first\nsecond\n" and isValid becomes false, while any number
                    // of Valid results add nothing. Validation sees the email untrimmed, but the
                    // request below sends it trimmed.
                    List<com.elmerel.common.constants.CommonTypes.ValidationResult> validationResults = RegistrationTask.validateInputs(
                            email2, newPass, confirmPass);
                    for (int i = 0; i < validationResults.size(); i++) {
                        com.elmerel.common.constants.CommonTypes.ValidationResult result = validationResults.get(i);
                        if (result != com.elmerel.common.constants.CommonTypes.ValidationResult.Valid) {
                            String message = LoginHelper.getValidationMessage(result,getActivity());
                            errorMessage += message + "\n";
                            isValid = false;
                        }
                    }

                    if (!isValid)
                        showMessage2(errorMessage);
                    else {
                        // The task is built with getRegistrationInput (raw email twice plus
                        // password), then register gets the trimmed email twice; execute is
                        // deferred into the runnable handed to addTask, so the task fragment
                        // decides when it runs.
                        final RegistrationTask task = new RegistrationTask(getActivity(), RegistrationFragment.this, getRegistrationInput());
                        Utilities.hideSoftKeyboard(getActivity());
                        showProgress(true);
                        task.register(email2.trim(), email2.trim(), newPass, AppConstants.userUrl, getActivity(), task);
                        // Set busy before queuing; showMessage and setBusy set it back to false.
                        host.setBusy2(true);
                        ((BaseDrawerActivity) getActivity()).getTaskFragment().addTask(
                                (BaseDrawerActivity) getActivity(), task, false, true, new Runnable() {
                                    @Override
                                    public void run() {
                                        task.execute();
                                    }
                                });
                        // The event label is the registerDrupalEmail name followed by the trimmed
                        // address.
                        Analytics.sendEvent(Analytics.ScreenNames.userManagment, Analytics.ActionNames.registerDrupalUser, Analytics.EventNames.registerDrupalEmail + email2.trim());
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "Exception at InitRegisterBtn. Exception='" + e.toString() + "'");
        }
    }

    /**
     * Pressing Done on the confirm field runs the same path as tapping Register; returning false
     * leaves the editor's default handling in place.
     */
    private void initEditorActions() {
        EditText confirmPassword = (EditText) findView(Resources2.id.reg_password_confirm);
        confirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((Button)findView(Resources2.id.btnRegister)).performClick();
                }
                return false;
            }
        });
    }


    /**
     * Valid only after onCreateView has assigned rootView.
     */
    View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Checked by default in onCreateView; its state is read after a successful registration.
     */
    private CheckBoxWithRtlSupport mailListCheckBox;

    public RegistrationListener listener;


    @Override
    protected void refreshData() {

    }

    @Override
    public void onTaskFinished(Task task) {
        Log.d("registration", "mail list");

        // Results from any other task id are ignored.
        if (task.getId() == 333L) {
            Object result = task.getResult();
            onRegisterResponse(result);
        }
    }

    private String email2;
    private View loginLink;

    /**
     * result must be non-null, since toString() is called on it first; only the exact string "201"
     * counts as success.
     */
    public void onRegisterResponse(Object result) {
        String msg;
        if (result.toString().equals("201"))
        {
            // Subscribes only if the box exists and is checked, passing the untrimmed email2 as
            // both address arguments with id 0L.
            if (mailListCheckBox != null && mailListCheckBox.isBoxChecked()) {

                NewsletterRegistrationTask task2 = new NewsletterRegistrationTask(this, 0L, AppConstants.wordOfTheDayMailListId, email2, email2);
                task2.execute();
            }

            // Create and start new login task
            final EditText email = (EditText) findView(Resources2.id.reg_email);
            final EditText password = (EditText) findView(Resources2.id.reg_password);
            String emailStr = email.getText().toString();
            String passStr = password.getText().toString();
            // Credentials are read again from the fields rather than from email2; a JSONException
            // is only printed and the login still proceeds.
            JSONObject loginJson = new JSONObject();
            try {
                loginJson.put("user", emailStr);
                loginJson.put("pass", passStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Id 105 is the id for which getActionFor returns this fragment, so showMessage and
            // setBusy here are the callbacks that id reaches.
            final LoginHelper.LoginTask task = new LoginHelper.LoginTask((BaseDrawerActivity) getActivity(), false, loginJson, 105, true);

            LoginHelper.setCurrentLoginAndRun(task, new Runnable() {
                @Override
                public void run() {
                    task.onTaskFinished(null);
                }
            });
        } else {
            // A non-"201" result that is not an Exception shows no message; only the progress bar
            // is hidden.
            if (result instanceof Exception) {
                Exception exception = (Exception) result;
                // A server error is treated as an existing account: the duplicate-user text is
                // shown and the login link reappears.
                if (BaseWebServiceTask.isServerError(exception)) {
                    msg = getString(Resources2.PrefKeys.registration_response_duplicate_user_msg);

                    showMessage2(msg);

                    loginLink.setVisibility(View.VISIBLE);

                } else if (BaseWebServiceTask.isNoInternetError(exception)) {
                    msg = getString(Resources2.PrefKeys.msg_operation_require_internet_connection);
                    showMessage2(msg);
                } else {
                    msg = getString(Resources2.PrefKeys.registration_response_user_msg_failure);
                    showMessage2(msg);
                }
            }
            // Runs for every non-"201" result, whichever branch was taken.
            showProgress(false);
        }
    }

    /**
     * Failure end of the flow: clears busy and progress, shows the text and reports false to the
     * listener.
     */
    @Override
    public void showMessage(String msg) {
        host.setBusy2(false);
        showProgress(false);
        showMessage2(msg);
        if (listener != null)
            listener.onFinished(false);
    }

    /**
     * Success end of the flow, whatever isBusy is: shows a toast if still attached, clears busy
     * and progress, then reports true to the listener, or finishes the activity when there is no
     * listener.
     */
    @Override
    public void setBusy(boolean isBusy) {

        Activity parent = getActivity();
        if (parent != null) {
            String msg = getActivity().getString(Resources2.PrefKeys.registration_response_user_msg_success);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
        host.setBusy2(false);
        showProgress(false);
        if (listener != null)
            listener.onFinished(true);
        else if (parent != null)
            parent.finish();
    }

    /**
     * Only 105 maps to this fragment; every other id gets null and is not passed on to the base
     * class.
     */
    @Override
    public UiCallback getActionFor(int taskId) {
        switch (taskId) {
            case 105:
                return this;
            default:
                return null;
        }
    }

    /**
     * The email fills the first two slots and the password the third; the confirm field is not
     * included. Any exception is logged and null returned.
     */
    public StringTriple getRegistrationInput() {
        StringTriple regInput;
        try {
            EditText emailView = (EditText) findView(Resources2.id.reg_email);
            String userEmail = emailView.getText().toString();

            EditText passwordView = (EditText) findView(Resources2.id.reg_password);
            String userPass = passwordView.getText().toString();

            regInput = new TextModels.StringTriple(userEmail, userEmail, userPass);

        } catch (Exception e) {
            Log.d(TAG, "Exception at GetRegistrationInput. Exception='" + e.toString() + "'");
            regInput = null;
        }

        return regInput;
    }


    @Override
    public TaskFragment.ClientResolver getAdSettings() {
        return fragmentResolver;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first, because every findView call below reads rootView.
        rootView = inflater.inflate(Resources2.layout.activity_registration, container, false);

        mailListCheckBox = (CheckBoxWithRtlSupport) findView(Resources2.id.mailListCheckBox);
        mailListCheckBox.setChecked(true);

        if (title != null) {
            TextView titleView =(TextView) findView(Resources2.id.registration_title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        setHintColors();
        initRegisterButton();
        initEditorActions();

        // Assigned here, so the Register handler and onRegisterResponse can toggle it.
        loginLink = findView(Resources2.id.goToLogin);
        // Opens the login screen and finishes the activity that holds this form.
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Analytics.sendEvent(Analytics.ScreenNames.userManagment, Analytics.ActionNames.userManagmentAction, "OpenLoginFromRegister");
                Navigator.navigateTo(CommonTypes.NavigationAction.LoginActivity, getActivity());
                getActivity().finish();
            }
        });

        // A non-null header is shown through the same path as errors, so it also reaches
        // host.setMessage.
        if (host.getHeader() != null)
            showMessage2(host.getHeader());
        // Called last, after the views exist, because its runnable looks up the progress bar.
        waitForReady();
        return rootView;
    }
}
