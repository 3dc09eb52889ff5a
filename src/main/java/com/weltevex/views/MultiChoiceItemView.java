/*
 * Runs the on-screen side of one multiple-choice question. onLoad shuffles the distractors into
 * four answer buttons and notes which one holds the correct answer. An answer click disables the
 * buttons and passes the text to MultiChoiceItemController. The controller reports back through
 * onSubmitAnswer and onTimerElapse, which copy values into the shared _HandlerParams and post the
 * UI work to _Handler. A correct answer adds to the score and advances at once. A wrong one either
 * re-enables the buttons for another try or, once no attempts remain, reveals the right answer
 * after a delay and shows Next. When a start button exists, the answers stay hidden and disabled
 * until it is clicked.
 */
package com.weltevex.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.utilities.Utilities;
import com.weltevex.observers.IMultiChoiceItemView;
import com.weltevex.observers.IMultiChoiceManager;
import com.weltevex.quizcontrollers.MultiChoiceItemController;
import com.weltevex.wordgames.R;

import java.util.ArrayList;

public class MultiChoiceItemView extends PlaySoundView implements  IMultiChoiceItemView {

	public TextView 	txtTeaserWord;
	public Button		btnAnswer1;
	public Button		btnAnswer2;
	public Button 		btnAnswer3;
	public Button 		btnAnswer4;
	public TextView 	txtScore;
	public TextView   	txtItemIndex;
	public TextView   	txtTimeLeft;	
	public TextView   	txtTimeTitle;
	public LinearLayout containerTimeMultichoice;
	public View   		divider1;
	public View   		divider2;
	public SpecialCharsTextView ImageResult1;
	public SpecialCharsTextView ImageResult2;
	public SpecialCharsTextView ImageResult3;
	public SpecialCharsTextView ImageResult4;

	public LinearLayout BtnAnswerContainer;
	
	public View btnStart;
	public Button	btnNext;
	
	/**
	 * Set in setAnswerButtons to the button whose text equals the correct answer; markAnswer uses
	 * it to highlight the right choice.
	 */
	private Button _CorrectButton;
	private int _DefaultTextColor;
	
	/**
	 * Most recently clicked answer button, whose tag holds its result mark view. Null means
	 * nothing was clicked for this item, which handleWrongAnswer reads as the timer running out.
	 */
	private Button _LastButtonClick;
	private Drawable _correct;
	private Drawable _wrong;
	
	/**
	 * -999 means the color has not been loaded yet; the getters load it from resources on first
	 * use.
	 */
	private int _correctTextColor = -999;
	private int _wrongTextColor = -999;

	private Typeface _NonEnglishTypeFace;
	
	/**
	 * Milliseconds to wait after the final wrong attempt before revealing the correct answer.
	 */
	private final int DISPLAY_CORRECT_ANSWER_DELAY = 1000;
	/**
	 * Seconds left at which the timer bar turns red. onTimerElapse compares with ==, so only the
	 * tick that reports exactly this value triggers the change.
	 */
	private final int MIN_TIME_LEFT_TO_CHANGE_COLOR = 4;
	private int _TimeLeft = 0;
	
	public boolean StartGame = true;
	
	private int currenItemIndex;

	private IMultiChoiceManager _MultiChoiceManager;
	MultiChoiceItemController _MultiChoiceItemController;
	
	private Resources _Resources;

	private View.OnClickListener onAnswerClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			
			// Clicking the button that is already chosen is ignored. Otherwise the previous
			// choice's mark is hidden and its text color reset. All buttons are disabled before
			// the controller checks the answer, so no second answer can be sent until handleAnswer
			// re-enables them.
			if (view != _LastButtonClick)
			{
				String pUserResponse = ((Button)view).getText().toString();
				
				if (_LastButtonClick != null)
				{
					((View)_LastButtonClick.getTag()).setVisibility(View.INVISIBLE);
					_LastButtonClick.setTextColor(_DefaultTextColor);
				}
				
				_LastButtonClick = (Button)view;
				disableAnswerButtons();
				
				GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.MultiChoiceAnswerClick);
				_MultiChoiceItemController.checkUserResponse(pUserResponse);
			}
		}
	};
	
	private View.OnClickListener listenerBtnSpeaker = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			_MultiChoiceItemController.PlaySound();
		}
	};

	/**
	 * The view fields are not assigned here; onLoad dereferences them, so they must be set before
	 * onLoad runs.
	 */
	public MultiChoiceItemView(Context pContext, QuizItemModel pQuizItemModel, IMultiChoiceManager pMultiChoiceManager) {

		_Context = pContext;
		_MultiChoiceManager = pMultiChoiceManager;
				
		_MultiChoiceItemController = 
				new MultiChoiceItemController(this, this, pContext,	pQuizItemModel, pMultiChoiceManager);

		// At or below the API level in ConstsCommon, the typeface comes from Utilities; newer
		// levels use the default normal typeface.
		if (android.os.Build.VERSION.SDK_INT <= ConstsCommon.API_Version_NonEnglishTextSupport) {
			_NonEnglishTypeFace = Utilities.getNonEnglishTypeFace(_Context);
		} else {
			_NonEnglishTypeFace = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		}
		
		_Resources = _Context.getResources();
		
		GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.AnalyticsCategory.Quiz, GoogleAnalyticsHelper.AnalyticsAction.MultiChoiceAction, GoogleAnalyticsHelper.AnalyticsLabel.MultiChoiceViewQuestion);
		
	}

    /**
     * Plays the zoom animation and reposts itself every 5 seconds while the start button is
     * visible. Once the button is hidden it stops reposting, so the loop ends.
     */
    Runnable _ShakeRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (btnStart.getVisibility()  == View.VISIBLE) {
				final Animation animation = AnimationUtils.loadAnimation(_Context, R.anim.zoominout);
				btnStart.startAnimation(animation);
				btnStart.postDelayed(_ShakeRunnable, 5000);
			}
		}
	};
	
	
	/**
	 * Clears the previous click and the remaining time so a new item starts unanswered, then
	 * resets the controller's timer values.
	 */
	public void resetScreenParams(){
		_LastButtonClick = null;		
		_TimeLeft = 0;		
		_MultiChoiceItemController.resetTimerParams();
	}

	private View.OnClickListener btnNextClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Disabled first so repeated taps cannot advance more than once.
			btnNext.setEnabled(false);
			GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.MultiChoiceNextQuestionClick, currenItemIndex);
			moveToNextItem();
		}
	};
	
	private View.OnClickListener btnStartClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {			
			
			WordListsMetaDataModel listMeta = ApplicationData
					.getInstance().CurrentMultiChoiceItems.ListsMetaData;

			GoogleAnalyticsHelper.sendEvent(
					GoogleAnalyticsHelper.AnalyticsCategory.Quiz,
					GoogleAnalyticsHelper.AnalyticsAction.MultiChoiceAction,
					"StartQuiz"
							+ ", " + ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.name + ", " + ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type);
			
			
			// Reveals the answers, enables them and calls onResume, which resumes the controller
			// and cancels the pending shake because the start button is now gone.
			btnStart.setVisibility(View.GONE);
			setQuizVisiblity(View.VISIBLE);
			StartGame = true;
			enableButtons();
			MultiChoiceItemView.this.onResume();
		}
	};
	
	private void setQuizVisiblity(int visibility) {
		btnAnswer1.setVisibility(visibility);
		btnAnswer2.setVisibility(visibility);
		btnAnswer3.setVisibility(visibility);
		btnAnswer4.setVisibility(visibility);
	}

	private View.OnClickListener onMuteClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			boolean isSoundMuted = SharedPrefs.getBoolean("PREF_MULTICHOISE_MUTE_SOUND");
			
			if(!isSoundMuted) {
				
				SharedPrefs.putBoolean("PREF_MULTICHOISE_MUTE_SOUND", true);
				GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.MultiChoiceMuteClick);
				
			} else {
				
				SharedPrefs.putBoolean("PREF_MULTICHOISE_MUTE_SOUND", false);
				GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.MultiChoiceUnMuteClick);
			}
			
		}
	};

	/**
	 * Carries values from the controller callbacks to the runnables posted on _Handler. One
	 * instance is reused, so each runnable reads whatever values were written last.
	 */
	private class RunnableHandlerParams {
        public String StrTimeLeft;
		public boolean IsExpectedAnswer;
		public int NumberAtemptLeft;
		public QuizItemModel MultiChoiceItemModel;
	}

	/**
	 * Hebrew and Arabic get the non-English typeface. The correct button is identified by
	 * comparing the button text with the correct answer.
	 */
	private void setAnswerButtons(Button btnAnswer, String pStrDistractions, String pStrCorrectAnswer) {

		if (ConstsCommon.LOCAL_LANGUAGE == Language.Hebrew || ConstsCommon.LOCAL_LANGUAGE == Language.Arabic) {
			btnAnswer.setTypeface(_NonEnglishTypeFace);
		}

		btnAnswer.setText(pStrDistractions);
		btnAnswer.setOnClickListener(onAnswerClick);

		if (pStrDistractions.equals(pStrCorrectAnswer))
			_CorrectButton = btnAnswer;
	}

	private RunnableHandlerParams _HandlerParams = new RunnableHandlerParams();	
	
	/**
	 * Stores the result, then posts handleAnswer so the button and score updates run through
	 * _Handler.
	 */
	@Override
	public void onSubmitAnswer(boolean pIsExpectedAnswer, int pNumberAtemptLeft, QuizItemModel pQuizItemModel) {

		_HandlerParams.IsExpectedAnswer = pIsExpectedAnswer;
		_HandlerParams.NumberAtemptLeft = pNumberAtemptLeft;
		_HandlerParams.MultiChoiceItemModel = pQuizItemModel;
		
		_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				handleAnswer();
			}
		});		
	}
	
	/**
	 * On a correct answer the clicked button's mark is first set to a green check. The later
	 * markAnswer on _CorrectButton then sets its mark color to v_mark_color, which replaces the
	 * green when the clicked button is the correct one. The item's points are added, the score
	 * text is refreshed and the view moves on without a delay.
	 */
	private void handleAnswer() {

		boolean bMoveToNextQuestion = false;

		if (_HandlerParams.IsExpectedAnswer) {
			((SpecialCharsTextView)_LastButtonClick.getTag()).setVisibility(View.INVISIBLE);
			disableAnswerButtons();

			SpecialCharsTextView imgAnswerResult = (SpecialCharsTextView)_LastButtonClick.getTag();

			imgAnswerResult.setText(_Resources.getString(R.string.britannica_font_v_mark));
			imgAnswerResult.setTextColor(_Context.getResources().getColor(R.color.green));
			imgAnswerResult.setVisibility(View.VISIBLE);
			
			markAnswer(true, _CorrectButton, true);
			_MultiChoiceManager.calcScore(_HandlerParams.MultiChoiceItemModel.ItemResult.Points);
			txtScore.setText(String.valueOf(_MultiChoiceManager.getCurrenScore()));
			bMoveToNextQuestion = true;
			if (!SharedPrefs.getBoolean("PREF_MULTICHOISE_MUTE_SOUND")) {
				Utilities.PlaySound(_Context, "correct_answer", false);
			}
		}
		else {
			
			handleWrongAnswer();
		}

		if (bMoveToNextQuestion)
			moveToNextItem();
	}

	/**
	 * A clicked wrong answer gets an x mark. With attempts left (for example 1), all four buttons
	 * are re-enabled, including the wrong one. At 0 or fewer, the correct answer is revealed after
	 * a delay. With no click at all, the correct answer is marked at once, the Next button appears
	 * and a time-up toast is shown.
	 */
	protected void handleWrongAnswer() {
		if (_LastButtonClick != null) {
			disableAnswerButtons();
			markAnswer(false, _LastButtonClick);
			Language language = ConstsCommon.LOCAL_LANGUAGE;
			Language spanishLanguage = Language.Spanish;
			
			if (_HandlerParams.NumberAtemptLeft <= 0) {
				markCorrectAnswerWithDelay();
			} else {
				enableButtons();
			}
		}
		else {
			// time ran out without an answer
			disableAnswerButtons();
			onWrongAnswer();
			markAnswer(true, _CorrectButton);
			Toast.makeText(_Context, _Context.getString(R.string.multiChoiceTimeup), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The incorrect sound plays immediately. After 1000 ms the clicked button is dimmed and the
	 * correct one marked. A further 250 ms later onWrongAnswer greys the clicked button and shows
	 * Next, about 1250 ms in total. IsExpectedAnswer is read when the runnable runs, not when it
	 * was posted.
	 */
	private void markCorrectAnswerWithDelay() {
		_Handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				setIntermediateColor(_LastButtonClick);
				markAnswer(true, _CorrectButton);
				
				if (!_HandlerParams.IsExpectedAnswer) {
					_Handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							onWrongAnswer();
						}
					}, 250);
				}
			}
		}, DISPLAY_CORRECT_ANSWER_DELAY);
		
		if (!SharedPrefs.getBoolean("PREF_MULTICHOISE_MUTE_SOUND")) {
			Utilities.PlaySound(_Context, "incorrect_answer", false);
		}
	}

	/**
	 * Passes the last stored answer result and item to the manager, which handles the move to the
	 * next item.
	 */
	private void moveToNextItem() {
		
		_MultiChoiceManager.MoveToNextItem(_HandlerParams.IsExpectedAnswer, _HandlerParams.NumberAtemptLeft, _HandlerParams.MultiChoiceItemModel);
	}

	/**
	 * setDisableColor skips a null button, so this also works after a timeout with no click.
	 */
	private void onWrongAnswer() {
		setDisableColor(_LastButtonClick);
		btnNext.setVisibility(View.VISIBLE);
	}

	private void disableAnswerButtons() {
		disableButton(btnAnswer1);
		disableButton(btnAnswer2);
		disableButton(btnAnswer3);
		disableButton(btnAnswer4);
	}
	
	private void disableButton(Button btnAnswer) {
		btnAnswer.setEnabled(false);
	}
	
	/**
	 * Disabled look: the disabled text color with background alpha 100 of 255;
	 * setIntermediateColor uses alpha 200 for a lighter fade.
	 */
	private void setDisableColor(Button btnAnswer) {
		int disableColor = _Context.getResources().getColor(R.color.multiChoiceword_text_disable);
		setDisableColor(btnAnswer, disableColor, 100);
	}

	/**
	 * Besides recoloring, this also disables the button.
	 */
	private void setDisableColor(Button btnAnswer, int disableColor, int alpha) {
		if (btnAnswer != null) {
			btnAnswer.getBackground().setAlpha(alpha);
			
			btnAnswer.setTextColor(disableColor);
			btnAnswer.setEnabled(false);
		}
	}
	
	private void setIntermediateColor(Button btnAnswer) {
		int intermediateColor = _Context.getResources().getColor(R.color.multiChoiceword_text_intermediate); 
		setDisableColor(btnAnswer, intermediateColor, 200);
	}

	private void enableButtons() {
		enableButton(btnAnswer1);
		enableButton(btnAnswer2);
		enableButton(btnAnswer3);
		enableButton(btnAnswer4);
	}
	
	/**
	 * Reads textColor (index 0), background (index 1) and textSize from the btnAnswer style.
	 * Replacing the background also drops the transition background and faded alpha left by
	 * markAnswer or setDisableColor. The text color falls back to red if the style has none. The
	 * TypedArray must be recycled after use.
	 */
	@SuppressLint("NewApi")
	private void enableButton(Button btnAnswer) {
		btnAnswer.setEnabled(true);
		
		final TypedArray ta = _Context.obtainStyledAttributes(
			    R.style.btnAnswer,
			    new int[] {android.R.attr.textColor, android.R.attr.background, android.R.attr.textSize});
		if (android.os.Build.VERSION.SDK_INT < 16) {
			btnAnswer.setBackgroundDrawable(ta.getDrawable(1));
		} else {
			btnAnswer.setBackground(ta.getDrawable(1));
		}
		
		btnAnswer.setTextColor(ta.getColor(0, _Context.getResources().getColor(R.color.red)));
		
		btnAnswer.setAlpha(256);
		
		ta.recycle();
	}
	
	/**
	 * Always shows the mark indicator.
	 */
	private void markAnswer(boolean isCorrectAnswer, final Button btnAnswer) {
		
		if (ConstsCommon.LOCAL_LANGUAGE == Language.Spanish) {
		}
		
		markAnswer(isCorrectAnswer, btnAnswer, true);
	}
	
	/**
	 * For a correct answer, correct_answer_bg is cast to TransitionDrawable, so that resource must
	 * be a transition. It runs forward for 250 ms and is reversed after 300 ms, making a short
	 * flash. A wrong answer only sets a red x mark and leaves the button itself unchanged.
	 */
	private void markAnswer(boolean isCorrectAnswer, final Button btnAnswer, boolean bAddVIndicator) {
		
		SpecialCharsTextView imgAnswerResult = (SpecialCharsTextView)btnAnswer.getTag();

		if (isCorrectAnswer) {
			btnAnswer.setTextColor(getCorrectTextColor());
			
			btnAnswer.setBackgroundResource(R.drawable.correct_answer_bg);
			
			if (bAddVIndicator)
			{
				imgAnswerResult.setText(_Resources.getString(R.string.britannica_font_v_mark));
				imgAnswerResult.setTextColor(_Context.getResources().getColor(R.color.v_mark_color));
				imgAnswerResult.setVisibility(View.VISIBLE);
			}

			((TransitionDrawable)btnAnswer.getBackground()).startTransition(250);
			
			btnAnswer.postDelayed(new Runnable() {
				
				@Override
				public void run() {					
					
					((TransitionDrawable)btnAnswer.getBackground()).reverseTransition(250);
				}
			}, 300);
		}
		else {
			imgAnswerResult.setText(_Resources.getString(R.string.britannica_font_x_mark));
			imgAnswerResult.setTextColor(_Context.getResources().getColor(R.color.red));
			imgAnswerResult.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An empty SoundURL hides the speaker and makes it unclickable.
	 */
	@Override
	public void onLoad(final QuizItemModel pQuizItemModel) {
		
		txtTeaserWord.setText(pQuizItemModel.Title);
		
		if(_MultiChoiceItemController._quizItemModel.SoundURL.equals("")){
			btnSpeaker.setVisibility(View.INVISIBLE);
			btnSpeaker.setClickable(false);
		}
		else{
			btnSpeaker.setVisibility(View.VISIBLE);
			btnSpeaker.setOnClickListener(listenerBtnSpeaker);
		}
		
		// Shuffles DistractionsList in place, so the order changes on every load. The list needs
		// at least four entries, and the correct answer should be among them for _CorrectButton to
		// be set.
		Utilities.FisherYatesShuffle(pQuizItemModel.DistractionsList);

		setAnswerButtons(btnAnswer1, pQuizItemModel.DistractionsList.get(0), pQuizItemModel.CorrecttAnswer);
		setAnswerButtons(btnAnswer2, pQuizItemModel.DistractionsList.get(1), pQuizItemModel.CorrecttAnswer);
		setAnswerButtons(btnAnswer3, pQuizItemModel.DistractionsList.get(2), pQuizItemModel.CorrecttAnswer);
		setAnswerButtons(btnAnswer4, pQuizItemModel.DistractionsList.get(3), pQuizItemModel.CorrecttAnswer);
		_DefaultTextColor = _Context.getResources().getColor(android.R.color.black);

		txtScore.setText(String.valueOf(_MultiChoiceManager.getCurrenScore()));
		
		currenItemIndex = _MultiChoiceManager.getCurrenItemIndex();
		int totalSize = _MultiChoiceManager.getTotalItems();
		// The manager's index is incremented before display: index 2 of 10 shows "3/10", and
		// currenItemIndex keeps that 1-based value for the Next click event.
		txtItemIndex.setText(String.valueOf(++currenItemIndex) + "/" + String.valueOf(totalSize));

		btnNext.setOnClickListener(btnNextClick);
		
		if (ConstsCommon.LOCAL_LANGUAGE == Language.Hebrew) {
			btnNext.setTypeface(_NonEnglishTypeFace);
		}
		
		// With a start button, the answers stay hidden and disabled and StartGame stays false
		// until btnStartClick runs.
		if (btnStart != null) {
			btnStart.setOnClickListener(btnStartClick);
			btnStart.setVisibility(View.VISIBLE);
			setQuizVisiblity(View.INVISIBLE);
			StartGame = false;
			disableAnswerButtons();
		}
	}

	@Override
	public void onTimerElapse(int pTimeLeft) {
		
		_TimeLeft = pTimeLeft;
		// Pads single digits: 7 gives "0:07" and 12 gives "0:12". Values of 60 or more are shown
		// as "0:60" and so on.
		_HandlerParams.StrTimeLeft = pTimeLeft >= 10 ? "0:" + String.valueOf(pTimeLeft) : "0:0" + String.valueOf(pTimeLeft);		
		_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				txtTimeLeft.setText(_HandlerParams.StrTimeLeft);
				
				if (_TimeLeft == MIN_TIME_LEFT_TO_CHANGE_COLOR) {
					containerTimeMultichoice.setBackgroundColor(_Context.getResources().getColor(R.color.red));
					divider1.setVisibility(View.INVISIBLE);
					divider2.setVisibility(View.INVISIBLE);
					
					int colorWhite = _Context.getResources().getColor(R.color.white);
					txtTimeLeft.setTextColor(colorWhite);
					txtTimeTitle.setTextColor(colorWhite);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		_MultiChoiceItemController.onResume();
		
		if (btnStart != null) {
			// Any pending shake is removed before reposting so repeated resumes do not stack
			// loops. The first shake comes after 1.5 s.
			btnStart.removeCallbacks(_ShakeRunnable);
			if (btnStart.getVisibility()  == View.VISIBLE)
				btnStart.postDelayed(_ShakeRunnable, 1500);
		}
	}

	@Override
	public void onPause() {
		_MultiChoiceItemController.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
	}

	@Override
	public ArrayList<Runnable> reconnectRunnables() {
		return null;
	}

	/**
	 * The drawables and colors below are loaded once on first request and then cached in their
	 * fields.
	 */
	private Drawable getCorrectDrawable() {
		if (_correct == null) {
			_correct = _Resources.getDrawable(R.drawable.correct);
		}
		return  _correct;
	}
	
	private Drawable getWrongDrawable() {
		if (_wrong == null) {
			_wrong = _Resources.getDrawable(R.drawable.wrong);
		}
		return  _wrong;
	}

	private int getCorrectTextColor() {
		if (_correctTextColor == -999) {
			_correctTextColor = _Resources.getColor(R.color.correctAnswer);
		}
		return  _correctTextColor;
	}
	
	private int getWrongTextColor() {
		if (_wrongTextColor == -999) {
			_wrongTextColor = _Resources.getColor(R.color.wrongAnswer);
		}
		return  _wrongTextColor;
	}
}
