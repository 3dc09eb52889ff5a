/*
 * Base for quiz views with a speaker button. When a sound starts, the callbacks swap the speaker
 * for a progress bar, and they swap it back when the sound completes. A sound that fails for lack
 * of internet shows a network error dialog. The lifecycle methods do nothing here.
 */
package com.weltevex.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.elmerel.common.dialogs.ErrorDialog;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.observers.IPlaySoundView;
import com.weltevex.observers.IScreenLifecycle;
import com.weltevex.quizcontrollers.QuizController;
import com.weltevex.wordgames.R;

public abstract class PlaySoundView implements IPlaySoundView, IScreenLifecycle {

	/**
	 * Created along with the object, so the posted UI changes run on the thread that constructed
	 * the view.
	 */
	protected Handler _Handler = new Handler();
	protected Context _Context;
	public SpecialCharsTextView btnSpeaker;
	public ProgressBar btnSpeakerProgressBar;
	QuizController _QuizController;

	/**
	 * Leaves btnSpeaker, the progress bar and _Context unset; they must be assigned before a sound
	 * callback runs.
	 */
	PlaySoundView() {
	}

	@Override
	public void onPlaySoundStart() {
		_Handler.post(new Runnable() {
			public void run() {
				btnSpeaker.setVisibility(View.INVISIBLE);
				btnSpeakerProgressBar.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onPlaying() {
		_Handler.post(new Runnable() {
			public void run() {
			}
		});
	}
	@Override
	public void onPlaySoundComplete() {
		_Handler.post(new Runnable() {
			public void run() {
				btnSpeaker.setVisibility(View.VISIBLE);
				btnSpeakerProgressBar.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public void soundFailedDueToUnavailableInternt() {
		_Handler.post(new Runnable() {
			public void run() {
				ErrorDialog.showNetworkErrorMessage(_Context, _Context.getString(R.string.listen_word_no_internet_message));
			}
		});
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {

	}
	@Override
	public void onLoad() {

	}

}
