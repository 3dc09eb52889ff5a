/*
 * Sends a GET to the Drupal facebooklogin endpoint for the given user details. The raw response
 * string is passed through unparsed, isNewUser is set from it, and then the TaskClient is
 * notified.
 */
package com.elmerel.common.modules;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.HttpMethod;
import com.elmerel.common.config.TaskClient;

public class FacebookLoginRequest extends BaseFetchTask {
	public boolean isNewUser;
	
	public FacebookLoginRequest(TaskClient callback, UserDetails userDetails) {
		super(HttpMethod.GET, userDetails, 0, callback);
		this.url = AppConstants.drupalBaseUrl + "/restws/facebooklogin"; 
	}

	@Override
	public void onResult(Object obj) {
		handleError(obj);
    	// isNewUser is true only for the exact string "New"; any other response leaves it false.
    	this.isNewUser = obj.equals("New");

		this.callback.onTaskFinished(this);
	}

	@Override
	public Object parseResponse(String response) {
		return response;
	}

    @Override
	public long getId() { 
    	return 200L; 
    }

       
}
