/*
 * Runs its own message loop on a new thread, and start returns only once that loop is running, so
 * the public handler can be used right after start.
 */
package com.elmerel.common.modules;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

public class LooperThread extends Thread {

    public Handler handler;
    private ConditionVariable ready = new ConditionVariable(false);

    public void run() {
        Looper.prepare();

        handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Runs only after Looper.loop has begun processing messages, so opening the
                // condition proves the loop is live.
                ready.open();
            }
        });
        Looper.loop();
    }

    @Override
    public synchronized void start() {
        super.start();
        // wait until the looper is running and the handler can be used
        ready.block();
        ready = null;
    }
}
