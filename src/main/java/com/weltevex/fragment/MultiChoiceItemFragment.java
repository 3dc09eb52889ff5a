/*
 * Shows one question of the multiple-choice quiz. onCreateView inflates the item layout and picks
 * a question presenter by list type. It hands that presenter every widget it drives (answer cards,
 * title, timer, score, next and mute controls) and binds the question last. The controller, item
 * and listener reach the fragment only through the argument constructor, and a fragment rebuilt
 * from saved state returns no view. Pause and resume are forwarded to the presenter, and resume
 * resets it only when the hosting activity reports it is ready.
 */
package com.weltevex.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.tabs.Utilities.RippleHelper;
import com.elmerel.common.tabs.Utilities.RippleHelper.RippleStyle;
import com.weltevex.res.R;
import com.weltevex.quiz2.QuizControls;
import com.weltevex.quiz2.QuizView;
import com.weltevex.views.MultiChoiceController;
import com.weltevex.views.MultiChoiceQuestionView;
import com.weltevex.views.QuizQuestionView;

import java.util.Arrays;

public class MultiChoiceItemFragment extends Fragment {

    public MultiChoiceItemFragment() {
    }

    /**
     * The last flag is stored as isLastItem and later passed to bindQuestion.
     */
    public MultiChoiceItemFragment(MultiChoiceController presenter, QuizItemModel item, QuizView listener, boolean hasStartButton, boolean hasGoBackToNextButton) {
        this.quizPresenter = presenter;
        this.item = item;
        this.listener = listener;
        this.hasStartButton = hasStartButton;
        this.isLastItem = hasGoBackToNextButton;
    }

    private final int answerCount = 4;
    MultiChoiceController quizPresenter;
    QuizItemModel item;
    QuizView listener;

    private boolean hasStartButton;

    public boolean isLastItem;

    View rootView = null;
    QuizQuestionView answerPresenter;
    private final int cardStyle = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // No view is built without a container or when restoring from saved state, so the method
        // then returns null.
        if (container != null && savedInstanceState == null) {
            this.rootView = inflater.inflate(R.layout.multichoice_item, container, false);

            // A presenter from an earlier view is kept and only rebound to the newly inflated
            // widgets below.
            if (answerPresenter == null) {
                // Quick-quiz lists get the MultiChoiceQuestionView subtype, which also needs the
                // feedback text view; other lists use the plain QuizQuestionView.
                boolean isQuickQuiz = this.quizPresenter.quizView.currentQuiz.ListsMetaData.isQuickQuizList();
                if (isQuickQuiz) {
                    answerPresenter = new MultiChoiceQuestionView(getActivity(), quizPresenter, item, listener);
                    ((MultiChoiceQuestionView) answerPresenter).textView = (TextView) this.rootView.findViewById(R.id.feedbackTextView);
                } else {
                    answerPresenter = new QuizQuestionView(getActivity(), quizPresenter, item, listener);
                }
            }

            answerPresenter.titleText = (TextView) this.rootView.findViewById(R.id.txtTeaserWord);
            // Answer cards 1 to 4 map to the presenter's choice fields in the same order.
            bindAnswerButton(R.id.btnAnswer1, 1);
            bindAnswerButton(R.id.btnAnswer2, 2);
            bindAnswerButton(R.id.btnAnswer3, 3);
            bindAnswerButton(R.id.btnAnswer4, 4);

            answerPresenter.wordText = (SpecialCharsTextView) this.rootView.findViewById(R.id.btnSpeaker);
            answerPresenter.timerLabel = (TextView) this.rootView.findViewById(R.id.txtTimeTitle);
            answerPresenter.timerText = (TextView) this.rootView.findViewById(R.id.txtTimeLeft);
            answerPresenter.contentContainer = (LinearLayout) this.rootView.findViewById(R.id.BtnAnswerContainer);
            answerPresenter.scoreBox = (TextView) this.rootView.findViewById(R.id.txtScore);
            answerPresenter.progressBar = (ProgressBar) this.rootView.findViewById(R.id.btnSpeakerProgressBar);
            answerPresenter.totalBox = (TextView) this.rootView.findViewById(R.id.txtItemIndex);
            answerPresenter.nextButton = (Button) this.rootView.findViewById(R.id.btnNext);
            answerPresenter.timer = (LinearLayout) this.rootView.findViewById(R.id.containerTimeMultichoice);
            answerPresenter.timerIcon1 = this.rootView.findViewById(R.id.divider1);
            answerPresenter.timerIcon2 = this.rootView.findViewById(R.id.divider2);
            answerPresenter.soundToggleButton = this.rootView.findViewById(R.id.mute_button);
            answerPresenter.soundIconBtn = (TextView)this.rootView.findViewById(R.id.mute_icon);
            answerPresenter.soundLabel = (TextView)this.rootView.findViewById(R.id.mute_text);

            final View speakerContainer = this.rootView.findViewById(R.id.speakerContainer);
            // The speaker width is only known after layout, so the title's left padding is set
            // from it in a layout callback. This keeps the title text clear of the speaker area.
            speakerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    final int width = speakerContainer.getWidth();
                    // A zero width means layout has not finished; the listener stays registered
                    // and tries again on the next pass.
                    if (width != 0) {
                        answerPresenter.titleText.setPadding(width, 0, 0, 0);
                        // The listener removes itself once the padding is set. The removal method
                        // has a different name before API level 16, hence the version check.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                            speakerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        else
                            speakerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });


            // With a start button, both it and the next button get the ripple; otherwise only the
            // next button does.
            if (this.hasStartButton) {
                answerPresenter.quickQuizTip = this.rootView.findViewById(R.id.btnStart);
                RippleHelper.applyRipple(getActivity(), Arrays.asList(new View[]{answerPresenter.nextButton, answerPresenter.quickQuizTip}), RippleStyle.BtnWithBackground);
            } else {
                RippleHelper.applyRipple(getActivity(), answerPresenter.nextButton, RippleStyle.BtnWithBackground);
            }

            // Runs last, after every widget field above has been filled in.
            answerPresenter.bindQuestion(item, this.isLastItem);

            super.onCreateView(inflater, container, savedInstanceState);
            view = this.rootView;
        }

        return view;
    }

    /**
     * Each answer card holds a button and a result view. The button's tag carries the result view,
     * so code given only the button can reach it. Numbers outside 1 to 4 assign no choice fields.
     */
    private void bindAnswerButton(int id, int answerNo) {
        ViewGroup btnCard = (ViewGroup) this.rootView.findViewById(id);
        Button btn = (Button) btnCard.findViewById(R.id.btnAnswer);
        SpecialCharsTextView tag = (SpecialCharsTextView) btnCard.findViewById(R.id.imgAnswerResult);
        btn.setTag(tag);

        RippleHelper.applyRipple(getActivity(), btn, RippleStyle.Card);

        switch (answerNo) {
            case 1:
                answerPresenter.choiceContainer1 = btnCard;
                answerPresenter.choice1 = btn;
                answerPresenter.choice1Tag = tag;
                break;
            case 2:
                answerPresenter.choiceContainer2 = btnCard;
                answerPresenter.choice2 = btn;
                answerPresenter.choice2Tag = tag;
                break;
            case 3:
                answerPresenter.choiceContainer3 = btnCard;
                answerPresenter.choice3 = btn;
                answerPresenter.choice3Tag = tag;
                break;
            case 4:
                answerPresenter.choiceContainer4 = btnCard;
                answerPresenter.choice4 = btn;
                answerPresenter.choice4Tag = tag;
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.answerPresenter != null)
            this.answerPresenter.onRelease();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stays false if the activity is not a QuizControls or the check throws. In either case
        // the exception is printed and the presenter is not reset.
        boolean ready = false;
        try {
            ready = ((QuizControls) this.getActivity()).isReady2();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ready && this.answerPresenter != null)
            this.answerPresenter.onReset();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
