/*
 * Shows a quiz list through one of two controllers and logs how long it stayed open. The argument
 * constructor picks QuickQuizController for quick-quiz lists and MultiChoiceSummaryController
 * otherwise, and sets the matching analytics category. View creation, activity results and
 * lifecycle calls then go to that controller. onStart records a start time, which onDestroy turns
 * into the duration it reports.
 */
package com.weltevex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.weltevex.quiz3.MultiChoiceSummaryController;
import com.weltevex.quiz3.QuickQuizController;
import com.weltevex.quiz3.QuizItemController;
import com.weltevex.views.MultiChoiceController;

public class QuizListFragment extends Fragment {

    private QuizItemController handler;
    private String logCategory;
    private long startTime;

    /**
     * A fragment recreated through this constructor has no controller, so onCreateView returns
     * null and the lifecycle calls skip it.
     */
    public QuizListFragment() {

    }

    public QuizListFragment(Context context, MultiChoiceController quizPresenter, QuizListItemsModel quiz, int startPosition) {

        if (quiz.ListsMetaData.isQuickQuizList()) {
            this.handler = new QuickQuizController(context, quizPresenter, quiz, startPosition);
            this.logCategory = "QuickQuiz";

        } else {
            this.handler = new MultiChoiceSummaryController(context, quizPresenter, quiz, startPosition);
            logCategory = Analytics.ScreenNames.quiz;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.handler != null) this.handler.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        // Reads the list id from the activity's intent, or uses -999 when it is absent. The intent
        // must carry extras, or this throws.
        int startPosition = (extras.containsKey("lstid")) ? extras.getInt("lstid") : -999;

        return this.handler != null ? this.handler.createView(inflater, container, startPosition) : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The duration is in whole seconds since the last onStart, so 45,500 ms gives 45. Any
        // exception from reading the current list or sending the event is reported instead of
        // thrown, so the controller is still paused below.
        try {
            Analytics.sendEventWithDimensions(
                    logCategory,
                    Analytics.ActionNames.multiChoiceAction,
                    Analytics.EventNames.multiChoiceClosed + ", " + ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.getName(false) + ", " + ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type,
                    ((long) (System.currentTimeMillis() - this.startTime)) / 1000,
                    new Analytics.CustomDimension[]{
                            Analytics.CustomDimension.createLanguageDimension()
                    }
            );
        } catch (Exception ex) {
            Analytics.sendException(getContext(), ex);
        }
        if (this.handler != null) this.handler.pause();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.handler != null) this.handler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.handler != null) this.handler.refresh();
    }

    @Override
    public void onStart() {
        // Reset on every start, so the duration reported in onDestroy counts from the latest
        // start.
        this.startTime = System.currentTimeMillis();
        super.onStart();
    }
}
