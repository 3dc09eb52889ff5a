/*
 * Runs one HTTP request on an AsyncTask background thread and hands either the parsed result or an
 * error to a callback on the UI thread. start() records the request time and launches the task.
 * doInBackground goes through runRequest to fetchResponse, which checks connectivity, builds the
 * request through the subclass's createRequest, and executes it. fetchResponse turns the status
 * code into a parsed value, a status number, or an Exception stored in the shared error field.
 * onPostExecute passes the error if one was set, otherwise the result, to the callback.
 */
package com.elmerel.common.modules;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.config.ObjectCache;
import com.elmerel.common.tabs.Utilities;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class BaseWebServiceTask extends AsyncTask<HttpRequest, Void, Object> {
    /**
     * Set in runRequest when background work begins; read only for the timing event sent after a
     * result with no error.
     */
    private long taskStartTime;
    /**
     * Set in start(), so the logged response time also includes any wait before a pool thread
     * picks up the task.
     */
    private long requestStartTime;
    private long responseTime;
    /**
     * Written on the background thread by fetchResponse and read in onPostExecute; when non-null
     * it is passed to the callback instead of the result.
     */
    protected Exception error;
    private String tag = "WebServiceAsyncTaskBase";
    private HttpRequest request;

    /**
     * True from start() until onPostExecute; AsyncTask skips onPostExecute for a cancelled task,
     * so the flag stays true then.
     */
    public boolean isRunning = false;
    private ObjectCache callback;

    public BaseWebServiceTask(ObjectCache callback) {
        this.callback = callback;
    }

    /**
     * start() executes with the request stored here, so tasks launched through start() need this
     * constructor.
     */
    public BaseWebServiceTask(ObjectCache callback, HttpRequest request) {
        this.callback = callback;
        this.request = request;
    }

    /**
     * A BaseFetchTask callback gets onSuccess even when the value is the stored Exception; any
     * other callback gets onResult with the same object.
     */
    private void notifyCallback(Object response) {
        if(callback instanceof  BaseFetchTask) {
            ((BaseFetchTask)callback).onSuccess(response);
        } else {
            callback.onResult(response);
        }
    }

    /**
     * Compares against the exact message fetchResponse sets when the network check fails, before
     * the request or after an exception; a null error or message gives false.
     */
    public static boolean isNoInternetError(Exception error){
        return !(error == null || error.getMessage() == null) && error.getMessage().equals("NO_INTERNET_CONNECTION_MSG");

    }

    /**
     * True only for the message set when the status code is 500 or above.
     */
    public static boolean isServerError(Exception error){
        return !(error == null || error.getMessage() == null) && error.getMessage().equals("SERVER_ERROR_MSG");
    }

    /**
     * Returns the parsed body on 200, or the Integer status code for any other status below 400 (a
     * 204 returns 204). It returns null whenever error is set. Status checks run in order: 500 and
     * above, then 403, then 400 and above. So a 503 gives the server error, a 403 gives
     * "forbidden", and a 404 gives "Client error".
     */
    protected Object fetchResponse(HttpRequest request) {
        Object retVal = null;
        try {

            if (!Utilities.isNetworkAvailable()) {
                this.error = new Exception("NO_INTERNET_CONNECTION_MSG");
            } else {
                BasicHttpParams params = new BasicHttpParams();
                HttpClient httpClient = HttpClientFactory.createHttpClient(request, params);
                // The same params object goes to the client factory and to buildRequest, which
                // adds the query parameters to it.
                HttpResponse httpResponse = httpClient.execute(this.buildRequest(request, params));

                if(httpResponse != null){
                    if(AppConstants.isDevMode){
                        try {
                            this.responseTime = System.currentTimeMillis();
                            long responseTaskTime = this.responseTime-this.requestStartTime;
                            if(request != null && request.getUrl().length()>0){
                                Log.d("service","service response time (milisec) for "+request.getUrl()+": " + String.valueOf(responseTaskTime));
                            }
                        }
                        catch(Exception ex){
                            Log.e("[WebServiceAsyncTaskBase][FetchWebService] Failed to write service time to log",ex.toString());
                        }

                    }


                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String responseString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        // With no callback, a 200 response returns null and sets no error.
                        if (this.callback != null)
                            retVal = this.callback.parseResponse(responseString);
                    } else if (httpResponse.getStatusLine().getStatusCode() >= 500) {
                        this.error = new Exception("SERVER_ERROR_MSG");
                    } else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                        this.error = new Exception("forbidden");
                    } else if (httpResponse.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
                        this.error = new Exception("Client error");
                    } else {
                        retVal = httpResponse.getStatusLine().getStatusCode();
                    }
                }

            }
        } catch (Exception ex) {
            // Connectivity is checked again after any failure, so a request that fails because the
            // connection dropped is reported as no-internet rather than as the raw exception.
            if (!Utilities.isConnected(true)) {
                this.error = new Exception("NO_INTERNET_CONNECTION_MSG");
            } else {

                this.error = ex;
            }
            Log.e("[WebServiceAsyncTaskBase][FetchWebService]", ex.toString());
        }
        return retVal;
    }

    /**
     * Only the first request is used; an empty array throws when indexed.
     */
    protected Object runRequest(HttpRequest ... params) {
        taskStartTime = System.currentTimeMillis();
        return this.fetchResponse(params[0]);
    }

    protected HttpRequestBase buildRequest(HttpRequest request, HttpParams params) {
        HttpRequestBase req = createRequest(request.getUrl());
        HttpEntity entity = request.getBody();
        // A body requires createRequest to return a type implementing HttpEntityEnclosingRequest,
        // otherwise this cast throws.
        if (entity != null) {
            ((HttpEntityEnclosingRequest) req).setEntity(entity);
        }

        List<NameValuePair> headers = request.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (int i = 0; i < headers.size(); i++) {
                req.addHeader(headers.get(i).getName(), headers.get(i).getValue());
            }
        }

        List<NameValuePair> queryParams = request.getQueryParams();
        if (queryParams != null && queryParams.size() > 0) {
            for (int i = 0; i < queryParams.size(); i++) {
                // Query parameters are stored as entries on the HttpParams object, not appended to
                // the URL string.
                params.setParameter(queryParams.get(i).getName(), queryParams.get(i).getValue());
            }
        }

        req.setParams(params);
        return req;
    }

    protected abstract HttpRequestBase createRequest(String url);

    public void start() {
        isRunning = true;
        requestStartTime = System.currentTimeMillis();
        // From API 11, plain execute() runs tasks one at a time, so the thread pool executor is
        // used to let several requests run in parallel.
        if (Build.VERSION.SDK_INT >= 11) {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            this.execute(request);
        }
    }

    @Override
    protected Object doInBackground(HttpRequest... params) {
        return runRequest(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        isRunning = false;
        if (this.callback != null) {
            if (this.error != null) {
                this.notifyCallback(this.error);
            } else {
                this.notifyCallback(result);

                Analytics.sendTimingEvent(Analytics.Categories.tasks,"TaskAction","TaskFinished: " + this.callback.getClass().getSimpleName(), System.currentTimeMillis() - this.taskStartTime);
            }
        }
    }
}
