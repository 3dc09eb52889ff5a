/*
 * Sends a list of item ids to be added to one private list, whose id goes in the URL path.
 * prepareRequest builds the JSON request, and onResult hands the task to the optional callback.
 */
package com.elmerel.common.modules;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.google.gson.Gson;

public class AddMultipleIdsToPrivateTask extends BaseFetchTask {
    public AddMultipleIdsToPrivateTask(String listId, List<Integer> ids, TaskClient callback, long timeout) {
        super(CommonTypes.HttpMethod.POST, timeout, callback);
        this.url = AppConstants.drupalBaseUrl + "/restws/add-multiple-ids-to-private/" + listId;
        this.listIds = ids;
    }

    private List<Integer> listIds;

    @Override
    public Object parseResponse(String response) {
        return true;
    }

    @Override
    public void onResult(Object parsedData) {
        handleError(parsedData);

        // The callback is optional here; a null one only skips the notification.
        if (callback != null)
            callback.onTaskFinished(this);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        // Example: ids [3, 7] give the body {"ids":[3,7]}. Any exception is kept in error instead
        // of thrown, and request is then not replaced.
        try {
            Gson gson = new Gson();
            String s = "{\"ids\":" + gson.toJson(listIds) + "}";
            headers.add(new BasicNameValuePair("Accept", "application/json"));
            headers.add(new BasicNameValuePair("Content-type", "application/json"));

            body = new StringEntity(s);
            request = new HttpRequest(url, queryParams, headers, body);
        } catch (Exception e) {
            error = e;
        }
    }
}
