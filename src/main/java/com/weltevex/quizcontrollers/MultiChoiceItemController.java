/*
 * Runs one multiple-choice question: a 15-second countdown on a java.util.Timer thread, answer
 * checking, and points. Each tick calls the view with the time left; when the time reaches zero,
 * an empty answer is submitted. Both the timer thread and the view call checkUserResponse, which
 * is synchronized with RunTimer. An answer writes its outcome into the shared QuizItemModel, where
 * MultiChoiceController.calcScore and the summary read it later. onResume and onPause start and
 * stop the timer and set the manager's playing flag.
 */
package com.weltevex.quizcontrollers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.observers.IPlaySoundView;
import com.weltevex.activities.QuizTabActivity;
import com.weltevex.observers.IMultiChoiceManager;
import com.weltevex.views.MultiChoiceItemView;
import com.weltevex.views.MultiChoiceView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MultiChoiceItemController extends QuizController {

	private MultiChoiceItemView _MultiChoiceItemView;
	public 	   int 			_TimeLeft;
	/**
	 * Starts at 1 and drops to 0 on a wrong answer, so each question allows one try.
	 */
	public 	   int			_AnswerAttempNumber;
	private    QuizItemModel _QuizItemModel;
	private    IMultiChoiceManager _MultiChoiceManager;

	private Timer _TimerMultiChoice;
	
	public MultiChoiceItemController(MultiChoiceItemView pIMultiChoiceItemView, IPlaySoundView pPlaySoundView, 
			Context pContext, QuizItemModel pQuizItemModel, IMultiChoiceManager pMultiChoiceManager) {

		super(pPlaySoundView, pContext, pQuizItemModel);
		_MultiChoiceItemView = pIMultiChoiceItemView;
		_Context = pContext;
		_QuizItemModel = pQuizItemModel;
		_MultiChoiceManager = pMultiChoiceManager;
		resetTimerParams();
		
	}
	
	public synchronized void checkUserResponse(String pUserResponse) 
	{
		// Example: a correct first answer after 4 ticks leaves _TimeLeft at 11, so DurationTime is
		// 15 - 11 = 4 and CalcPoints gives the manager's full points per question.
		_QuizItemModel.ItemResult.IsExpected 		= _QuizItemModel.CorrecttAnswer.equals(pUserResponse);
		_QuizItemModel.ItemResult.AnswerAttempNumber++;
		_QuizItemModel.ItemResult.DurationTime   	= 15 - _TimeLeft;		
		if (!_QuizItemModel.ItemResult.IsExpected)
			_AnswerAttempNumber--;
		// The timer stops once the answer is right, no tries remain, time is up, a dialog is
		// showing or the game has not started.
		if (isQuizNeededToStop())
			stopTimer();
		_QuizItemModel.LastAnswerResult = (_QuizItemModel.ItemResult.IsExpected) ? EnumCommon.UserLastAnswer.True : EnumCommon.UserLastAnswer.False;

		_QuizItemModel.ItemResult.Points = CalcPoints(_TimeLeft);

		if (_MultiChoiceItemView != null )
		{
			Log.d("isExpectedAnswer ", String.valueOf(_QuizItemModel.ItemResult.IsExpected));
			_MultiChoiceItemView.onSubmitAnswer(_QuizItemModel.ItemResult.IsExpected, _AnswerAttempNumber, _QuizItemModel);
		}
	}
	
	public boolean isQuizNeededToStop() {
		boolean isDialogVisable = false;

		if (_Context instanceof QuizTabActivity) {
			isDialogVisable = ((QuizTabActivity) _Context).isPreviewDialogVisible;
		}
		if (isDialogVisable || MultiChoiceView.isDialogBeingShown()) {
			isDialogVisable = true;
		} else {
			isDialogVisable = false;
		}

		Log.d("RunTimer", "isPreviewDialogVisible"
				+ Boolean.toString(isDialogVisable));
		Log.d("RunTimer",
				" this._AnswerAttempNumber <= 0"
						+ Boolean.toString((this._AnswerAttempNumber <= 0)));
		Log.d("RunTimer",
				" _TimeLeft <= 0" + Boolean.toString((_TimeLeft <= 0)));
		Log.d("RunTimer", " _QuizItemModel.ItemResult.IsExpected"
				+ Boolean.toString((_QuizItemModel.ItemResult.IsExpected)));
		// Stop when the answer was right, no tries remain, time has run out, a preview or quiz
		// dialog is showing, or the view has not started the game.
		return (_QuizItemModel.ItemResult.IsExpected
				|| (this._AnswerAttempNumber <= 0) || (_TimeLeft <= 0)
				|| isDialogVisable || !_MultiChoiceItemView.StartGame);
	}

	
	public String getCorrectAnswer()
	{
		return _QuizItemModel.CorrecttAnswer;
	}

	/**
	 * Points come only for a correct answer while _AnswerAttempNumber is still 1, which is the
	 * first try, since a correct answer does not lower it.
	 */
	private int CalcPoints(int pTimeLeft) {
		int points = 0;
		if (_QuizItemModel.ItemResult.IsExpected)
		{
			if (this._AnswerAttempNumber == 1)
				points =_MultiChoiceManager.calcPointPerQuestion();
			else
				points = 0; // No Points
		}
		
		return points;
		
	}

	// Timer methods
	private synchronized void RunTimer()	
	{
		// A tick that runs after stopTimer finds the field null and only logs.
		if (_TimerMultiChoice == null)
			Log.d("RunTimer", "NULL");
		else {
			if (_MultiChoiceItemView != null)
				_MultiChoiceItemView.onTimerElapse(_TimeLeft);
			if (_TimeLeft <= 0) {
				this._AnswerAttempNumber = 0;
				Log.d("RunTimer", "_TimeLeft");
				checkUserResponse("");
			} else
				_TimeLeft--;
		}
	}

	private void stopTimer() {
		if (_TimerMultiChoice != null) {
			_TimerMultiChoice.cancel();
			_TimerMultiChoice.purge();
			// Cleared so startTimer creates a fresh Timer, because a cancelled Timer cannot
			// schedule again.
			_TimerMultiChoice = null;
		}
	}
	
	private void startTimer() {
		if (_TimerMultiChoice == null) {

			_TimerMultiChoice = new Timer();
			// setting the timer interval to 1 second
			int Interval = 1000;
			// A zero delay makes the first tick run at once.
			_TimerMultiChoice.schedule(new MultiChoiceTimerTask(), 0, Interval);
		}
	}
	
	public void resetTimerParams() 
	{
		// 15 must match the constant that checkUserResponse uses for DurationTime.
		_TimeLeft = 15;
		_AnswerAttempNumber = 1;	
 	}
	
	private class MultiChoiceTimerTask extends TimerTask {
		@Override
		public void run() {
			RunTimer();
		}
	}

	@Override
	public void onResume() {
		if (!isQuizNeededToStop()) {
			startTimer();
			_MultiChoiceManager.setPlaying(true);
		}
	}
	
	@Override
	public void onPause()
	{
		stopTimer();
		_MultiChoiceManager.setPlaying(false);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void restoreState(Bundle savedInstanceState) {

	}

	@Override
	public ArrayList<Runnable> reconnectRunnables() 
	{
		return null;
	}
}
