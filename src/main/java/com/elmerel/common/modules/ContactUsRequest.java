/*
 * Sends a support email as a JSON POST to the app's send-email endpoint. The constructor stores
 * the form fields and uses a string resource as the subject when none is given. prepareRequest
 * calls the base preparation first, then builds a body with <br/> line breaks, optionally led by
 * device, user and app details, and wraps it with the IP, subject, sender and optional recipient.
 * The response body is ignored, and onResult reports only whether handleError found an error,
 * through the Toggle callback. Exceptions while preparing are logged and kept in error instead of
 * being thrown.
 */
package com.elmerel.common.modules;

import android.content.Context;
import android.util.Log;

import com.elmerel.common.Resources2;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.HttpMethod;
import com.elmerel.common.config.Toggle;
import com.elmerel.common.tabs.Utilities;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class ContactUsRequest extends BaseFetchTask {
	private Context context;
	private String question;
	private String body2;
	private String fromEmail;
	private String phone;
	private String userName;
	private boolean includeDeviceDetails;
	private String subject;
	private Toggle callback2;
	private String toEmail;

	public ContactUsRequest(Context context, String question, String subject,
			String body, boolean includeDeviceDetails, String fromEmail,
			String toEmail, String phone, String userName, Toggle callback) {
		// Passes a cache timeout of 0 and no TaskClient; completion is reported through callback2
		// instead.
		super(HttpMethod.POST, 0, null);
		this.context = context;
		// Only a null subject gets the resource default; an empty string is kept as given.
		if (subject == null)
			subject = this.context.getString(Resources2.PrefKeys.contact_us_subject);
		this.subject = subject;
		this.question = question;
		this.body2 = body;
		this.fromEmail = fromEmail;
		this.toEmail = toEmail;
		this.phone = phone;
		this.userName = userName;
		this.callback2 = callback;
		this.url = AppConstants.sendEmailUrl;
		this.includeDeviceDetails = includeDeviceDetails;
	}

	@Override
	public void onResult(Object obj) {
		boolean success = !this.handleError(obj);
		// setBusy2 receives true when handleError reports no error, and false otherwise.
		this.callback2.setBusy2(success);
	}

	@Override
	public Object parseResponse(String response) {
		// No value is parsed out of the response; onResult relies only on the error state.
		return null;
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		try {
			String version = Utilities.getVersionName(this.context);
			headers.add(new BasicNameValuePair("Accept", "application/json"));
			headers.add(new BasicNameValuePair("Content-type",
					"application/json"));		
			
			StringBuffer stringBuffer = new StringBuffer();
			if (this.includeDeviceDetails) {
				stringBuffer
						.append("<br/>***************************** Device Details ***********************");
				// Newlines in the device info, like those in the user details and body below,
				// become <br/> so they match the rest of the body's line breaks.
				stringBuffer
						.append(Utilities.getDeviceInfo().replaceAll("\n", "<br/>"));
				stringBuffer.append("<br/>Screen Resolution : "
						+ Utilities.getScreenSize(context));
				stringBuffer
						.append("<br/>***************************** User Details***********************");
				stringBuffer.append("<br/>From : " + this.fromEmail);
				// The phone and name lines are omitted only when null; an empty string still
				// produces the label with nothing after it.
				if (this.phone != null)
					stringBuffer.append("<br/>Phone number : " + this.phone);
				if (this.userName != null)
					stringBuffer.append("<br/>Name : " + this.userName);

				stringBuffer.append("<br/>Technical question or issues : "
						+ this.question);
				stringBuffer.append("<br/>isUserLogin : "
						+ String.valueOf(ApplicationData.getInstance()
								.getUserDetails().isLoggedInUser()));
				stringBuffer.append("<br/>isFacebook : "
						+ String.valueOf(ApplicationData.getInstance()
								.getUserDetails().isFaceBookUser));
				stringBuffer.append("<br/>IPAddress : "
						+ Utilities.getLocalIpAddress());
				stringBuffer.append("<br/>UserDetails : "
						+ ApplicationData.getInstance().getUserDetails()
								.toString().replaceAll("\n", "<br/>"));
				stringBuffer.append("<br/>AppVersion : " + version);
			}
			// The user's body is always appended, after any details block; a null body2 throws
			// NullPointerException here, which the catch logs and stores in error.
			stringBuffer
					.append("<br/>***************************** Body***********************<br/>")
					.append(this.body2.replaceAll("\n", "<br/>"));

			JSONObject postDataParams = new JSONObject();
			postDataParams.put("IP", Utilities.getLocalIpAddress());
			postDataParams.put("Body", stringBuffer.toString());
			postDataParams.put("header", this.subject);
			postDataParams.put("MailFrom", this.fromEmail);
			// For a null or empty toEmail, the JSON carries no MailTo key at all.
			if (this.toEmail != null && !this.toEmail.equals(""))
				postDataParams.put("MailTo", toEmail);
			// The JSON text is encoded as UTF-8 for the request entity.
			this.body = new StringEntity(postDataParams.toString(), HTTP.UTF_8);
    		this.request = new HttpRequest(this.url, this.queryParams, headers, this.body);
		}
		catch(Exception ex) 
		{
			Log.e(getClass().getSimpleName(), Utilities.getExceptionText(ex));
			this.error = ex;
		}
	}
}
