package com.elmerel.common.tabs;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task immediately when called without delay on this handler's looper thread,
 * otherwise posts it to the handler.
 */
public class MainThreadHandler extends Handler {

    public MainThreadHandler(){
        super();
    }

    public MainThreadHandler(Looper looper){
        super(looper);
    }

    public void postOrRunNow(Runnable task){

        postOrRunNow(task, 0);

    }

    public void postOrRunNow(Runnable task, long delay){

        // If a delay was added run in the default mechanism.
        if(delay == 0 && Looper.myLooper() == getLooper()) task.run();
        else postDelayed(task, delay);

    }


}
