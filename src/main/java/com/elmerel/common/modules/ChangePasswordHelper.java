/*
 * Sends a password change as a JSON POST and reports the outcome to a client callback.
 * setServiceParams builds the body from both passwords, ParseServiceResponse maps the reply text
 * onto _Result, and OnServicePostExcecute refreshes the stored authorization on success before
 * notifying the client with id 0.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.utilities.Utilities;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePasswordHelper extends BaseFetchTask 
{
	public enum PasswordChangeResult
	{
		Success,
		WrongPassword,
		Failure
	}
	
	/**
	 * Starts as Failure, so a client notified without a parsed reply sees a failure.
	 */
	public PasswordChangeResult _Result = PasswordChangeResult.Failure;
	
	private String _CurPass;
	private String _NewPass;
	IClientTask _ClientTask;
	
	public ChangePasswordHelper(String pCurPas, String pNewPass, IClientTask pClientTask)
	{
		super(EnumCommon.HttpTaskRequest.POST);
		_CurPass = pCurPas;
		_NewPass = pNewPass;
		_ClientTask = pClientTask;
		URL_SERVICE = ConstsCommon.BASE_URL + "/user/password-change";
	}

	@Override
	public Object ParseServiceResponse(String data) 
	{
		// Only the exact replies "success" and "old_password_not_correct" are recognised; any
		// other text, including different case or extra whitespace, counts as Failure. The method
		// returns null because the result lives in _Result.
		if (data.equals("success"))
		{
			_Result = PasswordChangeResult.Success;
		}
		else if (data.equals("old_password_not_correct"))
		{
			_Result = PasswordChangeResult.WrongPassword;
		}
		else
		{
			_Result = PasswordChangeResult.Failure;
		}
		return null;
	}

	@Override
	public void OnServicePostExcecute(Object result)
	{
		if (_Result == PasswordChangeResult.Success)
		{
			UserDetails details = ApplicationData.getInstance().UserDetails;
			// Rebuilds the authorization from the stored user name and the new password so later
			// authenticated requests use the changed credentials.
			details.setAuthorization(LoginHelper.BuildAuthorizationString(details.getUserName(), _NewPass));
		}
		_ClientTask.onTaskFinish(0, this);
		
	}
	
	@Override
	protected void setServiceParams() 
	{	
		super.setServiceParams();
		
		try 
		{
			   getValueHeaders.add(new BasicNameValuePair("Content-type", "application/json"));

			   JSONObject json = new JSONObject();
			   
			   json.put("password_current",_CurPass);
			   json.put("password_new",_NewPass);

			   StringEntity inputEntity = new StringEntity(json.toString(), "UTF-8");
			   
			   // object used to encapsulate all the parameters needed for creating 
			   // web service task.
			   HttpRequest = new HttpRequest(URL_SERVICE,nameValueParams,getValueHeaders,inputEntity);			   
		}
		catch(Exception ex)
		{
			Log.e(this.getClass().getSimpleName(), Utilities.GetExceptionString(ex));
			// The request object is not built in this case; the exception is kept in
			// _TaskException.
			_TaskException = ex;
		}					
	}
}
