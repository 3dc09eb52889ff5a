/*
 * Runs one machine translation off the UI thread with the Translate library and gives the text to
 * the DictionaryActivity. The progress bar is shown before the background work and hidden
 * afterwards. The result is bound only if the activity still reports itself running. Errors are
 * logged and leave the result as an empty string.
 */
package com.elmerel.dictionary.models.ms_translator_model;

import android.os.AsyncTask;
import android.util.Log;

import com.elmerel.dictionary.R;
import com.elmerel.dictionary.activities.DictionaryActivity;
import com.elmerel.dictionary.consts.ConstsDictionary;
import com.memetix.mst.language.Language;
import com.memetix.mst.translate.Translate;

public class RetreiveMicrosoftTranslationAsyncTask extends AsyncTask<MSTranslatorParams, Void, String>{

	private DictionaryActivity dictionaryActivityRef;
	
	public RetreiveMicrosoftTranslationAsyncTask(DictionaryActivity activityRef) {
		this.dictionaryActivityRef = activityRef;
	}
	
	@Override
	protected void onPreExecute() {	
		dictionaryActivityRef.showProgressBar(true);
	}

	@Override
	protected String doInBackground(MSTranslatorParams... params) {
    	String result = "";
    	
    	try{
	    	// Credentials are set on Translate's static state before every request, not once.
	    	Translate.setClientId(ConstsDictionary.MS_TRANSLATOR_CLIENT_ID);
	    	Translate.setClientSecret(ConstsDictionary.MS_TRANSLATOR_CLIENT_SECRET);
	    	 
	    	// translate a string
	    	if(params[0].getQuery()!=null && (params[0].getQuery().length()>0)){
		    	String translationDirection = params[0].getTranslationDirection();
		    	// A direction equal to the TRANSLATION_TYPE_TO_ENGLISH resource translates from
		    	// the counter language into English; any other value translates from English. A
		    	// null direction throws here and the method returns "".
		    	if(translationDirection.equals(dictionaryActivityRef.getResources().getString(R.string.TRANSLATION_TYPE_TO_ENGLISH))){
		    		result = Translate.execute(params[0].getQuery(), ConstsDictionary.MS_TRANSLATOR_COUNTER_ENGLISH_LANGUAGE_CODE, Language.ENGLISH);
		    	}else{
		    		result = Translate.execute(params[0].getQuery(), Language.ENGLISH, ConstsDictionary.MS_TRANSLATOR_COUNTER_ENGLISH_LANGUAGE_CODE);	
		    	}
	    	}
    	} catch(Exception e){
    		Log.e("[RetreiveMicrosoftTranslationAsyncTask][doInBackground]",e.toString());
    	}
    	 
    	return result;
    }
	
	protected void onPostExecute(String result) {
		
		try{
			if(dictionaryActivityRef.isDictionaryActivityRunning()){
				dictionaryActivityRef.BindMachineTranslationResult(result);
			}
		}catch(Exception e){
			Log.e("[RetreiveMicrosoftTranslationAsyncTask][onPostExecute]", e.toString());
		}
		
		// Runs whether or not binding succeeded, so the bar shown in onPreExecute is hidden either
		// way.
		dictionaryActivityRef.showProgressBar(false);
    }

}
