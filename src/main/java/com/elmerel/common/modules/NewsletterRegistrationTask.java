/*
 * Sends a newsletter sign-up as a JSON POST to the dictionary service, then records an analytics
 * event and notifies the task client. prepareRequest builds its own headers and body after the
 * base class has done its preparation, and the response body is not used.
 */
package com.elmerel.common.modules;

import android.util.Log;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.tabs.Utilities;

public class NewsletterRegistrationTask extends BaseFetchTask
{

	private int groupId;
	private String email;
	private String name;

	public NewsletterRegistrationTask(TaskClient listener, long timeoutMS, int groupId, String email, String name)
	{
		super(CommonTypes.HttpMethod.POST, timeoutMS, listener);
		this.url = AppConstants.dictionaryServiceUrl + "NewsletterRegistration/";

		this.groupId = groupId;
		this.email = email;
		this.name = name;
	}

	@Override
	public Object parseResponse(String _response)
	{
		// the response content is not parsed
		return null;
	}

	@Override
	public void onResult(Object _result)
	{
		Analytics.sendEvent(Analytics.EventNames.registrationToWordOfDayMailList);
		// The event is sent and the client notified whatever the result; the callback may be null,
		// so it is checked first.
		if (this.callback != null)
		{
			this.callback.onTaskFinished(this);
		}
	}

	@Override
	protected void prepareRequest()
	{
		super.prepareRequest();
		try
		{
			List<NameValuePair> headers = new ArrayList<NameValuePair>(1);
			headers.add(new BasicNameValuePair("Content-type", "application/json"));
			headers.add(new BasicNameValuePair("Authorization", "Basic <BASIC_AUTH_TOKEN>"));

			// JSONObject.quote escapes email and name into JSON strings, while GroupID is written
			// as a quoted string: groupId 7 gives "GroupID":"7".
			String jsonString = "{\"Email\":" + JSONObject.quote(email) + ",\"GroupID\":\"" + groupId + "\",\"Name\":" + JSONObject.quote(name) + "}";

			StringEntity input = null;
			try
			{
				input = new StringEntity(jsonString, "UTF-8");
			}
			catch (UnsupportedCharsetException exception) {}

			request = new HttpRequest(url, queryParams, headers, input);
		}
		catch (Exception ex)
		{
			Log.e("SaveMultiChoiceResultTask", Utilities.getExceptionText(ex));
			// A failure is stored in the inherited error field instead of being thrown.
			error = ex;
		}
	}

}
