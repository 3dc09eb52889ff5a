/*
 * Fetches server settings as a JSON array of entries keyed by API level and caches the raw text in
 * shared preferences. It then installs the entry matching the device's SDK level into the
 * application object, falling back to the DEFAULT_API entry. After that, the server URLs in
 * AppConstants are refreshed so later requests use the new settings.
 */
package com.elmerel.common.modules;

import android.os.Build;
import android.util.Log;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.models.ServerSettingsDataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetServerSettingsTask extends BaseFetchTask
{
	static String TAG = "GetServerSettingsTask";
	/**
	 * Sentinel API value that marks the fallback entry.
	 */
	public static int DEFAULT_API = -10;

	public GetServerSettingsTask(String refreshUrl, TaskClient callback, long timeOut)
	{
		super(CommonTypes.HttpMethod.GET, timeOut, callback);
		this.url = refreshUrl;
		this.callback = callback;
	}
	
	public List<ServerSettingsDataModel> settings;

	public Type settingsType = new TypeToken<ArrayList<ServerSettingsDataModel>>(){}.getType();

	/**
	 * The loop stops at the first entry whose API equals the device SDK level, so a default entry
	 * listed after that match is not read. With no match, the default entry is used, or a blank
	 * model if none exists, so curSettings is never null. The method returns false only when an
	 * exception is caught, such as for a null list. Example: on SDK 21, [-10, 21] picks 21 and
	 * [-10, 19] picks -10.
	 */
	public static boolean saveServerSettings(List<ServerSettingsDataModel> settings)
	{
		try {
			int curAPI = Build.VERSION.SDK_INT;
			ServerSettingsDataModel curSettings = new ServerSettingsDataModel();      // will contain the data for curAPI or the DEFAULT_API
			ServerSettingsDataModel defaultSettings = new ServerSettingsDataModel();  // will contain the data for the DEFAULT_API
			boolean found = false;
			for (int i = 0; i < settings.size() && !found; i++) {
				ServerSettingsDataModel tempObj = settings.get(i);
				if (!(tempObj instanceof ServerSettingsDataModel))
					continue;
				if (tempObj.API == curAPI)
				{
					found = true;
					curSettings = tempObj;
				}
				if (tempObj.API == DEFAULT_API)
					defaultSettings = tempObj;
			}
			if (!found) curSettings = defaultSettings;

			if (curSettings != null) {
				BritannicaAppliction.getInstance().settings = curSettings;
				AppConstants.refreshServerUrls();
				return true;
			}
		} catch (Exception ex){
			Log.e(TAG, "Error on UpdateServerSettingsToSharedPref function. Exception='" + ex.toString() + "'");
		}
		return false;
	}

	@Override
	public Object parseResponse(String response) {
		
		// Starts as an empty list, so a parse exception still returns a list alongside the
		// recorded error.
		settings = new ArrayList<ServerSettingsDataModel>();
		Gson gson = new Gson();
		
		try {
			settings = (List<ServerSettingsDataModel>) gson.fromJson(response, settingsType);
			if (settings != null)
			{
				// Only parsed text is cached; an empty response makes Gson return null and nothing
				// is saved.
				SharedPrefs.putString("PREF_DEFAULT_PREFERENCES", response);
				SharedPrefs.commit();
			}
	    } catch (Exception e) {
	        Log.e("JSON Parser", "Error parsing data " + e.toString());
	        this.error = e;
	    }
		
		return settings;
	}
	
	@Override
	public void onResult(Object parsedData) {
		
		// Settings are applied only when handleError reports no error; the callback runs either
		// way and must not be null.
		if (!handleError(parsedData))
			saveServerSettings((List<ServerSettingsDataModel>) parsedData);
		
		callback.onTaskFinished(this);
	}
}
