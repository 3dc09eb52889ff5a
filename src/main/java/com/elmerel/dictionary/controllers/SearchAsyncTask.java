/*
 * Sends one dictionary search to the translation service over POST and passes the outcome to the
 * DictionaryActivity. setServiceParams builds either a JSON request for the WCF service or a
 * URL-encoded form, depending on ConstsDictionary.IS_WCF_TRANSLATION_SERVICE.
 * ValidateServiceResult maps the raw response text to one of three outcomes: a known error message
 * string, a parsed translation result, or null. OnServicePostExcecute forwards its result to the
 * activity's PostTranslationService. These methods override hooks of BaseFetchTask and use its
 * URL_SERVICE, httpEntity, HttpRequest and _TaskException fields.
 */
package com.elmerel.dictionary.controllers;

import android.util.Log;

import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.modules.BaseFetchTask;
import com.elmerel.common.modules.HttpRequest;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.activities.DictionaryActivity;
import com.elmerel.dictionary.consts.ConstsDictionary;
import com.elmerel.dictionary.objects.TranslationResultObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchAsyncTask extends BaseFetchTask {
	static String LOG_TAG = "SearchController";
	
	DictionaryActivity dictionaryActivityRef;	
	String query = "";
	/**
	 * May be null. When it is set, the WCF branch sends it as RemoveResult; the form branch never
	 * sends it.
	 */
	private String languageToRemove;

	public SearchAsyncTask(DictionaryActivity dictionaryActivityRef, String serviceURL  , String query , String languageToRemove){
		
		// Fixes the HTTP method of the base task to POST.
		super(EnumCommon.HttpTaskRequest.POST);
		this.dictionaryActivityRef = dictionaryActivityRef;
		this.URL_SERVICE = serviceURL;
		this.query = query;
		this.languageToRemove = languageToRemove;
	}
	
	@Override
	protected void setServiceParams(){
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
			List<NameValuePair> nameValueHeaders = new ArrayList<NameValuePair>();
			
			// Two request formats: a JSON body with JSON headers for the WCF service, or a
			// URL-encoded form holding a single parameter.
			if(ConstsDictionary.IS_WCF_TRANSLATION_SERVICE){
				// replace quotation and backslash characters
				this.query = this.query.replace("\"", "^");
				// Both replacements overwrite the stored query before JSON encoding, so say "hi"\x
				// is sent as say ^hi^/x.
				this.query = this.query.replace("\\", "/"); 
				JSONObject obj = new JSONObject();
					
						obj.put("Query", query);
					
					// RemoveResult is left out of the JSON entirely when languageToRemove is null.
					if(languageToRemove != null)obj.put("RemoveResult", languageToRemove);
					
				
				 nameValueHeaders.add(new BasicNameValuePair("Accept", "application/json"));
				 nameValueHeaders.add(new BasicNameValuePair("Content-type", "application/json"));
				
				this.httpEntity = new StringEntity( obj.toString() , "UTF-8");
				
				// The slash is appended to the stored URL itself, so each run of this method adds
				// one more.
				this.URL_SERVICE = URL_SERVICE + "/";
			
		}else{
			// The parameter name comes from a string resource, and the query is sent without the
			// WCF character replacements.
			nameValuePairs.add(new BasicNameValuePair(String.valueOf(dictionaryActivityRef.getString(R.string.PARAM_1_BASIC_TRANSLATE)) , query));
			this.httpEntity = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
		}
		
		
		// In WCF mode nameValuePairs is empty; in form mode nameValueHeaders is empty.
		this.HttpRequest = new HttpRequest(URL_SERVICE , nameValuePairs , nameValueHeaders , httpEntity );
		
		}catch(Exception e){
			// On failure HttpRequest stays unset and the error is only logged.
			Log.e(LOG_TAG,"Falied to setServiceParams. Exception='" + e.toString() + "'" );
			
		}
	
	}
	
	
	
	/**
	 * Overrides the base onPreExecute with an empty body and does not call super, so no base
	 * pre-execution work runs for this task.
	 */
	@Override
	protected void onPreExecute() {
	
	}
	
	@Override
	public Object ParseServiceResponse(String data){
		return ValidateServiceResult(data);
	}


	
	@Override 
	public void OnServicePostExcecute(Object result){
		 
		 checkAndSetReusltAsException(result);
 
		 // When result comes from ParseServiceResponse, it may be a message String, a parsed
		 // translation result or null. PostTranslationService receives it as a plain Object and
		 // must handle all three.
		 dictionaryActivityRef.PostTranslationService(result);
	 
	}


	/**
	 * Validate that the service had no errors and return the parsed service response.
	 * @param jsonResult
	 * @return parsed service response, the error message if the service failed, or null if parsing failed.
	 */
	private Object ValidateServiceResult(String jsonResult){
	Object result = null;

		try {
			// A response equal to one of these resource messages is returned as that String and is
			// not parsed.
			if (dictionaryActivityRef.getString(R.string.msg_service_unavailable).equals(jsonResult)){
				result = (String) dictionaryActivityRef.getString(R.string.msg_service_unavailable);
			}else if(dictionaryActivityRef.getString(R.string.msg_generic_error).equals(jsonResult)){
				result = (String) dictionaryActivityRef.getString(R.string.msg_generic_error);
			}else{
				result = TranslationResultObject.ConvertJSONResultsToTranslationResultObject(jsonResult, this.dictionaryActivityRef);
			}
		} catch (Exception e) { 
			// A parse failure leaves result null and keeps the exception in _TaskException.
			_TaskException = e;
			Log.e("ValidateServiceResult","Error ValidateServiceResult. input json=<InputStart>" + jsonResult + "<InputEnd>. Exception='" + e.toString() + "'" );
	
		}
		return result;
	}


}
