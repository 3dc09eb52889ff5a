/*
 * Sends the user's list size limit to the Drupal REST service as a POST with a small JSON body,
 * and hands the raw response string to the callback.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.tabs.Utilities;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class UpdateListSizeTask extends BaseFetchTask {

    int listSize;
    public UpdateListSizeTask(TaskClient callbackListener, int listSize,
            long timestamp) {
        super(CommonTypes.HttpMethod.POST,1,callbackListener);
        // The endpoint is fixed; only listSize changes from one request to the next.
        this.url = AppConstants.drupalBaseUrl + "/restws/setlistSize/user";
        this.listSize = listSize;


    }

    @Override
    public Object parseResponse(String response) {
        return response;
    }

    @Override
    public void onResult(Object taskParam) {
        handleError(taskParam);
        // callback is used without a null check, so it must be non-null.
        callback.onTaskFinished(this);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        StringEntity body = null;
        try {
            headers.add(new BasicNameValuePair("Accept", "application/json"));
            headers.add(new BasicNameValuePair("Content-type", "application/json"));
            // For example, listSize 25 gives the body {"ListSize":25}.
            String bodyStr ="{\"ListSize\":"+ String.valueOf(listSize) + "}";
            try {

                // An encoding failure is swallowed and leaves body null; the request is still
                // built, with no body.
                body = new StringEntity(bodyStr);
            }catch(UnsupportedEncodingException e) {}
            request = new HttpRequest(url, queryParams, headers, body);

        } catch (Exception e) {

            // Other failures are stored in error instead of being thrown.
            Log.e("UpdateWordListMaxSizeTask", Utilities.getExceptionText(e));
            error = e;
        }
    }
}
