/*
 * Sends a query to the translation service as a POST and turns the reply into something
 * DictionaryActivity can show. prepareRequest builds the body in one of two formats, chosen by
 * ServiceConfig.useWcfTranslation. parseResponse maps the raw reply to a message string, a
 * TranslationResult or null. onResult reports any errors and then passes the data to the activity.
 * The activity also supplies the localized strings used both to build the request and to check the
 * reply.
 */
package com.elmerel.dictionary.service;

import android.util.Log;

import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.modules.BaseFetchTask;
import com.elmerel.common.modules.HttpRequest;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.activities.DictionaryActivity;
import com.elmerel.dictionary.model.TranslationResult;
import com.elmerel.dictionary.settings.ServiceConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class TranslationRequest extends BaseFetchTask {
	DictionaryActivity activity;
	static String logTag = "SearchController"; 
	String query = "";
	private String removeResult;
	
	public TranslationRequest(DictionaryActivity activity, String query, String removeResult) {
		super(CommonTypes.HttpMethod.POST, 0L, null);
		this.activity = activity;

        url = ServiceConfig.translationUrl;
        this.query = query;
        this.removeResult = removeResult;
	}

	/**
	 * Returns the service-unavailable or generic-error string when the reply equals one of them
	 * exactly, and the parsed TranslationResult otherwise; a parse failure is stored in error and
	 * null is returned.
	 */
	private Object validateServiceResult(String inputJSONstr) {
		Object tempResult = null;
		try {
			if (activity.getString(R.string.msg_service_unavailable).equals(inputJSONstr)){
				// no internet
				tempResult = activity.getString(R.string.msg_service_unavailable);
			}else if (activity.getString(R.string.msg_generic_error).equals(inputJSONstr)){
				// internal error.
				tempResult = activity.getString(R.string.msg_generic_error);	
			} else {
				tempResult = TranslationResult.ConvertJSONResultsToTranslationResultObject(inputJSONstr, activity);
			}
		} catch (Exception e) {
			error = e;
			Log.e("ValidateServiceResult", "Error ValidateServiceResult. input json=<InputStart>" + inputJSONstr + "<InputEnd>. Exception='" + e.toString() + "'");
		}
		return tempResult;
	}

	@Override
	public Object parseResponse(String data) {
    	    	 
    	
    	return validateServiceResult(data);
	}
	
	@Override
	public void onResult(Object data){
		//if there are (an) error(s) to show, show them.
		handleError(data);

		activity.showSearchResult(data);	
	}

	@Override
	protected void prepareRequest() {
		try 
	    {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
	    	if (ServiceConfig.useWcfTranslation){
                query = query.replace("\"", "^");  // decorations for the dictionarytranslator service.
                query = query.replace("\\", "/");  // decorations for the dictionarytranslator service.
                // Caps the query at 180 characters; Math.min keeps shorter queries whole, so a
                // 50-character query stays 50 while a 200-character one becomes 180.
                query = query.substring(0,Math.min(query.length(), 180)); // limit the query length
	    		JSONObject jsonToSend = new JSONObject();
	    		jsonToSend.put("Query", query );
                jsonToSend.put("ClientName", activity.getString(R.string.client_name));
                // RemoveResult is sent only when a value was given.
                if (removeResult!=null){
                    jsonToSend.put("RemoveResult", removeResult);
                }
	    		headers.add( new BasicNameValuePair( "Accept","application/json" ) );
	    		headers.add( new BasicNameValuePair( "Content-type", "application/json" ) );

	    		body = new StringEntity(jsonToSend.toString(), HTTP.UTF_8);
                // In JSON mode the request posts to the translation URL with a trailing slash.
                url = url + "/";
	    	}else {
		    	// Form mode sends just the query, under a parameter name taken from resources.
		    	params.add( new BasicNameValuePair(activity.getString(R.string.PARAM_1_BASIC_TRANSLATE), query) );

                body = new UrlEncodedFormEntity( params, HTTP.UTF_8 );
	    	}

            request = new HttpRequest(url, params, headers, body);
	    	  	
	    } catch (Exception ex) {
			Log.e(logTag, "Falied to setServiceParams. Exception='" + ex.toString()+ "'");
		}
		
	}
}
