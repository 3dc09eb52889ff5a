/*
 * Base for HTTP fetch tasks. fetch hands its work to a main-thread handler and registers the task
 * in a shared active list. It then reports no connection, resumes a saved login before sending, or
 * sends at once. Sending builds an HttpRequest in prepareRequest, which adds the user's
 * credentials, and starts a request task chosen by the HTTP method. The request tasks call back
 * through handleError and onSuccess, and results reach subclasses through onResult; static fields
 * shared by every instance throttle the login resume and track active tasks.
 */
package com.elmerel.common.modules;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elmerel.common.activities.TaskFragmentActivity;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.ObjectCache;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.models.FacebookDetails;
import com.elmerel.common.tabs.MainThreadHandler;
import com.elmerel.common.tabs.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseFetchTask implements ObjectCache, Task {

    /**
     * Shared by all tasks and bound to the main looper, so the fetch logic is handed to the main
     * thread.
     */
    private static MainThreadHandler mainHandler = new MainThreadHandler(Looper.getMainLooper());

    protected TaskClient callback;
    protected UserDetails userDetails;
    protected String url = "";
    protected HttpEntity body = null;
    protected boolean skipAuth = false;
    protected Exception error;
    protected HttpRequest request;
    protected List<NameValuePair> queryParams, headers;
    private BaseWebServiceTask requestTask;
    protected CommonTypes.HttpMethod method;
    private long timeoutMs;
    /**
     * Together with isFetching, shared across all instances: at most one login resume is in
     * flight, and another starts only after more than 300000 ms (five minutes) have passed since
     * the last one.
     */
    private static long lastFetchTime = 0;
    private static boolean isFetching;
    /**
     * Holds tasks from fetch until success, cancel or the no-internet report.
     */
    private static List<BaseFetchTask> activeTasks = Collections.synchronizedList(new ArrayList<BaseFetchTask>());


    public BaseFetchTask(CommonTypes.HttpMethod method, long timeoutMs, TaskClient client) {
        this(method, null, timeoutMs, client);
    }

    public BaseFetchTask(CommonTypes.HttpMethod method, UserDetails details, long timeoutMs, TaskClient client) {
        userDetails = details;
        this.method = method;
        this.timeoutMs = timeoutMs;
        callback = client;
    }

    /**
     * Builds a new request only for a new task; with newTask false, the request from the previous
     * prepareRequest is reused. The request task is picked by method, with GET as the fallback,
     * and started at once.
     */
    private void executeRequest(boolean newTask) {
        if (newTask) {
            prepareRequest();
        }
        requestTask = null;

        switch (method) {
            case GET:
                requestTask = new HttpGetTask(this,
                        request);
                break;

            case POST:
                requestTask = new PostRequestTask(this,
                        request);
                break;
            case DELETE:
                requestTask = new DeleteRequest(this,
                        request);
                break;
            case PUT:
                requestTask = new PutRequestTask(this,
                        request);
                break;
            default:
                requestTask = new HttpGetTask(this,
                        request);
                break;
        }
        requestTask.start();
    }

    @Override
    public void attachClient(TaskClient newClient) {
        callback = newClient;

    }

    @Override
    public boolean canAttach(TaskClient newClient) {
        return true;
    }

    /**
     * Every branch runs inside mainHandler's runnable, after the task has been added to
     * activeTasks.
     */
    public void fetch(final boolean newTask) {
        mainHandler.postOrRunNow(new Runnable() {
            @Override
            public void run() {
                activeTasks.add(BaseFetchTask.this);
                TaskFragmentActivity taskFragmentActivity = null;
                final BritannicaAppliction application = BritannicaAppliction.getInstance();
                Activity activity = application.currentActivity;

                if (activity != null && activity instanceof TaskFragmentActivity) {
                    taskFragmentActivity = (TaskFragmentActivity) activity;
                }

                if(!Utilities.isNetworkAvailable()) {
                    // report the missing connection on the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            error = new Exception("NO_INTERNET_CONNECTION_MSG");
                            activeTasks.remove(BaseFetchTask.this);
                            onResult(((AppConstants.RequestCodes)null).secondRequestCode);
                        }
                    });
                } else if (!isFetching && taskFragmentActivity != null && LoginHelper.getLoginBusy() && ApplicationData.getInstance().getUserDetails().isLoggedInUser()
                        && ((System.currentTimeMillis() - lastFetchTime) > 300000L)) {
                    // Login is resumed first only when no resume is running, the current activity
                    // is a TaskFragmentActivity, LoginHelper reports busy, the app user is logged
                    // in and more than five minutes have passed. For example, a fetch 200 s after
                    // the last resume goes straight to executeRequest.
                    isFetching = true;
                    lastFetchTime = System.currentTimeMillis();
                    final TaskFragmentActivity fragmentActivity = taskFragmentActivity;
                    // Whichever callback code 102 delivers, a message or a busy change, clears the
                    // pending state and the shared flag and then sends the request. The same code
                    // is passed to resumeSavedLogin below, so the login result reaches this
                    // callback.
                    taskFragmentActivity.setCallback(102, new UiCallback() {

                        @Override
                        public void showMessage(String message) {
                            fragmentActivity.setPending(false);
                            isFetching = false;
                            executeRequest(newTask);
                        }

                        @Override
                        public void setBusy(boolean isBusy) {
                            fragmentActivity.setPending(false);
                            isFetching = false;
                            executeRequest(newTask);
                        }
                    });
                    taskFragmentActivity.setPending(true);
                    LoginHelper.resumeSavedLogin(taskFragmentActivity, 102);
                } else {
                    executeRequest(newTask);
                }

            }
        });

    }

    /**
     * Only a running request task is cancelled, but the task leaves activeTasks either way; the
     * return value reports only whether the request was cancelled.
     */
    @Override
    public boolean cancel() {
        boolean result = false;
        if (requestTask != null && requestTask.isRunning) {
            result = requestTask.cancel(true);
        }

        activeTasks.remove(this);
        Log.d("BaseFetchTask", "aborted task:'" + url + "'. cancellation result=" + (result ? "Success" : "Failure"));
        return result;
    }

    @Override
    public void execute() {
        fetch(true);
    }

    /**
     * An Exception is kept as is. An Integer equal to the first request code becomes an internal
     * server error, one equal to the second becomes a no-internet error, and other values leave
     * error unchanged. Since error is not cleared here, an earlier error still makes the result
     * true.
     */
    public boolean handleError(Object param) {
        if (param instanceof Exception) {
            error = (Exception) param;
        }
        if (param instanceof Integer) {
            if (((Integer) param).intValue() == ((AppConstants.RequestCodes)null).firstRequestCode) {
                error = new Exception("Internal Server Error");
            }
            if( ((Integer) param).intValue() == ((AppConstants.RequestCodes)null).secondRequestCode){
                error = new Exception("NO_INTERNET_CONNECTION_MSG");
            }

        }
        return hasError();
    }

    /**
     * Removes the task from the active list before the result handler runs.
     */
    public void onSuccess(Object param) {
        activeTasks.remove(this);
        onResult(param);
    }

    @Override
    public boolean hasError() {
        return error != null;
    }

    /**
     * Matches the exact message that fetch and handleError set for a missing connection.
     */
    @Override
    public boolean isNoInternetError() {
        return error != null && error.getMessage() != null && error.getMessage().equals("NO_INTERNET_CONNECTION_MSG");
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public long getId() {
        return timeoutMs;
    }

    /**
     * Uses the details given to the constructor, or else the app user from ApplicationData, and
     * starts with new parameter and header lists on each call.
     */
    protected void prepareRequest() {
        userDetails = userDetails != null ? userDetails : ApplicationData.getInstance().getUserDetails();
        queryParams = new ArrayList<NameValuePair>();
        headers = new ArrayList<NameValuePair>();
        if (!url.startsWith(AppConstants.mwGameServiceBaseUrl) || skipAuth) {
            // Facebook users are sent four identity headers. Any other user gets
            // withCredentials=true as a query parameter and a Basic Authorization header built
            // from the stored Authorization value.
            if (userDetails instanceof FacebookDetails) {
                headers.add(new BasicNameValuePair("FACEBOOK-USERNAME", userDetails.UserName));
                headers.add(new BasicNameValuePair("FACEBOOK-EMAIL", userDetails.EMail));
                headers.add(new BasicNameValuePair("FACEBOOK-REALNAME", ((FacebookDetails)userDetails).RealUsername));
                headers.add(new BasicNameValuePair("FACEBOOK-ID", ((FacebookDetails)userDetails).UserID));
            } else {
                queryParams.add(new BasicNameValuePair("withCredentials", "true"));
                headers.add(new BasicNameValuePair("Authorization", "Basic " + userDetails.Authorization));
            }
        }
        request = new HttpRequest(url, queryParams, headers, body);
    }
}
