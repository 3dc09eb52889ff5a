/*
 * Runs the countdown for one quiz question and grades its answer. A java.util.Timer calls tick
 * once a second on its own thread. tick writes the remaining time into the item's result and, at
 * zero, submits an empty answer. submitAnswer grades the answer, updates attempts, points and
 * duration on the item, and stops the timer once isFinished holds. Because the state lives in
 * ItemResult, loadState can resume from it, and the synchronized methods share one lock between
 * the timer thread and other callers.
 */
package com.weltevex.quiz3;

import android.content.Context;
import android.util.Log;

import com.elmerel.common.config.Lifecycle;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.constants.CommonTypes;
import com.weltevex.activities.QuizTabActivity;
import com.weltevex.quiz.QuizConstants;
import com.weltevex.quiz2.QuizView;
import com.weltevex.views.QuizQuestionView;

import java.util.Timer;
import java.util.TimerTask;

public class QuizItemTimer extends QuizItemController2 {

    public int timeLeft;
    public QuizItemModel quizItem;
    public int attemptsLeft;
    private Timer timer;
    private QuizQuestionView view;
    private QuizView callback;

    public QuizItemTimer(QuizQuestionView view, Lifecycle lifecycle, Context context, QuizItemModel quizItem, QuizView callback) {
        super(lifecycle, context, quizItem);
        this.view = view;
        this.context = context;
        this.quizItem = quizItem;
        this.callback = callback;
        loadState();
    }

    /**
     * A correct answer scores callback.getPosition() only while attemptsLeft is 1. Every other
     * case scores 0. QuizListPresenter.getPosition gives 25 for a 4-item list.
     */
    private int calculatePoints(int time) {
        return (quizItem.ItemResult.IsExpected && attemptsLeft == 1) ?
                callback.getPosition() : 0;
    }

    private synchronized void tick() {
        // A tick still queued after stopTimer has cleared the timer does nothing.
        if (this.timer == null) {
            Log.d("RunTimer", "NULL");
            return;
        }
        if (view != null) {
            view.updateTimer(timeLeft);
        }


        this.quizItem.ItemResult.TimeLeft = timeLeft;

        // At zero, the answer is forced to empty and attempts drop to 0, so isFinished holds and
        // submitAnswer stops the timer. Starting from 10, the ticks at 0 to 9 seconds show 10 down
        // to 1, and the tick at 10 seconds shows 0 and submits.
        if (timeLeft <= 0) {
            //stop to disable answer clicks
            attemptsLeft = 0;
            Log.d("RunTimer", "_TimeLeft");
            quizItem.ItemResult.userAnswer = "";
            submitAnswer();
        } else {
            timeLeft--;
        }
    }

    private synchronized void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
            view.stopTickSound();
        }
    }

    /**
     * Does nothing if a timer already exists, so repeated start calls never schedule a second
     * task. The first tick runs at once.
     */
    private synchronized void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new TimerTickTask(), 0, 1000);
        }
    }

    public synchronized void submitAnswer() {
        if (quizItem.ItemResult.userAnswer != null) {
            quizItem.ItemResult.IsExpected = quizItem.CorrecttAnswer.equals(quizItem.ItemResult.userAnswer);
            quizItem.ItemResult.AnswerAttempNumber++;
            // Duration is the full time for the question type minus the time left: a full time of
            // 20 with 5 left gives 15.
            quizItem.ItemResult.DurationTime = QuizConstants.questionCountFor(quizItem.Type) - this.timeLeft;
            if (!quizItem.ItemResult.IsExpected) {
                this.attemptsLeft--;
            }

            // This is checked after attemptsLeft changes, so a wrong answer on the last attempt
            // stops the timer here.
            if (this.isFinished()) {
                stopTimer();
            }
            quizItem.LastAnswerResult = quizItem.ItemResult.IsExpected ? CommonTypes.TriState.True : CommonTypes.TriState.False;
            quizItem.ItemResult.Points = this.calculatePoints(this.timeLeft);

            if (view != null) {
                Log.d("isExpectedAnswer ", String.valueOf(quizItem.ItemResult.IsExpected));
                view.postResult(quizItem.ItemResult.IsExpected, attemptsLeft, this.quizItem, true, false);
            }


            WordListsMetaDataModel model = ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData;

            // The format string picks arguments by position. Quick-quiz lists log name, type,
            // title and answer; other lists log category_order, type, title and answer. Title and
            // answer are cut to at most 16 characters.
            Analytics.sendEventWithDimensions(Analytics.category, "AnswerClick",
                    String.format(model.isQuickQuizList() ? "%1$s, %3$s; q:%4$s, a:%5$s" : "list %2$s, level %3$s; q:%4$s, a:%5$s",
                            model.getName(false), model.category_order, model.type, quizItem.Title.substring(0, Math.min(16, quizItem.Title.length())),
                            quizItem.ItemResult.userAnswer.substring(0, Math.min(16, quizItem.ItemResult.userAnswer.length()))), timeLeft,
                    new Analytics.CustomDimension[] {Analytics.CustomDimension.createLanguageDimension()});
        }
    }

    /**
     * True once the answer is right, attempts or time have run out, a preview dialog shows on a
     * QuizTabActivity context, or the view has not started. start uses it to decide whether to run
     * the timer, and submitAnswer uses it to stop the timer.
     */
    public boolean isFinished() {
        boolean isPreviewVisible = context instanceof QuizTabActivity? ((QuizTabActivity)context).previewDialogVisible : false;
        Log.d("RunTimer", "isPreviewDialogVisible" + Boolean.toString(isPreviewVisible));
        Log.d("RunTimer", " this._AnswerAttempNumber <= 0" + Boolean.toString(attemptsLeft <= 0));
        Log.d("RunTimer", " _TimeLeft <= 0" + Boolean.toString(timeLeft <= 0));
        Log.d("RunTimer", " _QuizItemModel.ItemResult.IsExpected" + Boolean.toString(quizItem.ItemResult.IsExpected));



        return  quizItem.ItemResult.IsExpected || attemptsLeft <= 0 || timeLeft <= 0 || isPreviewVisible || !view.started;
    }

    public void loadState() {
        // A stored -2 marks an item not yet started: it gets the full time for its type and one
        // attempt. Any other values are taken as saved, which is how the presenter's
        // resetCurrentTimer restarts the clock.
        this.timeLeft = this.quizItem.ItemResult.TimeLeft == -2 ? QuizConstants.questionCountFor(this.quizItem.Type) : this.quizItem.ItemResult.TimeLeft;
        this.attemptsLeft = this.quizItem.ItemResult.AnswerAttempNumber == -2 ? 1 : this.quizItem.ItemResult.AnswerAttempNumber;
        if (view != null) {
            view.updateTimer(timeLeft);
        }
    }

    public void start() {
        if (!this.isFinished()) {
            startTimer();
            callback.setEnabledState(true);
        }
    }

    public void stop() {
        stopTimer();
        callback.setEnabledState(false);
    }

    private class TimerTickTask extends TimerTask {
        @Override
        public void run() {
            tick();
        }
    }
}
