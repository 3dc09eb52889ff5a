/*
 * Shows one question of the multiple-choice quiz. onCreateView inflates the item layout, creates a
 * MultiChoiceItemView or resets the existing one, and assigns each widget to that view's public
 * fields. It then calls onLoad with the quiz item. The model, manager and start-button flag come
 * only from the constructors and are never saved, so a fragment recreated from saved state returns
 * no view. Each answer slot is a sub-layout holding a button and a result icon, and the icon is
 * stored as the button's tag.
 */
package com.weltevex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.SpecialCharsTextView;
import com.weltevex.observers.IMultiChoiceCommand;
import com.weltevex.observers.IMultiChoiceManager;
import com.weltevex.views.MultiChoiceItemView;
import com.weltevex.wordgames.R;

public class MultiChoiceItemFragment extends Fragment {

    /**
     * Kept across onCreateView calls; when the layout is inflated again, this same object is reset
     * and rebound instead of replaced.
     */
    MultiChoiceItemView _MultiChoiceView;

    // VIEWS IN FRAGMENT
    View _MultiChoiceLayout = null;

    // ---Data members---

    QuizItemModel _QuizItemModel;
    /**
     * Passed to the item view. It stays null when the fragment was built with the empty or
     * one-argument constructor.
     */
    IMultiChoiceManager _MultiChoiceManager;
    /**
     * False unless the three-argument constructor sets it, and when false no start button is
     * bound.
     */
    private boolean _ShowStartBtn;

    private final int REFRESH_AD_AT_INDEX = 4;
    private final int REFRESH_AD_AT_END_INDEX = 9;

    public MultiChoiceItemFragment(){

    }

    public MultiChoiceItemFragment(QuizItemModel pQuizItemModel){
        _QuizItemModel = pQuizItemModel;
    }

    public MultiChoiceItemFragment(QuizItemModel pQuizItemModel, IMultiChoiceManager pMultiChoiceManager, boolean pShowStartBtn){
        _QuizItemModel = pQuizItemModel;
        _MultiChoiceManager = pMultiChoiceManager;
        _ShowStartBtn = pShowStartBtn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container, or when restored from saved state with a null model and manager,
        // nothing is inflated or bound.
        if(container == null || savedInstanceState != null) {
            return null;
        }

        _MultiChoiceLayout = inflater.inflate(R.layout.multichoice_item, container, false);

        // Binding Views.
        if(_MultiChoiceView == null) {
            // First inflation creates the view; any later one only resets its screen parameters
            // before the new widgets are assigned below.
            _MultiChoiceView = new MultiChoiceItemView(getActivity(), _QuizItemModel, _MultiChoiceManager);
        }else{
            _MultiChoiceView.resetScreenParams();
        }

        _MultiChoiceView.txtTeaserWord = (TextView) _MultiChoiceLayout.findViewById(R.id.txtTeaserWord);

        // Each layout id is paired with the slot number that decides which btnAnswerN and
        // ImageResultN fields receive its widgets.
        setAnswerControlls(R.id.btnAnswer1, 1);
        setAnswerControlls(R.id.btnAnswer2, 2);
        setAnswerControlls(R.id.btnAnswer3, 3);
        setAnswerControlls(R.id.btnAnswer4, 4);

        _MultiChoiceView.btnSpeaker = (SpecialCharsTextView) _MultiChoiceLayout.findViewById(R.id.btnSpeaker);
        _MultiChoiceView.txtTimeTitle = (TextView) _MultiChoiceLayout.findViewById(R.id.txtTimeTitle);
        _MultiChoiceView.txtTimeLeft = (TextView) _MultiChoiceLayout.findViewById(R.id.txtTimeLeft);
        _MultiChoiceView.BtnAnswerContainer = (LinearLayout) _MultiChoiceLayout.findViewById(R.id.BtnAnswerContainer);
        _MultiChoiceView.txtScore = (TextView) _MultiChoiceLayout.findViewById(R.id.txtScore);
        _MultiChoiceView.btnSpeakerProgressBar = (ProgressBar) _MultiChoiceLayout.findViewById(R.id.btnSpeakerProgressBar);
        _MultiChoiceView.txtItemIndex = (TextView) _MultiChoiceLayout.findViewById(R.id.txtItemIndex);
        _MultiChoiceView.btnNext = (Button) _MultiChoiceLayout.findViewById(R.id.btnNext);
        _MultiChoiceView.containerTimeMultichoice = (LinearLayout) _MultiChoiceLayout.findViewById(R.id.containerTimeMultichoice);
        _MultiChoiceView.divider1 = _MultiChoiceLayout.findViewById(R.id.divider1);
        _MultiChoiceView.divider2 = _MultiChoiceLayout.findViewById(R.id.divider2);

        if(_ShowStartBtn) {
            // Without the flag, btnStart is left as it was and the layout's start button is not
            // bound.
            _MultiChoiceView.btnStart = _MultiChoiceLayout.findViewById(R.id.btnStart);
        }

        // onLoad runs last, after every widget field has been assigned.
        _MultiChoiceView.onLoad(_QuizItemModel);
        super.onCreateView(inflater, container, savedInstanceState);

        return _MultiChoiceLayout;
    }

    @Override
    public void onPause() {
        super.onPause();

        if(_MultiChoiceView != null) {
            _MultiChoiceView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The activity must implement IMultiChoiceCommand; the item resumes only while the quiz
        // has focus.
        boolean isMultiChoice =  ((IMultiChoiceCommand)getActivity()).isMultiChoiceFocus();
        if(isMultiChoice && _MultiChoiceView != null) {
            _MultiChoiceView.onResume();
        }
    }

    /**
     * Every slot uses the same child ids, btnAnswer and imgAnswerResult, so each lookup is scoped
     * to that slot's container. The tag lets code holding the button reach its result icon. An
     * index outside 1 to 4 still sets the tag but assigns no fields.
     */
    private void setAnswerControlls(int answerID, int index) {
        ViewGroup answerContainer = (ViewGroup)_MultiChoiceLayout.findViewById(answerID);
        Button btnAnswer = ((Button)answerContainer.findViewById(R.id.btnAnswer));
        SpecialCharsTextView imgAnswerResult = ((SpecialCharsTextView) answerContainer.findViewById(R.id.imgAnswerResult));
        btnAnswer.setTag(imgAnswerResult);

        switch (index) {
            case 1: {
                _MultiChoiceView.btnAnswer1 = btnAnswer;
                _MultiChoiceView.ImageResult1 = imgAnswerResult;
                break;
            }
            case 2: {
                _MultiChoiceView.btnAnswer2 = btnAnswer;
                _MultiChoiceView.ImageResult2 = imgAnswerResult;
                break;
            }
            case 3: {
                _MultiChoiceView.btnAnswer3 = btnAnswer;
                _MultiChoiceView.ImageResult3 = imgAnswerResult;
                break;
            }
            case 4: {
                _MultiChoiceView.btnAnswer4 = btnAnswer;
                _MultiChoiceView.ImageResult4 = imgAnswerResult;
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the base fragment's state is saved; nothing of this item is written.
        super.onSaveInstanceState(outState);
    }


}
