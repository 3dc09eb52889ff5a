/*
 * Toggles whether a word is in the user's favorites. The target state comes from the user's
 * current personal words. The user gets immediate feedback (a toast, or a label change and a
 * sound), an analytics event is sent, and a FavoriteTask is queued on the hosting activity's task
 * fragment. Each request gets a numeric key built from the word id and the active word id, and its
 * completion listener is kept under that key in a shared static map until takePendingCallback
 * removes it. The context passed in must be a TaskFragmentActivity, because it is cast to one to
 * reach the task fragment.
 */
package com.elmerel.common.modules;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.elmerel.common.Resources2;
import com.elmerel.common.activities.TaskFragmentActivity;
import com.elmerel.common.config.StateListener;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.tabs.Utilities;

import java.util.concurrent.ConcurrentHashMap;

public class FavoriteHelper {
	/**
	 * Joins the two numbers' decimal digits and parses the result. For example, wordId 12 and
	 * requestTime 345 give 12345. A joined string outside the long range makes Long.valueOf throw
	 * NumberFormatException. Callers here pass the active word id as requestTime.
	 */
	public static long makeRequestKey(int wordId, long requestTime) {
		return Long.valueOf(String.valueOf(wordId) + String.valueOf(requestTime));
	}
	/**
	 * Maps a request key to its listener and is shared by all callers. A second registration with
	 * the same key replaces the first.
	 */
	private static ConcurrentHashMap<Long, TaskClient> pendingCallbacks = new ConcurrentHashMap<Long, TaskClient>();
	/**
	 * Removes and returns the listener for a key, or returns null if none is stored. Because the
	 * method is synchronized, the get and remove run as one step with respect to the other
	 * synchronized method here.
	 */
	public static synchronized TaskClient takePendingCallback(long requestId) {
		TaskClient c = pendingCallbacks.get(requestId);
		if (c != null) {
			pendingCallbacks.remove(requestId);
		}
		return c;
	}

	public static synchronized FavoriteTask.FavoriteChangeListener createFavoriteCallback(
			Context context, StateListener updateRunnable,
			int WordID, int activeWordID, final TaskClient _callback) {
		// With a caller callback, the listener first runs its own onTaskFinished and then forwards
		// the finished task to the callback. Without one, the plain listener is used.
		FavoriteTask.FavoriteChangeListener c = (_callback != null) ? (new FavoriteTask.FavoriteChangeListener(
				context, updateRunnable) {
			@Override
			public void onTaskFinished(Task task) {
				super.onTaskFinished(task);
				_callback.onTaskFinished(task);
			}
		}) :

				(new FavoriteTask.FavoriteChangeListener(context, updateRunnable));

		pendingCallbacks.put(makeRequestKey(WordID, activeWordID), c);
		return c;
	}

	public static void toggleFavorite(StateListener updateRunnable, int WordID,
			Context context, String listType, final TaskClient _callback, final int activeWordID) {
		// The target state is the opposite of the current one: a word that is not yet personal is
		// being added, so isFavorite is true.
		boolean isFavorite = !ApplicationData.getInstance().getUserDetails()
				.isPersonalWord(WordID);

		Toast.makeText(
						context,
						isFavorite ? context
                                .getString(Resources2.PrefKeys.add_to_favorite_toast)
                                : context
                                .getString(Resources2.PrefKeys.remove_from_favorite_toast),
						Toast.LENGTH_SHORT).show();
		Log.d("MelingoID", String.valueOf(WordID));
		Log.d("isFavorite", String.valueOf(isFavorite));

        // Analytics.category and action are static fields, so they are set right before the event
        // that reads them.
        Analytics.category = Analytics.ScreenNames.dictionary;
        Analytics.action = Analytics.ActionNames.dictionaryAction;
        Analytics.sendEvent(Analytics.EventNames.addToFavoriteClick + listType);
		FavoriteTask.FavoriteChangeListener callback = 	createFavoriteCallback(context, updateRunnable, WordID, activeWordID, _callback);

		// The same key that the listener was stored under goes to the task.
		final Task task=new FavoriteTask(isFavorite, listType, WordID, "user",
				callback, makeRequestKey(WordID, activeWordID));

		((TaskFragmentActivity) context).getTaskFragment().addTask(
				(TaskFragmentActivity) context, task, false, true,
				new Runnable() {
					@Override
					public void run() {
						task.execute();
					}
				});
	}

	public static void toggleFavoriteWithView(StateListener updateRunnable, int WordID,
			Context context, String listType, SpecialCharsTextView favButton, final int activeWordId) {
		boolean isFavorite = !ApplicationData.getInstance().getUserDetails()
				.isPersonalWord(WordID);
        // The label switches to the new state before the request runs, not after it succeeds.
        updateFavoriteLabel(isFavorite, favButton, context);
		Log.d("MelingoID", String.valueOf(WordID));
		Log.d("isFavorite", String.valueOf(isFavorite));

        Analytics.category = Analytics.ScreenNames.dictionary;
        Analytics.action = Analytics.ActionNames.dictionaryAction;
        Analytics.sendEvent(Analytics.EventNames.addToFavoriteClick + listType);
		FavoriteTask.FavoriteChangeListener callback = 	createFavoriteCallback(context, updateRunnable, WordID, activeWordId, null);

		final Task task=new FavoriteTask(isFavorite, listType, WordID, "user",
				callback, makeRequestKey(WordID, activeWordId));

		((TaskFragmentActivity) context).getTaskFragment().addTask(
				(TaskFragmentActivity) context, task, false, true,
				new Runnable() {
					@Override
					public void run() {
						task.execute();
					}
				});
		// The sound follows the new state: favorite when adding, unfavorite when removing.
		if(Utilities.hasObservableValue())
		Utilities.playSoundResource(context,isFavorite?"favorite":"unfavorite",false,null);
	}

	public static void updateFavoriteLabel(boolean isFavorite,SpecialCharsTextView favButton, Context context) {
		// Only logged-in users see the label change; for anyone else the button text stays as it
		// was.
		if (ApplicationData.getInstance().getUserDetails()
				.isLoggedInUser()) {
			if (isFavorite) {
				favButton
						.setText(context
							.getResources()
							.getString(Resources2.PrefKeys.britannica_font_char_favorite_marked));
			} else {
				favButton
						.setText(context
							.getResources()
							.getString(Resources2.PrefKeys.britannica_font_char_favorite_unmarked));
			}
		}
	}
}
