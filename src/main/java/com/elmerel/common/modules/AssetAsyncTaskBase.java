/*
 * Reads an asset file on a background thread and passes its text to a client for parsing. On the
 * UI thread it then hands that client the parsed result or the caught exception. startTask records
 * the start time and runs the task with the params given to the constructor. readAsset logs the
 * elapsed time in debug mode, and onPostExecute clears isRunning before reporting.
 */
package com.elmerel.common.modules;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.models.AssetTaskParams;
import com.elmerel.common.observers.IAsyncTaskAssetClient;
import com.elmerel.common.utilities.Utilities;

public abstract class  AssetAsyncTaskBase<T> 
extends AsyncTask<AssetTaskParams<T>, Void, Object>
{
	//layer that uses the task
	protected IAsyncTaskAssetClient asyncTaskClient;
	public  boolean isRunning = false;
	public  Exception _TaskException;
	 
	protected AssetTaskParams<T> _TaskParams;
	private String LOG_TAG = "AssetAsyncTaskBase";
	private long serviceStartTime;
	private long serviceEndTime;

	public AssetAsyncTaskBase(){	}

	public AssetAsyncTaskBase(IAsyncTaskAssetClient asyncTaskClient,
			AssetTaskParams<T> pTaskParams) 
	{
		this.asyncTaskClient = asyncTaskClient;
		this._TaskParams = pTaskParams;
	}

	@Override
	protected Object doInBackground(AssetTaskParams<T>... params) 
	{
		// Only params[0] is read; startTaskActions passes the single constructor params.
		String json = readAsset(params[0]);
		if(json != ConstsCommon.OBJECT_NULL )
		{
			// ParseResponse runs on the background thread, so the client must not touch views
			// inside it.
			return this.asyncTaskClient.ParseResponse(json);
		}
		else 
		{
			return "";
		}
	}
	
	/**
	 * Returns null on failure. The exception is logged and stored in _TaskException. The
	 * elapsed time since startTaskActions is logged only in debug mode.
	 */
	protected String readAsset(AssetTaskParams<T> params)
	{
		String result = null;
		try 
		{
			result = Utilities.readAsset(params.fileInput);
			if(ConstsCommon.isDebugMode && result != null ) {
				try {
					serviceEndTime = System.currentTimeMillis();
					long diffMiliSeconds = serviceEndTime - serviceStartTime ;
					if(params != null && params.fileInput!=null) {
						Log.d("read asset task", "response time (milisec) for {" + params.fileInput.toString() + "}: " + String.valueOf(diffMiliSeconds));
					}
				} catch (Exception e) {
					Log.e("[AssetAsyncTaskBase][readAsset] Failed to write service time to log" , e.toString());
				}
			}
		}
		catch (Exception ex)
		{
			Log.e(LOG_TAG, ex.toString());
			_TaskException = ex;
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		this.isRunning = false;
		if(this.asyncTaskClient != null){
			// A stored exception wins over the result, so the client gets either the exception or
			// the parsed value, never both.
			if ( _TaskException != null )
			{
				asyncTaskClient.OnPostExcecute(_TaskException);
			}else {
					asyncTaskClient.OnPostExcecute(result);
				}
			}
	}

	/**
	 * Start the task
	 */
	public void startTask() {
		startTaskActions();
	}
	
	/**
	 * Runs the starting task Actions
	 */
	protected void startTaskActions() {
		this.isRunning = true;
		serviceStartTime = System.currentTimeMillis();
		// From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is used
		// to let tasks run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					_TaskParams);
		} else {
			execute(_TaskParams);
		}
	}
	
}
