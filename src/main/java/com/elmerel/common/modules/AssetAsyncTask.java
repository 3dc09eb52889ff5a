package com.elmerel.common.modules;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.elmerel.common.config.ObjectStore;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.AssetTaskParams;
import com.elmerel.common.tabs.Utilities;

/**
 * Reads an asset stream on a background thread and passes the text to listener.parseResponse. The result or
 * error is delivered on the main thread.
 */
public abstract class AssetAsyncTask<T> extends AsyncTask<AssetTaskParams<T>, Void, Object> {

    private String TAG = "AssetAsyncTaskBase";
    private long startTime;
    private long endTime;
    protected ObjectStore listener;
    protected AssetTaskParams<T> params;
    public Exception taskException;
    public boolean isRunning = false;

    protected Object loadAsset(AssetTaskParams<T>... params) {
        String text = readAsset(params[0]);

        // A null text, or text equal to the placeholder constant, yields "" and is not passed
        // to listener.parseResponse.
        if (text != null && !text.equals(AppConstants.placeholderLock)){

            return listener.parseResponse(text);
        }
        else {
            return "";
        }

    }

    protected String readAsset(AssetTaskParams<T> param) {

        String json = null;
        try {

            json = Utilities.readAsText(param.fileInput);

            if (AppConstants.isDevMode && json != null) {
                try {
                    endTime = System.currentTimeMillis();
                    // startTime is set in executeTask, so this time includes any wait in the
                    // executor queue.
                    long responseTime = endTime - startTime;
                    if (param != null && param.fileInput != null) {
                        Log.d("read asset task", "response time (milisec) for {" + param.fileInput.toString() + "}: " + String.valueOf(responseTime));
                    }
                } catch (Exception ex) {
                    Log.e("[AssetAsyncTaskBase][readAsset] Failed to write service time to log", ex.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            taskException = e;
        }

        return json;

    }

    public void start(){
        executeTask();
    }

    @Override
    protected Object doInBackground(AssetTaskParams<T>... params) {
        return loadAsset(params);
    }

    protected void executeTask() {
        this.isRunning = true;
        this.startTime = System.currentTimeMillis();
        int version = Build.VERSION.SDK_INT;
        // From API 11 on, plain execute() runs tasks one at a time, so the thread pool is used to
        // let asset reads run in parallel.
        if (version >= 11) {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else
            execute(params);


    }

    @Override
    protected void onPostExecute(Object result) {
        this.isRunning = false;
        if(listener != null){
            // taskException is set when reading the asset fails, or from outside this class. When it
            // is set, it wins over the result.
            if(taskException != null){
                listener.onResult(taskException);
            } else {
                listener.onResult(result);
            }
        }
    }

}
