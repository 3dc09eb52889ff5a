/*
 * Lifecycle hooks a screen implements: load, pause, resume, state save and restore, plus runnables
 * to reconnect.
 */
package com.weltevex.observers;

import android.os.Bundle;

import java.util.ArrayList;

public interface IScreenLifecycle {
	void onLoad();
	ArrayList<Runnable> reconnectRunnables();
	void onPause();
	void onResume();
	void onSaveInstanceState(Bundle outState);
	void restoreState(Bundle in);
}
