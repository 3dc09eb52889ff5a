/*
 * Base for a word pronunciation player that ties lifecycle callbacks to a word label and a
 * progress spinner: start records the time and swaps the word for the spinner, stop reports the
 * time taken, pause brings the word back, and resume shows a no-internet message. Subclasses must
 * assign context, wordText and progressBar before these run; reload, onReset and onRelease do
 * nothing here.
 */
package com.weltevex.views;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.elmerel.common.config.Lifecycle;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.Analytics;
import com.weltevex.resources.AppResources;
import com.weltevex.quiz2.Refreshable;

public abstract class PronunciationPlayer implements Lifecycle, Refreshable {

    /**
     * Bound to the looper of the thread that constructs the player; start and pause post their
     * view changes there, while setLoading changes the views directly on the caller's thread.
     */
    protected Handler handler = new Handler();
    protected Context context;
    private long startTime;
    public ProgressBar progressBar;
    public SpecialCharsTextView wordText;

    PronunciationPlayer() {

    }

    @Override
    public void start() {
        startTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                wordText.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void stop() {
        // Elapsed milliseconds since the last start(), logged and sent as the
        // SoundFileDownloadTime measurement.
        long diff = System.currentTimeMillis() - startTime;
        Log.d("pronunciation speed", "pronunciation speed " + String.valueOf(diff) + "ms " + Analytics.action);
        Analytics.sendEvent("Measurments", Analytics.action, "SoundFileDownloadTime", diff);
    }

    public void setLoading(boolean load) {
        if (load) {
            wordText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            wordText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void pause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                wordText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void resume() {
        MessageDialog.showMessage(context, context.getString(AppResources.StringIds.listen_word_no_internet_message));
    }

    @Override
    public void reload() {
    }

    public void onReset() {

    }

    public void onRelease() {

    }
}
