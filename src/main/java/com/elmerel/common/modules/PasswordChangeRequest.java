/*
 * Posts the current and new password as JSON to the Drupal password-change endpoint and maps the
 * plain-text reply onto PasswordChangeResult. onResult reads the result that parseResponse set. On
 * success, onResult stores credentials built from the user name and the new password in the
 * current user's authorization, then notifies the TaskClient.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.HttpMethod;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.tabs.Utilities;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PasswordChangeRequest extends BaseFetchTask {
	/**
	 * Starts as Failure, so a request that never parses a response reports failure.
	 */
	public PasswordChangeResult result = PasswordChangeResult.Failure;
	private String password;
	private String newPassword;

	public PasswordChangeRequest(String password, String newPassword,
			TaskClient callback, long cacheTimeout) {
		super(HttpMethod.POST, cacheTimeout, callback);
		this.password = password;
		this.newPassword = newPassword;
		this.url = AppConstants.drupalBaseUrl + "/user/password-change";
	}

	@Override
	public void onResult(Object obj) {
		if (this.result == PasswordChangeResult.Success) {
			UserDetails user = ApplicationData.getInstance().getUserDetails();
			// This keeps the stored authorization in step with the password the server now
			// accepts.
			user.setAuthorization(LoginHelper.encodeCredentials(user.getUserName(), this.newPassword));
		}
		this.callback.onTaskFinished(this);
	}

	@Override
	public Object parseResponse(String response) {
		// Matches are exact and case-sensitive: "Success" or "success\n" falls through to Failure.
		if (response.equals("success"))
			this.result = PasswordChangeResult.Success;
		else if (response.equals("old_password_not_correct"))
			this.result = PasswordChangeResult.WrongPassword;
		else
			this.result = PasswordChangeResult.Failure;
		
		// The outcome travels only through the result field.
		return null;
	}
	
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		try {
			headers.add(new BasicNameValuePair("Content-type", "application/json"));
			JSONObject postDataParams = new JSONObject();
			postDataParams.put("password_current", this.password);
			postDataParams.put("password_new", this.newPassword);
			StringEntity body = new StringEntity(postDataParams.toString(), "UTF-8");
    		this.request = new HttpRequest(this.url, this.queryParams, headers, body);
		}
		catch(Exception ex) 
		{
			Log.e(getClass().getSimpleName(), Utilities.getExceptionText(ex));
			this.error = ex;
		}		
	}

	/**
	 * WrongPassword separates the old_password_not_correct reply from every other failure.
	 */
	public enum PasswordChangeResult {
		Success, WrongPassword, Failure
	}
}
