/*
 * Handles user registration against a remote service and checks registration form fields. Register
 * reads the input from the IRegistrationClient, builds a JSON body and starts a
 * PostWebServiceAsyncTask with this helper as its callback. The reply is parsed with LoginHelper's
 * parser, and OnServicePostExcecute passes the parsed result back to the registration client. The
 * static validation methods need no instance.
 */
package com.elmerel.common.modules;

import android.content.Context;
import android.util.Log;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.observers.IAsyncTaskCilent;
import com.elmerel.common.observers.IRegistrationClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegistrationHelper implements IAsyncTaskCilent{

	static String LOG_TAG = "RegistrationHelper";
	IRegistrationClient registrationClient;
	
	Context context;
	public RegistrationHelper(Context context,IRegistrationClient pregistrationClient){
		this.context = context;
		registrationClient = pregistrationClient;
	}
	
	@Override
	public LoginHelper.LoginResponse ParseServiceResponse(String data) {
		return LoginHelper.ParseServiceResponse(data,context);
		
	}

	@Override
	public void OnServicePostExcecute(Object result) {
		
		registrationClient.OnPostRegistrationRequest(result);
		// The input returned here is not used, so this call only notifies the client.
		registrationClient.GetRegistrationInput();
		
	}
	/**
	 * Results come in a fixed order: the mail check first, then any password codes. The list
	 * therefore always holds at least the mail result.
	 */
	public static List<EnumCommon.FormFieldsValidators> validateRegisterationFields(String user,String pass,String passConfirm )
	{
		List<EnumCommon.FormFieldsValidators> result = new ArrayList<EnumCommon.FormFieldsValidators>();
		EnumCommon.FormFieldsValidators userFieldValidation		=	LoginHelper.ValidateMail(user);
		
		
		List<EnumCommon.FormFieldsValidators> passwordsFieldsValidation = ValidatePasswords(pass,passConfirm);
		
		result.add(userFieldValidation);
		result.addAll(passwordsFieldsValidation);
		
		return result;
		
	}
	
	private static List<EnumCommon.FormFieldsValidators> ValidatePasswords(String pass,String confirmPass)
	{
		List<EnumCommon.FormFieldsValidators> result = new ArrayList<EnumCommon.FormFieldsValidators>();
		
		// The password must be non-null. For example, "abc12" has length 5, so it is reported as
		// too short, and a mismatch adds a second code.
		if(pass.length()<6)
			result.add(EnumCommon.FormFieldsValidators.PasswordTooShort);
		
		if(!pass.equals(confirmPass))
			result.add(EnumCommon.FormFieldsValidators.PassDifferentThanConfirm);
		
		return result;
	}
	
	/**
	 * The body comes from registrationClient.GetRegistrationInput() and the URL from
	 * ConstsCommon.DRUPAL_REGISTER_USER_URL. The user and registerUrl parameters appear only in
	 * the error log.
	 */
	public void Register(String name ,String user,String pass,String registerUrl ,Context context,IAsyncTaskCilent asyncTaskClient){
		try{
			
			//---------
			//	setup&run the remote service url
			//----------
			List<NameValuePair> getValueHeaders = new ArrayList<NameValuePair>(1);
			
			getValueHeaders.add(new BasicNameValuePair("Content-type", 			"application/json"));
			getValueHeaders.add(new BasicNameValuePair("Authorization",			"Basic <BASIC_AUTH_CREDENTIALS>"));
			
			HttpEntity inputEntity = null;
			IRegistrationClient.RegistrationInput registrationParams = registrationClient.GetRegistrationInput();
			
			// With no input, no request is sent, so OnServicePostExcecute is never called.
			if(registrationParams != null)
			{
			// JSONObject.quote escapes each user value and wraps it in quotes, so special
			// characters cannot break the JSON. Status and language are fixed values.
			String jsonInput = "{\"name\": "+JSONObject.quote(registrationParams.name)+","+
					"\"mail\": "+JSONObject.quote(registrationParams.email)+","+
					"\"pass\": "+JSONObject.quote(String.valueOf(registrationParams.password))+","+
					"\"status\": \"1\","+
					"\"language\": \"en\"}";
			
		    
			   try {
				inputEntity  = new StringEntity(jsonInput, "UTF-8");
			
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, inputEntity stays null and the request is still sent without
				// a body.
				Log.d(LOG_TAG,"failed to create input entity for input='"+jsonInput+"'. Exception="+e.toString());
			}
			
			HttpRequest getServiceParams = new HttpRequest(ConstsCommon.DRUPAL_REGISTER_USER_URL,new ArrayList<NameValuePair>(0), getValueHeaders, inputEntity);
			PostWebServiceAsyncTask serviceRequest = new PostWebServiceAsyncTask(this);
			// The call runs asynchronously, and its parsed result arrives later in
			// OnServicePostExcecute.
			serviceRequest.execute(getServiceParams);
			}
			 
		}catch(Exception e){
			Log.e(LOG_TAG, "error on Register function. params={user='" + user + "', regURL='" + registerUrl + "'}. exception=" + e.toString());
		}
	}

	
	
}
