/*
 * Posts a JSON body that adds several items to, or removes them from, a named user list on the
 * Drupal REST service. The constructor fixes the endpoint, prepareRequest builds the request from
 * jsonBody, and onResult records errors, raises the local lookups count on success and notifies
 * the callback. The response body is not read; parseResponse always yields true.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.models.Language;
import com.elmerel.common.tabs.Utilities;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class SaveMultiChoiceTask extends BaseFetchTask {
    private String jsonBody;
    private String listName;


    private final String transactionUrl=AppConstants.drupalBaseUrl
                    + "/restws/transaction-multiple-to-list/";

    private final String saveUrl=AppConstants.drupalBaseUrl
                + "/restws/save-multiple-to-list/";

    private final String removeUrl=AppConstants.drupalBaseUrl
                  + "/restws/remove-multiple-from-list/";

    public SaveMultiChoiceTask(Boolean isAdd, String listName, String taskBody,
            TaskClient callbackListener, long timestamp) {
        super(CommonTypes.HttpMethod.POST, 0,callbackListener);
        this.jsonBody = taskBody;
        this.listName = listName;

        // The URL is built in order: the add or remove endpoint plus the list name; for the list
        // name problem, the transaction endpoint replaces it whatever isAdd is; for Hebrew, /1 is
        // then appended. For example, isAdd false with listName lookups in Hebrew gives
        // drupalBaseUrl/restws/remove-multiple-from-list/lookups/1. isAdd and listName must not be
        // null, because unboxing and equals would throw.
        this.url=isAdd?saveUrl:removeUrl;
        this.url+=listName;
        if (listName.equals("problem")) {
            this.url = transactionUrl;
            this.url += listName;
        }
        if(AppConstants.localLanguage==Language.Hebrew)
            this.url+="/1";
    }

    @Override
    public Object parseResponse(String result) {
        return true;
    }

    @Override
    public void onResult(Object taskParam) {
        // handleError runs first so that hasError reflects this result before the count check.
        handleError(taskParam);
        // The lookups count rises by 1 only after a successful request.
        if (!hasError() && "lookups".equals(listName)) {
                UserDetails.updateItemsCount(1,"lookups");
        }
        if(callback!=null) {
            callback.onTaskFinished(this);
        }
    }

    @Override
    protected void prepareRequest() {
        // The base preparation runs first, and the JSON headers and body are added afterwards. Any
        // failure is stored in error rather than thrown.
        super.prepareRequest();

        try {
            headers.add(new BasicNameValuePair("Accept", "application/json"));
            headers.add(new BasicNameValuePair("Content-type",
                    "application/json"));
            body = new StringEntity(jsonBody);
            request = new HttpRequest(url, queryParams, headers, body);
        } catch (Exception e) {
            Log.e("SaveMultiChoiceResultTask", Utilities.getExceptionText(e));
            error = e;
        }
    }
}
