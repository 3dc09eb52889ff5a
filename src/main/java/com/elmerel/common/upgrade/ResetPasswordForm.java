/*
 * Runs the reset-password form inside ResetPasswordActivity. The constructor binds the views and
 * listeners and registers a factory, so the activity's task fragment can route task id 2 back to
 * this form's listener. It then asks the fragment to resume any such task, showing progress. A
 * click creates a PasswordResetTask with id 2, adds it to the fragment, executes it and swaps the
 * form for a spinner. When the task finishes, the listener restores the form and maps the outcome
 * to a dialog. The id 2 must stay identical in the factory, tryStartTask and the task constructor.
 */
package com.elmerel.common.upgrade;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.activities.ResetPasswordActivity;
import com.elmerel.common.activities.TaskFragmentActivity;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.PasswordResetTask;
import com.elmerel.common.tabs.Utilities;

public class ResetPasswordForm {
    /**
     * resolve runs after construction, when resetPasswordListener is already set, even though that
     * field is declared further down. Ids other than 2 fall back to the default factory.
     */
    public TaskFragmentActivity.TaskFragmentFactory activityCallbacks = new TaskFragmentActivity.TaskFragmentFactory() {

        @Override
        public TaskClient resolve(TaskFragment parent, long id) {
            if (id == 2L) {
                return resetPasswordListener;
            }
            return super.resolve(parent, id);
        }

    };
    private LinearLayout container;
    private ResetPasswordActivity activity;
    private LinearLayout formLayout;
    private Button resetButton;
    private EditText emailEditText;
    private ProgressBar progressBar;
    private TextView responseTextView;


    public ResetPasswordForm(LinearLayout container, ResetPasswordActivity
            activity) {
        this.container = container;
        this.activity = activity;

        //        get components
        this.emailEditText = (EditText) container.findViewById(R.id.drupalEmailEditText);
        //noinspection deprecation
        this.emailEditText.setHintTextColor(this.activity.getResources().getColor(R.color.user_input_search_hint_color));
        this.resetButton = (Button) container.findViewById(R.id.resetPasswordBtn);
        this.progressBar = (ProgressBar) container.findViewById(R.id.myProgressBar);
        this.formLayout = (LinearLayout) container.findViewById(R.id.resetPasswordForm);
        this.responseTextView = (TextView) container.findViewById(R.id.responseTextView);

        //set listeners
        this.resetButton.setOnClickListener(resetClickListener);
        this.emailEditText.setOnTouchListener(touchListener);
        Utilities.RippleHelper.applyRipple(this.activity, resetButton, Utilities.RippleHelper.RippleStyle.BtnWitoutBackground);
        // The factory is given both to the activity and to its task fragment.
        this.activity.taskStateFactory = activityCallbacks;
        activity.getTaskFragment().setClientResolver(activityCallbacks);
        // The runnable only switches to the progress view; when it runs is up to TaskFragment.
        activity.getTaskFragment().tryStartTask(this.activity, 2L, new Runnable() {

            @Override
            public void run() {
                showProgress();
            }
        });
    }

    /**
     * Holds the current request. It can be null when a task finishes that this instance did not
     * create, so the listener adopts that task below.
     */
    private PasswordResetTask resetRequest;
    private TaskClient resetPasswordListener = new TaskClient() {

        @Override
        public void onTaskFinished(final Task task) {
            // The form is restored before any dialog, whatever the outcome.
            progressBar.setVisibility(android.view.View.GONE);
            formLayout.setVisibility(android.view.View.VISIBLE);
            if (ResetPasswordForm.this.resetRequest == null) {
                ResetPasswordForm.this.resetRequest = (PasswordResetTask) task;
            }
            // After an error or failure message closes, the finished task is discarded from the
            // fragment by id. On success, the OK button finishes the activity instead.
            Runnable onDismissed = new Runnable() {
                @Override
                public void run() {
                    activity.getTaskFragment().discardTask(task.getId());
                }
            };
            // A result is read only when there is no error and resetResult is non-null. No error
            // with a null result falls to the else branch and shows the service-unavailable
            // message.
            if (!resetRequest.hasError() && resetRequest.resetResult != null) {
                switch (resetRequest.resetResult) {
                    case SUCCESS:
                        PopupDialog.ButtonSpec[] buttons =
                                {new PopupDialog.ButtonSpec(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activity.finish();
                                    }
                                }, activity.getString(R.string.ok_button))};
                        Utilities.showDialog(activity, activity.getString(R.string.reset_password_success_text), buttons);
                        break;
                    case EMAIL_NOT_FOUND:
                        MessageDialog.showMessage(activity, activity.getString(R.string.reset_password_not_fount_text)
                                , false, false, onDismissed);
                        break;
                    case EMAIL_NOT_VALID:
                        MessageDialog.showMessage(activity, activity.getString(R.string.reset_password_invalid_mail_text),
                                false, false, onDismissed);
                        break;
                    case FACEBOOK_USER:
                        MessageDialog.showMessage(activity, activity.getString(R.string.reset_password_facebook_user_text),
                                false, false, onDismissed);
                        break;
                }

            } else {
                // A network message is shown for a no-internet error, and a generic
                // service-unavailable message for any other error.
                if (resetRequest.isNoInternetError()) {
                    MessageDialog.showMessage(activity, activity
                                    .getString(R.string.error_network_message)
                                    , false, false, onDismissed);

                } else {
                    MessageDialog.showMessage(activity, activity.getString(R
                            .string.error_drupal_unavailable), false, false, onDismissed);
                }
            }
        }

    };
    private View.OnClickListener resetClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Analytics.sendEvent(Analytics.ScreenNames.userManagment, Analytics.ActionNames.userManagmentAction, "ResetPassword");
            // Focus is cleared and the keyboard hidden before the form is replaced by the progress
            // view.
            emailEditText.clearFocus();
            Utilities.hideSoftKeyboard((Context) activity);
            Utilities.hideKeyboard(emailEditText, activity);
            // The email text is sent as typed; this form does no validation.
            String email = emailEditText.getText().toString();
            // Each click replaces resetRequest, so the listener reports on the most recent
            // request.
            resetRequest = new PasswordResetTask(resetPasswordListener, 2L, email);
            activity.getTaskFragment().addTask(activity, resetRequest, true, false, new Runnable() {

                @Override
                public void run() {
                    resetRequest.execute();

                }
            });
            showProgress();
        }
    };
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on the email field clears and hides the previous response text. Returning
            // false leaves the event unconsumed, so the field still handles it normally.
            responseTextView.setText("");
            responseTextView.setVisibility(View.GONE);
            return false;
        }
    };

    /**
     * Swaps the form for the spinner; onTaskFinished swaps them back.
     */
    private void showProgress() {
        progressBar.setVisibility(android.view.View.VISIBLE);
        formLayout.setVisibility(android.view.View.GONE);

    }

}
