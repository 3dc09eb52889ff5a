/*
 * Posts a payment confirmation, given as a ready-made body string, to the game service and hands
 * the raw response text back as the task result. The task adds its headers to the inherited header
 * list and does not build a new one.
 */
package com.elmerel.common.modules;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.tabs.Utilities;

public class PayPalConfirmationTask extends BaseFetchTask
{
	String confirmationBody;
	
	public PayPalConfirmationTask(TaskClient listener, String confirmationBody)
	{
		super(CommonTypes.HttpMethod.POST, 1, listener);
		this.url = AppConstants.mwGameServiceBaseUrl + "/PaymentConfrim";
		this.confirmationBody = confirmationBody;
	}

	@Override
	public Object parseResponse(String response)
	{
		// No parsing: the result is the response string itself.
		return response;
	}

	@Override
	public void onResult(Object result)
	{
		handleError(result);
		callback.onTaskFinished(this);
	}
	
	@Override
	protected void prepareRequest()
	{
		super.prepareRequest();
		try
		{
			// Added to the inherited headers list, which is the same list the request is built
			// with below.
			this.headers.add(new BasicNameValuePair("Accept", "application/json"));
			this.headers.add(new BasicNameValuePair("Content-type", "application/json"));
			
			StringEntity entity = null;
			
			try { entity = new StringEntity(confirmationBody); }
			catch (UnsupportedEncodingException exception) { }
			
			this.request = new HttpRequest(url, queryParams, headers, entity);
		}
		catch(Exception ex)
		{
			Log.e("SendPayPalPurchaseConfirmationTask", Utilities.getExceptionText(ex));
			error = ex;
		}
	}
	
}
