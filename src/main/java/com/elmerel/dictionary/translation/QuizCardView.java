/*
 * Drives a quiz teaser card through the TeaserView interface: a word title, four answer buttons
 * and share controls. The caller fills buttons by index with setOption and, after a click, calls
 * animateResult. That may play a right-answer or wrong-answer sound and then runs the caller's
 * callback straight away. clearAnswers and showError switch the progress overlay on the hosting
 * activity, so the context passed in must be a DictionaryActivity.
 */
package com.elmerel.dictionary.translation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmerel.common.modules.MyTranslationTeaserManager;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.activities.DictionaryActivity;

import java.util.Arrays;

public class QuizCardView implements MyTranslationTeaserManager.TeaserView {

	Context context;
    View view;

	public QuizCardView(Context context, ViewGroup parent, int layoutId){
		view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.context = context;

        Utilities.RippleHelper.applyRipple(context, Arrays.asList(getButtonTextView(0), getButtonTextView(1), getButtonTextView(2), getButtonTextView(3)), Utilities.RippleHelper.RippleStyle.Card);
        Utilities.RippleHelper.applyRipple(context, (View) view.findViewById(R.id.shareBtn), Utilities.RippleHelper.RippleStyle.BtnWitoutBackground);
	}

    /**
     * Maps option indexes 0 to 3 to the button ids; any other index throws
     * ArrayIndexOutOfBoundsException in setOption, animateResult and getButtonTextView.
     */
    static final int[] buttonIds = new int[] { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 };

    private void logAnswerAndRun(View visibleAnimationView, View otherOption, boolean isRightAnswer, final Runnable whenDone) {
		// The sound plays only when Utilities.hasObservableValue() is true; whenDone runs in both
		// cases, on the calling thread, once playSoundResource has returned.
		if(Utilities.hasObservableValue() == true){
            Utilities.playSoundResource(context, isRightAnswer ? "correct_answer":"incorrect_answer", false, null);
		}

        whenDone.run();
	}

    @Override
    public View getRootView() {
        return view;
    }

    View getButtonTextView(int index) {
        return view.findViewById(buttonIds[index]).findViewById(R.id.btnTextViewLayout);
    }

    @Override
    public void animateResult(int indexClicked, int correctIndex, Runnable onEnd) {
        View viewClicked = view.findViewById(buttonIds[indexClicked]);
        // Example: indexClicked 2 with correctIndex 2 is a right answer; with correctIndex 0 it is
        // wrong, and the button at index 0 is passed as the other option.
        boolean isRightAnswer = indexClicked == correctIndex ? true : false;
		logAnswerAndRun(viewClicked, isRightAnswer ? viewClicked : view.findViewById(buttonIds[correctIndex]), isRightAnswer, onEnd);
    }

    @Override
    public void setOption(int index, String text, View.OnClickListener click) {
        View viewOption = view.findViewById(buttonIds[index]);
        viewOption.setOnClickListener(click);
        ((TextView)viewOption.findViewById(R.id.btnTextView)).setText(text);
    }

    @Override
    public void setSkipListener(View.OnClickListener click) {

    }

    @Override
    public void setTitle(String title) {
        ((TextView)view.findViewById(R.id.word)).setText(title);
    }

    @Override
    public View getCaptureView() {
        return view == null ? null : view.findViewById(R.id.questionLayout);
    }

    @Override
    public void setShareListener(View.OnClickListener click) {
        view.findViewById(R.id.shareIcon).setOnClickListener(click);
        view.findViewById(R.id.shareBtn).setOnClickListener(click);
    }

    @Override
    public void clearAnswers() {
        DictionaryActivity baseActivity = (DictionaryActivity)context;
        baseActivity.setProgressVisible(true, context.getString(R.string.my_translations_loading_game_text));
    }

    @Override
    public void showError() {
        DictionaryActivity baseActivity = (DictionaryActivity)context;
        baseActivity.setProgressVisible(false);
    }
}
