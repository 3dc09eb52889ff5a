/*
 * Base activity that keeps per-screen state in a headless TaskFragment. The fragment is stored
 * under the tag "task_fragment", so it is found again when the activity is recreated. Its
 * TaskState holds loading and pending flags plus the Facebook CallbackManager and token tracker
 * created by startTracking. onActivityResult passes results to that manager, and cancel, error or
 * exceptions lead to reportLoginError on the login queue. The static sdkInitialized flag gates a
 * one-time start flow: onCreate sets inProgress, and the first onStart calls onTaskStart and then
 * resumes the saved login with request code 100, whose callback clears inProgress and calls
 * onTaskFinished.
 */
package com.elmerel.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.elmerel.common.R;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.modules.LoginHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.lang.reflect.InvocationTargetException;

public abstract class TaskFragmentActivity extends FragmentActivity {

    private TaskFragment taskFragment;

    protected boolean paused;
    /**
     * Static and read from LoginHelper once, when the class loads. The first onStart of any
     * subclass clears it, so the start flow runs only once while it stays false.
     */
    private static boolean sdkInitialized = LoginHelper.getLoginBusy();

    /**
     * Held by the task fragment, so its flags and login callback state survive activity recreation
     * along with that fragment.
     */
    public static class TaskState {

        public static class CallbackState {
            private         CallbackManager callbackManager;

            CallbackState(

                    CallbackManager callbackManager,
                    LoginHelper.FacebookTokenTracker tracker) {
                this.callbackManager=callbackManager;
                this.tracker = tracker;
            }
            /**
             * Stops the tracker before dropping the manager reference.
             */
            private void release() {

            this.tracker.stopTracking();
            this.callbackManager = null;

            }
            private LoginHelper.FacebookTokenTracker tracker;
        }

        /**
         * Releases the tracker and manager and forgets them, so onActivityResult no longer
         * forwards results.
         */
        public void clearCallback() {
            if (callbackState != null) {
                callbackState.release();
                callbackState = null;
            }

        }
        /**
         * Set through setPending; when true, onCreate calls LoginHelper.runIfLoginPending.
         */
        private boolean pendingRequest;
        /**
         * Set in onCreate during the start flow and cleared by callbackListener; isLoadingPending
         * returns it.
         */
        private boolean inProgress = false;


        CallbackState callbackState;
        /**
         * Saved by startTracking and read by reportLoginError to find the callback that receives
         * the error message.
         */
        private int requestCode;
        private boolean trackingEnabled;
    }




    public abstract TaskFragmentFactory getTaskFactory();
    protected abstract Class<? extends TaskFragment> getTaskFragmentClass() ;


    /**
     * Uses the class's public no-argument constructor. Any of the four reflection failures is
     * printed and then turned into a RuntimeException.
     */
    private  final TaskFragment createTaskFragment(Class<? extends TaskFragment> c) {

        try {
            return c.getConstructor().newInstance();
        }
        catch (InstantiationException e) {    e.printStackTrace(); }
        catch (IllegalAccessException e)   {  e.printStackTrace();  }
        catch (InvocationTargetException e){ e.printStackTrace();  }
        catch (NoSuchMethodException e)    {    e.printStackTrace();        }
        throw new RuntimeException("Unable to instantiate task fragment, make sure class name exists, is public, and has an empty constructor that is public");
    }

    /**
     * A new fragment is created and added only when none exists under the tag. commit is
     * asynchronous, but the field is set at once, so the fragment can be used right away.
     */
    private void findOrCreateTaskFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        taskFragment = (TaskFragment) fragmentManager
                .findFragmentByTag("task_fragment");

        if (taskFragment == null) {
            taskFragment = createTaskFragment(getTaskFragmentClass());
            fragmentManager.beginTransaction().add(taskFragment, "task_fragment")
                    .commit();
        }
    }

    protected boolean isLoadingPending() {
        // Needs taskFragment, which is set in onCreate.
        return taskFragment.state.inProgress;
    }



    public static class TaskFragmentFactory implements TaskFragment.ClientResolver {


        @Override
        public TaskClient resolve(TaskFragment client, long requestId) {

            // Returns null when LoginHelper has no router set.
            if (LoginHelper.requestRouter == null)
                return null;
            return LoginHelper.requestRouter.resolve(client, requestId);
        }
    }


    /**
     * Synchronized with startTracking. It acts only while a manager is still held, and it also
     * nulls the fields on the released state object.
     */
    public synchronized void clearTask() {
        TaskState.CallbackState state = taskFragment.state.callbackState;
        if (state != null && state.callbackManager != null) {
            taskFragment.state.clearCallback();
            state.callbackManager = null;
            state.tracker = null;
        }
    }

    public TaskFragment getTaskFragment() {
        return taskFragment;
    }

    /**
     * Both methods ignore their argument: any result for request code 100 ends loading and calls
     * onTaskFinished.
     */
    private UiCallback callbackListener = new UiCallback() {
        @Override
        public void setBusy(boolean v) {
            taskFragment.state.inProgress = false;
            TaskFragmentActivity.this.onTaskFinished();
        }

        @Override
        public void showMessage(String text) {
            taskFragment.state.inProgress = false;
            TaskFragmentActivity.this.onTaskFinished();
        }
    };

    /**
     * Lookup order: code 100 goes to the internal listener; otherwise LoginHelper's pending
     * callback is used, and after that the callback stored in the task fragment. The result is
     * null when none is found.
     */
    public UiCallback getCallbackFor(int requestCode) {
        UiCallback pendingCallback;
        if (requestCode == 100) {
            pendingCallback = callbackListener;
        }
        else {
            pendingCallback = LoginHelper.takePendingCallback(requestCode);
            if (pendingCallback == null)
                pendingCallback =  getTaskFragment() == null ? null : getTaskFragment().takeCallback(requestCode);
        }
        return  pendingCallback;
    }


    /**
     * Drops any earlier tracking, then creates a new manager and a tracker bound to this activity
     * and request code. Both are stored in the task state and the login callback is registered,
     * and the manager is returned for the caller's login call.
     */
    public synchronized CallbackManager startTracking(int requestCode, boolean setResult) {

        clearTask();

        FacebookSdk.sdkInitialize(getApplicationContext());
        CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginHelper.FacebookTokenTracker tracker = new LoginHelper.FacebookTokenTracker( this ,  requestCode);
        taskFragment.state.callbackState = new TaskState.CallbackState(  callbackManager,  tracker);
        taskFragment.state.trackingEnabled = setResult;
        taskFragment.state.requestCode = requestCode;
        registerFacebookCallback( callbackManager);
        return callbackManager;
    }

    /**
     * Does nothing when there is no task fragment yet.
     */
    public void setCallback(int requestCode, UiCallback callback) {
        if (getTaskFragment() != null) {
            getTaskFragment().putCallback( requestCode,  callback);
        }
    }

    private void registerFacebookCallback(  CallbackManager callbackManager) {

        LoginManager.getInstance().registerCallback(
                callbackManager,
                new FacebookCallback<LoginResult>() {

                    public void handleResult(LoginResult result) {
                    }

                    // A cancelled login and a failed login are both reported as a network error
                    // through reportLoginError.
                    @Override
                    public void onCancel() {
                        reportLoginError();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        reportLoginError();
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                        handleResult(result);

                    }
                });
    }

    /**
     * After recreation, moves the stored tracker to this new activity and registers the login
     * callback again on the stored manager. It runs only when a saved state and callback state
     * both exist.
     */
    private void restoreLoginCallback() {

        taskFragment.state.callbackState.tracker.setActivity(this);
        registerFacebookCallback(taskFragment.state.callbackState.callbackManager);
    }



    public void setPending(boolean value) {
        getTaskFragment().state.pendingRequest = value;
    }
    protected abstract void onTaskStart();
    protected abstract void onTaskFinished();

    protected abstract boolean isAccessAllowed() ;

    @Override
    protected void onActivityResult(  int requestCode,   int resultCode,   Intent data) {
        // An exception from the callback manager becomes a login error, and super.onActivityResult
        // runs in every case.
        try {

            TaskState.CallbackState callbackState = taskFragment.state.callbackState;
            if (callbackState != null && callbackState.callbackManager != null) {
                callbackState.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        catch (Exception e) {
            reportLoginError();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void reportLoginError() {

        // Runs only when startTracking asked for a result and a tracker exists. The work goes on
        // the login queue, and tokenHandled makes the error message go out once per tracker before
        // tracking stops.
        if (taskFragment.state.trackingEnabled && taskFragment.state.callbackState.tracker != null)
            LoginHelper.runOnLoginQueue(new LoginHelper.LoginAction() {
                @Override
                public void execute() {
                    LoginHelper.FacebookTokenTracker nativeTracker = taskFragment.state.callbackState.tracker;
                    if (!nativeTracker.tokenHandled) {
                        nativeTracker.tokenHandled = true;
                        LoginHelper.LoginTask.showLoginResult(getString(R.string.error_network_message), getCallbackFor(taskFragment.state.requestCode));
                        nativeTracker.stopTracking();
                    }
                }
            }, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        findOrCreateTaskFragment();



        // The task fragment must be found first, because every later step reads its state.
        if (savedInstanceState != null && taskFragment.state.callbackState!=null)     restoreLoginCallback();
        if ((savedInstanceState != null && taskFragment.state.inProgress) || taskFragment.state.pendingRequest) {
            LoginHelper.runIfLoginPending(this, null);
        }
        // In the start flow, a screen that refuses access finishes; otherwise it is marked
        // loading, so isLoadingPending stays true until callbackListener clears it.
        if (sdkInitialized) {
            if (!isAccessAllowed()) {
                finish();
            } else {
                taskFragment.state.inProgress = true;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by SplashActivity's ad listener through isActivityPaused.
        paused=true;
    }


    @Override
    protected void onResume() {
        super.onResume();
     paused=false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared before onTaskStart, so later onStart calls skip this. After 200 ms the saved
        // login resumes with code 100, the code getCallbackFor routes to callbackListener.
        if (sdkInitialized) {
            sdkInitialized = false;
            onTaskStart();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginHelper.resumeSavedLogin(TaskFragmentActivity.this, 100);
                }
            },200);
        }

    }


}
