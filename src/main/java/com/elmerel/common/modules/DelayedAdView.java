/*
 * Acts as a Callback that makes a RelativeLayout visible once an ad has loaded, but no earlier
 * than showDelayMillis after the object was created. execute either shows the view at once or
 * posts a delayed show on a Handler for the remaining time. Both paths check cancelled, so cancel
 * stops an immediate show and also an already-posted one.
 */
package com.elmerel.common.modules;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.elmerel.common.config.Callback;

import java.util.Timer;

public class DelayedAdView implements Callback {
	/* 
	 * when an ad has loaded, the ad view is shown, but not before
	 * showDelayMillis have passed since startTime
	 */
	private RelativeLayout adView;
	public int showDelayMillis;
	
	public boolean visible;
	public boolean cancelled;
	
	private Timer timer;
	private long startTime = System.currentTimeMillis();
	private long elapsedMillis;

	public DelayedAdView(RelativeLayout adView) {
		this.adView = adView;
	}

	@Override
	public void execute() {
		if (this.cancelled)
			return;
		this.visible = true;
		this.elapsedMillis = (System.currentTimeMillis() - this.startTime);
		if (this.elapsedMillis >= this.showDelayMillis)
			this.show();
		else {
			// The field is reused for the remaining wait: with showDelayMillis 3000 and execute
			// after 1200 ms, it becomes 1800 and the show is posted for 1800 ms.
			elapsedMillis = this.showDelayMillis - this.elapsedMillis;
			// A Handler created this way binds to the calling thread's Looper, so execute must run
			// on a looper thread where the view may be changed.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!DelayedAdView.this.cancelled)
						DelayedAdView.this.show();
				}
			}, this.elapsedMillis);
		}
	}

	public void show() {
		this.adView.setVisibility(View.VISIBLE);
	}

	public void cancel() {
		this.cancelled = true;
		if (this.timer != null)
			this.timer.cancel();
		this.timer = null;
	}
}
