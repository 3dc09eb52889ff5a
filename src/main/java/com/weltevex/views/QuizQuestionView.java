/*
 * Presents one multiple-choice quiz question. It fills in the title, up to four shuffled choices,
 * the score and question count, a countdown display and a sound toggle, and then shows how an
 * answer or a timeout turned out. A click on a choice stores the choice text on the item's result
 * and passes control to the QuizItemTimer held in quizController. Results come back through
 * postResult and timer ticks through updateTimer; both post their UI work to the handler.
 * answerState carries the last posted result to applyResult and later to submitResult, which
 * reports it to the QuizView. Results depend on correctButton, which only setupChoice sets during
 * bindQuestion.
 */
package com.weltevex.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizItemResult;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.EntranceAnimator;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.quiz2.QuizView;
import com.weltevex.resources.AppResources;

import java.util.Arrays;

public class QuizQuestionView extends PronunciationPlayer {
    private int unsetScore = -999;
    private int unsetTotal = -999;
    public Button choice1;
    public Button choice2;
    public Button choice3;
    public Button choice4;
    private QuizView quizView;
    protected Button correctButton;
    protected Button answeredButton;
    private Typeface typeface;
    private Resources resources;
    public View quickQuizTip;
    private int blackColor;
    public SpecialCharsTextView choice1Tag;
    public SpecialCharsTextView choice2Tag;
    public SpecialCharsTextView choice3Tag;
    public SpecialCharsTextView choice4Tag;
    public TextView scoreBox;
    public TextView totalBox;
    public LinearLayout timer;
    public TextView timerText;
    public Button nextButton;
    private final String logTag;
    private int currentQuestion;
    public ViewGroup choiceContainer1;
    public ViewGroup choiceContainer2;
    public ViewGroup choiceContainer3;
    public ViewGroup choiceContainer4;
    public View timerIcon1;
    public View timerIcon2;
    public TextView timerLabel;
    public LinearLayout contentContainer;
    /**
     * Last value passed to updateTimer, read by the posted runnable to decide on the warning style
     * and the tick sound.
     */
    private int secondsLeft = 0;
    /**
     * Pause in milliseconds between the wrong-answer sound and revealing the correct choice after
     * a first wrong attempt.
     */
    private final int answerDelayMs = 750;
    /**
     * At or below this many seconds the timer turns red. The ticking sound starts one second
     * earlier, when secondsLeft is 5.
     */
    private final int warningSeconds = 4;
    /**
     * False while the quick-quiz tip is waiting to be tapped; while it is false, onReset skips the
     * entrance animation. When there is no tip, bindQuestion sets it to true.
     */
    public boolean started = false;
    public View soundToggleButton;
    public TextView soundIconBtn;
    public TextView soundLabel;

    private MultiChoiceController controller;
    /**
     * Created once per view in the constructor and owns the quiz item, the countdown and answer
     * submission; this view is passed to it in two roles.
     */
    com.weltevex.quiz3.QuizItemTimer quizController;
    /**
     * Player of the most recent ticking sound, kept so stopTickSound can silence it; null until
     * the first tick is played.
     */
    private MediaPlayer tickPlayer = null;
    /**
     * One shared instance, written by updateTimer and postResult and read by the runnables they
     * post, and by submitResult when the next button is clicked.
     */
    private class AnswerState{
        public String timeText;
        public boolean wasCorrect;
        public int attemptNumber;
        public QuizItemModel itemModel;
    }

    public QuizQuestionView(Context context, MultiChoiceController controller, QuizItemModel quizItem, QuizView quizView) {

        this.context = context;
        this.quizView = quizView;
        this.controller = controller;
        quizController = new com.weltevex.quiz3.QuizItemTimer(this, this, context, quizItem, quizView);
        // On API levels up to AppConstants.apiVersionNonEnglishText a legacy typeface from
        // Utilities is used, otherwise the default normal face. It is applied only to choices in
        // Hebrew or Arabic without an RTL layout, and to the next button in Hebrew.
        this.typeface = (Build.VERSION.SDK_INT <= AppConstants.apiVersionNonEnglishText) ? Utilities.getLegacyNonEnglishTypeface(context) : Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        this.resources = context.getResources();
        // The MultiChoiceQuestionView subclass logs under "QuickQuiz" and other instances under
        // the quiz screen name. Every analytics event from this view uses this tag, starting with
        // the view-question event sent just below.
        this.logTag = this instanceof MultiChoiceQuestionView ? "QuickQuiz" : Analytics.ScreenNames.quiz;
        Analytics.sendEvent(logTag, Analytics.ActionNames.multiChoiceAction, Analytics.EventNames.multiChoiceViewQuestion);
    }

    private void disableButton(Button button) {
        button.setEnabled(false);
    }

    public TextView titleText;

    /**
     * An empty choice hides the button's parent container, so a question with fewer than four
     * choices shows fewer rows. Otherwise the button gets its text and the answer listener. It
     * becomes correctButton when its text equals the correct answer exactly; if two choices
     * matched, the later call would win.
     */
    private void setupChoice(final Button choiceButton, String choice, String correct) {

        if (choice.isEmpty()) {
            View container = (View) choiceButton.getParent();
            container.setVisibility(View.GONE);
        } else {
            if (!isRtlLayout() && (AppConstants.localLanguage == Language.Hebrew || AppConstants.localLanguage == Language.Arabic)) {
                choiceButton.setTypeface(typeface);
            }
            choiceButton.setText(choice);
            choiceButton.setOnClickListener(answerClickListener);
            if (choice.equals(correct))
                correctButton = choiceButton;
        }
    }

    /**
     * Only the first click counts. answeredButton is null until then, and after it is set every
     * choice is disabled. The choice text is stored on ItemResult.userAnswer before submitAnswer
     * so the controller can read it. Clicking the already answered button does nothing.
     */
    private View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != answeredButton) {
                String choice = ((Button) view).getText().toString();

                if (answeredButton == null) {
                    answeredButton = (Button) view;
                    disableChoices();
                    quizController.quizItem.ItemResult.userAnswer = choice;
                    quizController.submitAnswer();
                }
            }
        }
    };

    /**
     * Animates a row only when its distraction text is non-empty, matching the rows setupChoice
     * hides. The index points into the shuffled list, so it lines up with choice1 to choice4.
     */
    private void animateDistraction(EntranceAnimator animator, View choice, int index) {
        if (!quizController.quizItem.DistractionsList.get(index).isEmpty())
            animator.addView(choice, EntranceAnimator.Direction.Fade);
    }

    private View.OnClickListener soundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            quizController.playSound(null);
        }
    };

    private View.OnClickListener soundToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The new state is stored in controller, so isSoundOn reads it right away. The ticking
            // sound is stopped on every toggle, so a countdown tick already playing ends when
            // sound is muted.
            boolean isOn = !isSoundOn();
            controller.setSoundEnabled(isOn);
            updateSoundIcon(isOn);
            stopTickSound();
            Analytics.sendEvent(logTag, "quizSoundBtnClicked", "" + isOn);
        }
    };

    private void updateSoundIcon(boolean isOn) {
        int strIconId = isOn ? AppResources.StringIds.britannica_font_un_mute_game_sound : AppResources.StringIds.britannica_font_mute_game_sound;
        soundIconBtn.setText(strIconId);
        soundLabel.setText(isOn ? AppResources.StringIds.sound_on : AppResources.StringIds.sound_off);
    }

    /**
     * Always shows the tag mark, because isCorrectMark is passed as true to markButton.
     */
    private void markAnswer(boolean isCorrectAnswer, Button button, Boolean isCorrect) {

        if (AppConstants.localLanguage == Language.Spanish) {
        }

        markButton(isCorrectAnswer, button, true, isCorrect);
    }


    /**
     * Expects the button's view tag to hold its SpecialCharsTextView. A correct answer gets the
     * correct-answer gradient and, only when isCorrectMark is true, a V mark. A wrong answer
     * always gets the wrong-answer gradient and an X mark.
     */
    private void markButton(boolean isCorrectAnswer, Button button, boolean isCorrectMark, boolean isFirstAttempt) {
        SpecialCharsTextView tagText = (SpecialCharsTextView) button.getTag();

        if (isCorrectAnswer) {
            Utilities.setGradientColor(context, button, AppResources.ColorIds.correct_answer_background_color);
            if (isCorrectMark) {
                tagText.setText(resources.getString(AppResources.StringIds.britannica_font_v_mark));
                tagText.setTextColor(context.getResources().getColor(AppResources.ColorIds.v_mark_color));
                tagText.setVisibility(View.VISIBLE);
            }
        } else {
            Utilities.setGradientColor(context, button, AppResources.ColorIds.worng_answer_background_color);
            tagText.setText(resources.getString(AppResources.StringIds.britannica_font_x_mark));
            tagText.setTextColor(context.getResources().getColor(AppResources.ColorIds.x_mark_color));
            tagText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes only the buttons, not their containers, so rows hidden by setupChoice stay hidden.
     */
    private void setChoicesVisibility(int visibility) {
        View[] views = new View[]{choice1, choice2, choice3, choice4};

        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    @SuppressLint("NewApi")
    private void styleButton(Button button) {

        // The order of this array sets the TypedArray indexes read below: 0 is the text colour and
        // 1 is the background.
        int[] attributes = new int[]{android.R.attr.textColor, android.R.attr.background, android.R.attr.textSize};

        button.setEnabled(true);
        // Restores the default answer look, which replaces any gradient that markButton applied.
        // The TypedArray must be recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(AppResources.StyleableIds.btnAnswer, attributes);

        // setBackground does not exist below API 16, so the older setBackgroundDrawable is used
        // there. SuppressLint covers the newer call.
        if (Build.VERSION.SDK_INT < 16)
            button.setBackgroundDrawable(typedArray.getDrawable(1));
        else
            button.setBackground(typedArray.getDrawable(1));

        // Falls back to red if the answer style defines no text colour.
        button.setTextColor(typedArray.getColor(0, context.getResources().getColor(AppResources.ColorIds.red)));

        typedArray.recycle();

        Utilities.RippleHelper.applyRipple(context, button, Utilities.RippleHelper.RippleStyle.Card);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Disabled first, so repeated taps cannot report the same result to QuizView twice.
            nextButton.setEnabled(false);

            // currentQuestion holds the 1-based number that bindQuestion showed in totalBox.
            Analytics.sendEvent(Analytics.EventNames.multiChoiceNextQuestionClick, currentQuestion);

            submitResult();
        }
    };

    private View.OnClickListener startClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            WordListsMetaDataModel metaData = ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData;
             // The event label joins "StartQuiz", the list name and the list type.
             Analytics.sendEventWithDimensions(logTag, Analytics.ActionNames.multiChoiceAction, "StartQuiz, " +
                    ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.getName(false)
                    + ", " + ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type,
                    -999L, new Analytics.CustomDimension[]{Analytics.CustomDimension.createLanguageDimension()});

            // Reveals the question, marks it started, re-enables the choices through styleButton,
            // then onReset restarts the timer and now plays the entrance animation.
            quickQuizTip.setVisibility(View.GONE);
            setChoicesVisibility(View.VISIBLE);
            started = true;
            enableChoices();
            onReset();
        }
    };

    private void resetState() {
    }

    private void disableChoices() {
        disableButton(choice1);
        disableButton(choice2);
        disableButton(choice3);
        disableButton(choice4);
    }

    /**
     * Enabling goes through styleButton, which also resets the background and text colour.
     */
    private void enableChoices() {
        styleButton(choice1);
        styleButton(choice2);
        styleButton(choice3);
        styleButton(choice4);
    }

    private AnswerState answerState = new AnswerState();

    /**
     * Formats seconds as "0:SS", so 12 becomes "0:12" and 7 becomes "0:07". The view changes are
     * posted to the handler, so they run on its thread whichever thread calls this.
     */
    public void updateTimer(int time) {
        secondsLeft = time;
        String text = "";

        if (time >= 10)
            text = "0:" + String.valueOf(time);
        else
            text = "0:0" + String.valueOf(time);

        final String finalText = text;
        answerState.timeText = finalText;
        handler.post(new Runnable() {
            @Override
            public void run() {
                timerText.setText(answerState.timeText);
                // Once the countdown reaches 4 seconds or fewer, the red style is applied again on
                // each tick; nothing in this class sets it back.
                if (secondsLeft <= warningSeconds) {
                    timer.setBackgroundColor(context.getResources().getColor(AppResources.ColorIds.red));
                    timerIcon1.setVisibility(View.INVISIBLE);
                    timerIcon2.setVisibility(View.INVISIBLE);
                    int whiteColor = context.getResources().getColor(AppResources.ColorIds.white);
                    timerText.setTextColor(whiteColor);
                    timerLabel.setTextColor(whiteColor);
                }
                // start the ticking sound, if on, when five seconds are left
                if (secondsLeft == warningSeconds + 1 && isSoundOn()) {
                    tickPlayer = Utilities.playSoundResource(context, "ticking", false, null);
                }
            }
        });
    }

    protected void onTitleBound(TextView title) {
    }

    /**
     * isReset means the question is being bound again. The shuffle is skipped so choices keep
     * their order, and a stored answer or timeout is shown again.
     */
    public void bindQuestion(QuizItemModel quizItem, boolean isReset) {

        onTitleBound(titleText);
        titleText.setText(quizItem.Title);
        blackColor = context.getResources().getColor(android.R.color.black);

        // A word with no SoundURL hides the pronunciation trigger and makes it unclickable.
        if (quizController.item.SoundURL.equals("")) {
            wordText.setVisibility(View.INVISIBLE);
            wordText.setClickable(false);
        } else {
            wordText.setVisibility(View.VISIBLE);
            wordText.setOnClickListener(soundClickListener);
        }

        if (!isReset) {
            // Shuffles the model's own list in place, so the order survives a later reset and
            // matches the indexes used by animateDistraction.
            Utilities.shuffle(quizItem.DistractionsList);
        }

        // DistractionsList must hold at least four entries; an empty string marks a missing
        // choice.
        setupChoice(choice1, quizItem.DistractionsList.get(0), quizItem.CorrecttAnswer);
        setupChoice(choice2, quizItem.DistractionsList.get(1), quizItem.CorrecttAnswer);
        setupChoice(choice3, quizItem.DistractionsList.get(2), quizItem.CorrecttAnswer);
        setupChoice(choice4, quizItem.DistractionsList.get(3), quizItem.CorrecttAnswer);

        scoreBox.setText(String.valueOf(quizView.getScore()));
        // The total from quizView plus one is shown over the count. For example, 3 and 10 give
        // "4/10", and currentQuestion keeps 4 for the next-click event.
        currentQuestion = quizView.getTotal();
        int size = quizView.getCount();
        totalBox.setText(String.valueOf(++currentQuestion) + "/" + String.valueOf(size));

        nextButton.setOnClickListener(nextClickListener);

        if (AppConstants.localLanguage == Language.Hebrew) {
            nextButton.setTypeface(typeface);
        }

        // When there is a quick-quiz tip, the question waits behind it with choices hidden and
        // disabled until startClickListener runs.
        if (quickQuizTip != null && !started) {
            quickQuizTip.setOnClickListener(startClickListener);
            quickQuizTip.setVisibility(View.VISIBLE);
            setChoicesVisibility(View.INVISIBLE);
            disableChoices();
        } else {
            started = true;
        }

        titleText.setSelected(true);

        updateSoundIcon(isSoundOn());
        soundToggleButton.setOnClickListener(soundToggleListener);

        if (isReset) {
            // restore a previously given answer
            String answer = quizController.quizItem.ItemResult.userAnswer;

            if (answer != null) {
                // IsExpected is worked out again from the stored answer text, and LastAnswerResult
                // mirrors it as a TriState.
                quizController.item.ItemResult.IsExpected = quizController.item.CorrecttAnswer.equals(answer);
                quizController.item.LastAnswerResult = quizController.item.ItemResult.IsExpected ? CommonTypes.TriState.True : CommonTypes.TriState.False;
                // The answered button is found by its text, which works because a reset keeps the
                // earlier choice order.
                for (Button choice : Arrays.asList(choice1, choice2, choice3, choice4)) {
                    if (choice.getText().equals(answer)) {
                        answeredButton = choice;
                        break;
                    }
                }
            }
            // The result is replayed when an answer was found or the time had run out.
            // isCorrectAnswer is false and lastAttempt is true, so no correct sound plays and the
            // path ends at showNextButton instead of submitting again.
            if (answeredButton!= null || quizController.quizItem.ItemResult.TimeLeft == 0) {
                QuizItemResult result = quizController.quizItem.ItemResult;
                postResult(result.IsExpected, result.AnswerAttempNumber, quizController.quizItem, false, true);
            }
        }
        quizController.loadState();
    }

    /**
     * isCorrectAnswer decides whether the correct sound plays and how handleAnswer reveals a wrong
     * answer. lastAttempt decides whether a correct answer is submitted at once or waits for the
     * next button.
     */
    public void postResult(final boolean wasCorrect, final int attemptNumber, final QuizItemModel itemModel, final boolean isCorrectAnswer, final boolean lastAttempt) {
        answerState.wasCorrect = wasCorrect;
        answerState.attemptNumber = attemptNumber;
        answerState.itemModel = itemModel;
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyResult(isCorrectAnswer, lastAttempt);
            }
        });
    }

    /**
     * On a correct answer the choices are disabled, correctButton is marked, quizView receives the
     * item's Points, and scoreBox is refreshed from quizView.
     */
    private void applyResult(boolean isCorrectAnswer, boolean lastAttempt) {

        if (answerState.wasCorrect) {
            disableChoices();
            markButton(true, correctButton, true, isCorrectAnswer);
            quizView.setCurrentIndex(answerState.itemModel.ItemResult.Points);
            scoreBox.setText(String.valueOf(quizView.getScore()));
            if (isSoundOn() && isCorrectAnswer)
                Utilities.playSoundResource(context, "correct_answer", false, null);
            advanceQuestion(true, isCorrectAnswer, lastAttempt);
        } else {
            handleAnswer(isCorrectAnswer, lastAttempt);
        }
    }

    /**
     * There are three cases. A wrong choice on a later attempt, or with isCorrectAnswer false,
     * marks both buttons and goes straight on. A wrong choice with attemptNumber 0 and
     * isCorrectAnswer true goes through showWrongAnswer. With no answered button, time ran out.
     */
    protected void handleAnswer(boolean isCorrectAnswer, boolean lastAttempt) {
        if (answeredButton != null) {
            disableChoices();
            markAnswer(false, answeredButton, isCorrectAnswer);

            if (answerState.attemptNumber > 0 || !isCorrectAnswer) {

                markAnswer(true, correctButton, false);
                advanceQuestion(false, isCorrectAnswer, lastAttempt);
            }
            else
                showWrongAnswer(isCorrectAnswer, lastAttempt);
        }
        // out of time
        else {
            disableChoices();
            resetState();
            markAnswer(true, correctButton, isCorrectAnswer);
            advanceQuestion(false, isCorrectAnswer, lastAttempt);
            Toast.makeText(context, context.getString(AppResources.StringIds.multiChoiceTimeup), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The incorrect sound plays at once; the correct choice is revealed and the next button
     * scheduled 750 ms later.
     */
    private void showWrongAnswer(final boolean isCorrectAnswer, final boolean lastAttempt) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                markAnswer(true, correctButton, true);
                advanceQuestion(false, isCorrectAnswer, lastAttempt);
            }
        }, answerDelayMs);

        if (isSoundOn())
            Utilities.playSoundResource(context, "incorrect_answer", false, null);
    }

    /**
     * The next button appears 250 ms after the result is shown.
     */
    private void showNextButton() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextButton.setVisibility(View.VISIBLE);
            }
        }, 250);
    }

    /**
     * Only a correct answer with lastAttempt false is reported to quizView right away. Every other
     * case waits for the next button, whose listener calls submitResult.
     */
    protected void advanceQuestion(boolean fromButton, boolean isCorrectAnswer, boolean lastAttempt) {
        if (fromButton) {
            if (!lastAttempt)
                submitResult();
            else
                showNextButton();
        } else {
            showNextButton();
        }
    }

    /**
     * Reads answerState, so it reports whichever result was posted last.
     */
    private void submitResult() {
        quizView.updateItem(answerState.wasCorrect, answerState.attemptNumber, answerState.itemModel);
    }

    /**
     * Subclasses may override this. When it returns false, Hebrew and Arabic choices get the
     * chosen typeface.
     */
    protected boolean isRtlLayout() {
        return false;
    }

    public boolean isSoundOn() {
        return controller.isSoundEnabled();
    }

    @Override
    public void onReset() {
        quizController.start();
        if (quickQuizTip != null) {
            quickQuizTip.removeCallbacks(blinkRunnable);
            if (quickQuizTip.getVisibility() == View.VISIBLE)
                quickQuizTip.postDelayed(blinkRunnable, 1500);
        }

        if (started) {
            EntranceAnimator animator = new EntranceAnimator(200, 300, 0, contentContainer);
            animator.addView(titleText, EntranceAnimator.Direction.Fade);
            animateDistraction(animator, choiceContainer1, 0);
            animateDistraction(animator, choiceContainer2, 1);
            animateDistraction(animator, choiceContainer3, 2);
            animateDistraction(animator, choiceContainer4, 3);
            animator.start();
        }
    }

    @Override
    public void onRelease() {
        // Stops the countdown in quizController when the view is released.
        quizController.stop();
    }

    public void stopTickSound() {
        if (tickPlayer != null && tickPlayer.isPlaying())
            tickPlayer.stop();
    }

    /**
     * Reschedules itself every 5 seconds while the tip is visible; once the tip is hidden the
     * chain stops.
     */
    Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (quickQuizTip.getVisibility() == View.VISIBLE) {
                Animation blinkAnim = AnimationUtils.loadAnimation(context, AppResources.AnimIds.zoominout);
                quickQuizTip.startAnimation(blinkAnim);
                quickQuizTip.postDelayed(blinkRunnable, 5000);
            }
        }
    };
}
