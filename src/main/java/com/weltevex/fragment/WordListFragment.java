/*
 * Shows the word list screen through a WordListView. onCreateView builds it from the list view and
 * this fragment, passing the activity as listener when it is a QuizMarker. Data refreshes,
 * activity results and the show and hide callbacks go to that view, and its pending actions join
 * the base class's task list.
 */
package com.weltevex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.BaseFragment;
import com.weltevex.res.R;
import com.weltevex.quiz2.QuizMarker;
import com.weltevex.views.WordListView;

import java.util.ArrayList;

public class WordListFragment extends BaseFragment {

    private WordListView presenter;

    /**
     * Refreshes the list adapter once the view exists; before that it does nothing.
     */
    @Override
    protected void refreshData() {
        if (this.presenter != null)
            this.presenter.refreshAdapter();
    }

    @Override
    public ArrayList<Runnable> getPendingTasks() {

        ArrayList<Runnable> pendingTasks = super.getPendingTasks();

        // If the pending actions are null, only the base tasks are returned. The presenter itself
        // must already exist.
        if (this.presenter.getPendingActions() != null) {
            pendingTasks.addAll(this.presenter.getPendingActions());
        }

        return pendingTasks;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes the list after any returned result, whatever the request or result code.
        if (this.presenter != null)
            this.presenter.refreshAfterResult();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.word_list_activity, container, false);

        ListView listView = (ListView) view.findViewById(R.id.wordListView);
        FragmentActivity tmpActivity = this.getActivity();
        QuizMarker listener = tmpActivity instanceof QuizMarker ? (QuizMarker) tmpActivity : null;

        this.presenter = new WordListView(listView, this.getActivity(), this, -999, listener);

        final ViewGroup bottomBannerLayout = (ViewGroup) view.findViewById(R.id.bottomBannerLayout);
        setupAdView(bottomBannerLayout, inflater);

        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is cleaned up before the base class runs its own teardown.
        this.presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.presenter != null)
            this.presenter.onHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the word list as the current analytics action on every resume.
        Analytics.action = Analytics.ActionNames.wordListAction;
        if (this.presenter != null)
            this.presenter.onShow();

        // The activity must contain a view with the shadow id; this raises it above the other
        // views.
        this.getActivity().findViewById(R.id.shadow).bringToFront();
    }
}
