/*
 * Runs the word-list screen. It inflates the layout and passes the ListView, the activity, itself,
 * a fixed list id of -999 and the activity as IActivityRenew (or null) to a WordListView. It then
 * passes resume, pause, activity results and reconnect runnables on to that view. No saved state
 * is restored here.
 */
package com.weltevex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elmerel.common.modules.BaseFragment;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.weltevex.observers.IActivityRenew;
import com.weltevex.views.WordListView;
import com.weltevex.wordgames.R;

import java.util.ArrayList;

public class WordListFragment extends BaseFragment{

    private WordListView _WordListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View wordListView = inflater.inflate(R.layout.word_list_activity,container,false);

        ListView listView = (ListView)wordListView.findViewById(R.id.wordListView);
        int pListId = -999;

        IActivityRenew pActivityRenew =  getActivity() instanceof IActivityRenew ? (IActivityRenew)getActivity() : null;

        // The fragment passes itself along with the activity; an activity that does not implement
        // IActivityRenew is passed as null.
        _WordListView =         new WordListView(listView, getActivity(), this, pListId, pActivityRenew);

        initBottomSection((ViewGroup) wordListView.findViewById(R.id.bottomBannerLayout), inflater);

        return wordListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static analytics action is replaced on each resume, so it names whichever screen
        // resumed last.
        GoogleAnalyticsHelper.GAAction = GoogleAnalyticsHelper.AnalyticsAction.WordListAction;
        if(_WordListView != null) {
            _WordListView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(_WordListView != null) {
            _WordListView.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not passed on; any result makes the view run
        // onViewActivityResult.
        super.onActivityResult(requestCode, resultCode, data);

        if(_WordListView != null) {
            _WordListView.onViewActivityResult();
        }
    }

    @Override
    public  ArrayList<Runnable> reconnectRunnables(){
        ArrayList<Runnable> runnables = super.reconnectRunnables();
        // A null list from the view is skipped. The view's method is called once for this check
        // and again for the add.
        if(_WordListView.reconnectRunnables() != null) {
            runnables.addAll(_WordListView.reconnectRunnables());
        }
        return  runnables;
    }

}
