/*
 * Fetches a session token by sending a GET to the session token URL with a Basic authorization
 * header and a withCredentials parameter, run through an HttpGetTask that is handed this loader.
 * The request is built once in the constructor, and execute only starts the task. parseResponse
 * wraps the response text in a LoginResult2 marked SUCCESS. onResult stores whatever object it
 * receives and tells the attached client. The client then reads that object through getResult and
 * hasError.
 */
package com.elmerel.common.modules;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.elmerel.common.activities.TaskFragmentActivity;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.config.ObjectCache;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;

public class AuthorizedApiLoader implements ObjectCache, Task {
    TaskFragmentActivity activity;
    HttpRequest request;
    Object result;
    TaskClient listener;
    HttpGetTask task;

    /**
     * The request and the task are built here and reused by execute, so the credentials cannot
     * change once the loader exists.
     */
    AuthorizedApiLoader(String base64Credentials, TaskClient taskClient, TaskFragmentActivity activity) {
        listener = taskClient;
        this.activity = activity;

        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("withCredentials", "true"));

        List<NameValuePair> headers = new ArrayList<NameValuePair>(1);
        // The credentials are appended as given after "Basic ", so the caller must pass them
        // already Base64-encoded.
        headers.add(new BasicNameValuePair("Authorization", "Basic " + base64Credentials));
        request = new HttpRequest(AppConstants.sessionTokenUrl, params, headers, null);
        task = new HttpGetTask(this);
    }


    @Override
    public boolean canAttach(TaskClient paramTaskClient) {
        // Any client is accepted, so attachClient always replaces the current listener.
        return true;
    }

    @Override
    public Object parseResponse(String result) {
        CommonTypes.ServiceStatus forbidden = CommonTypes.ServiceStatus.FORBIDDEN;
        // Every response string is treated as success, so hasError is false for this value unless
        // onResult later stores something of another type.
        return this.result = new LoginHelper.LoginResult2(CommonTypes.ServiceStatus.SUCCESS, result);
    }

    @Override
    public void attachClient(TaskClient paramTaskClient) {
        listener = paramTaskClient;
    }

    @Override
    public boolean hasError() {
        // Only a LoginResult2 counts as success. A null result, or any other object passed to
        // onResult, is a failure.
        if (result instanceof LoginHelper.LoginResult2) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isNoInternetError() {
        return false;
    }

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    public long getId() {
        // The same fixed id is returned for every instance of this loader.
        return 0xcb;
    }

    @Override
    public boolean cancel() {
        return false;
    }

    @Override
    public void execute() {
        task.execute(request);
    }

    @Override
    public void onResult(Object result) {
        // This overwrites any value parseResponse stored; with no listener attached, the result is
        // kept but no one is notified until a client calls getResult.
        this.result = result;
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }
}
