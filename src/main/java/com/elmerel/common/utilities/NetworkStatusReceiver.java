/*
 * Reacts to connectivity broadcasts: when the intent carries extras, it refreshes the cached
 * availability flag in Utilities and, if a network is now up, posts the queued reconnect tasks to
 * run on the main thread.
 */
package com.elmerel.common.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras != null) {
            Utilities.checkAndSetNetworkAvailability(context);
            if (Utilities.isNetworkAvailable()) {
            	
            	Runnable task = new Runnable() {
					
					@Override
					public void run() {
						Utilities.performReconnectTasks();						
					}
				};
				
				Utilities.handler.post(task);
            }
        }
    }
}
