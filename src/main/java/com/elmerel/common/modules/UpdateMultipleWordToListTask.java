/*
 * Sends one POST with a caller-supplied JSON body to add, remove, or save-and-remove several words
 * in a named list. The constructor fixes the endpoint, and setServiceParams attaches JSON headers
 * and the body. OnServicePostExcecute then updates the local lookups count and notifies the client
 * callback.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.Language;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.utilities.Utilities;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class UpdateMultipleWordToListTask extends BaseFetchTask {

	private final String URL_REMOVE = ConstsCommon.BASE_URL + "/restws/remove-multiple-from-list/";
	private final String URL_ADD = ConstsCommon.BASE_URL + "/restws/save-multiple-to-list/";
	private final String URL_SAVE_AND_REMOVE = ConstsCommon.BASE_URL + "/restws/transaction-multiple-to-list/";
	private String _JsonParams;
	private IClientTask _ClientTask;
	private String _ListType;

	public UpdateMultipleWordToListTask(Boolean pIsFavorite, String pListType, String pJsonParams, IClientTask pClientCallBack) {
		super(EnumCommon.HttpTaskRequest.POST);
		_JsonParams = pJsonParams;
		_ClientTask = pClientCallBack;
		_ListType = pListType;
		
		
		// Example: pIsFavorite false with list "user" gives URL_REMOVE + "user", and in Hebrew
		// "/1" is appended afterwards.
		URL_SERVICE = pIsFavorite ? URL_ADD : URL_REMOVE;
		URL_SERVICE += pListType;
		
		// The "problem" list always uses the transaction endpoint whatever pIsFavorite is, and
		// pListType must not be null here.
		if(pListType.equals("problem"))
			URL_SERVICE = URL_SAVE_AND_REMOVE+pListType;
		
		if (ConstsCommon.LOCAL_LANGUAGE == Language.Hebrew)
			URL_SERVICE += "/1";
	    
	    // The lookups count rises by one only after the request has completed successfully.
		
	}

	@Override
	protected void setServiceParams() {
		super.setServiceParams();

		try {
			getValueHeaders.add(new BasicNameValuePair("Accept", "application/json"));
			getValueHeaders.add(new BasicNameValuePair("Content-type", "application/json"));

			// The JSON string goes unchanged into the request body. A failure is stored in
			// _TaskException rather than thrown.
			httpEntity = new StringEntity(_JsonParams);
			HttpRequest = new HttpRequest(URL_SERVICE, nameValueParams, getValueHeaders, httpEntity);

		} catch (Exception ex) {
			Log.e("SaveMultiChoiceResultTask", Utilities.GetExceptionString(ex));
			_TaskException = ex;
		}
	}

	@Override
	public Object ParseServiceResponse(String data) {
		// The response body is ignored, so the success check in OnServicePostExcecute depends only
		// on _TaskException being null.
		return true;
	}

	@Override
	public void OnServicePostExcecute(Object result) {
		if ("lookups".equals(_ListType) && _TaskException == null && Boolean.TRUE.equals(result))
			UserDetails.updateItemsCount(1, "lookups");
		if (_ClientTask != null) {
			// The callback receives code 0 whether the request succeeded or failed.
			_ClientTask.onTaskFinish(0, this);
		}
	}
	
}
