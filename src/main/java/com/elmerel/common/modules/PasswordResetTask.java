/*
 * Asks the site to reset a user's password by POSTing the email as JSON, then turns the plain-text
 * reply into a ResetResult. The outcome is kept in the public resetResult field and not returned,
 * so the client reads it from the task after onTaskFinished.
 */
package com.elmerel.common.modules;

import android.util.Log;

import java.io.UnsupportedEncodingException;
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

public class PasswordResetTask extends BaseFetchTask
{
	private String email;
	public ResetResult resetResult;
	
	public PasswordResetTask(TaskClient client, long timeout, String email)
	{
		super(CommonTypes.HttpMethod.POST, timeout, client);
		this.url = AppConstants.drupalBaseUrl + "/user/password-reset";
		
		this.email = email;
	}

	@Override
	public Object parseResponse(String resetResponse)
	{
		// Returns null, so the result passed to onResult carries nothing; resetResult holds the
		// outcome and is null when the reply matches no constant.
		resetResult = ResetResult.fromString(resetResponse);
		return null;
	}

	@Override
	public void onResult(Object result)
	{
		handleError(result);
		// callback is called with no null check, so a client must be attached before the task
		// finishes.
		callback.onTaskFinished(this);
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

			String jsonString = "{\"Email\":" + JSONObject.quote(this.email) + "}";

			StringEntity input = null;
			try
			{
				input = new StringEntity(jsonString);
			}
			catch (UnsupportedEncodingException exception) { }

			this.request = new HttpRequest(url, queryParams, headers, input);
		}
		catch (Exception ex)
		{
			Log.e("SaveMultiChoiceResultTask", Utilities.getExceptionText(ex));
			error = ex;
		}
	}

	public static enum ResetResult
	{
		SUCCESS,
		EMAIL_NOT_FOUND,
		PASSWORD_NOT_CHANGED,
		EMAIL_NOT_VALID,
		FACEBOOK_USER;

		/**
		 * Case-insensitive match on constant names: "email_not_found" gives EMAIL_NOT_FOUND, while
		 * null or an unknown word gives null.
		 */
		public static ResetResult fromString(String value)
		{
			if (value != null)
				for (ResetResult enumValue : ResetResult.values())
					if (value.equalsIgnoreCase(enumValue.name()))
						return enumValue;

			return null;
		}
	}

}
