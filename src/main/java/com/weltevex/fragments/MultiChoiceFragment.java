/*
 * Runs the multiple-choice quiz screen. It builds a MultiChoiceView from the start button and its
 * container. It passes lifecycle, hidden-state, back-press, reconnect and saved-state calls on to
 * that view. It also answers IMultiChoiceCommand calls: focus questions go to the activity, and
 * going back to categories finishes the activity. On each creation, onCreate stores the current
 * time in SharedPrefs and sends an analytics event with the whole hours since the stored time, but
 * only when at least one hour has passed.
 */
package com.weltevex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmerel.common.modules.BaseFragment;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.weltevex.observers.IActivityRenew;
import com.weltevex.observers.IMultiChoiceCommand;
import com.weltevex.observers.IMultiChoiceManager;
import com.weltevex.views.MultiChoiceView;
import com.weltevex.wordgames.R;

import java.util.ArrayList;

public class MultiChoiceFragment extends BaseFragment implements IMultiChoiceCommand{

    /**
     * SharedPrefs key holding the millisecond time of the latest onCreate.
     */
    private static final String LAST_MC_FRAGMENT_ON_CREATE_TIME = "LAST_MC_FRAGMENT_ON_CREATE_TIME";
    MultiChoiceView _MultiChoiceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Google Analytic */
        long onCreateTime = SharedPrefs.getLong(LAST_MC_FRAGMENT_ON_CREATE_TIME, 0L);
        // Wall-clock milliseconds, the same unit as the stored value, so the two can be subtracted
        // directly.
        long curTime = System.currentTimeMillis();
        // The default of 0 means no earlier creation has been stored, so the first run sends
        // nothing.
        if (onCreateTime > 0) {
            // Integer division truncates at each step: 5,400,000 ms becomes 5400 s, then 90 min,
            // then 1 hour.
            long diff = ((curTime - onCreateTime) / 1000 / 60 / 60); //Hours
            // Gaps under one hour send no event, yet the stored time is still replaced below.
            if (diff >= 1) {
                GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.AnalyticsCategory.Quiz,
                        GoogleAnalyticsHelper.AnalyticsAction.MultiChoiceAction, "OnCreateDiff", diff);
            }
        }
        // Always overwritten, so the next gap is measured from this creation and not from the
        // first one.
        SharedPrefs.putLong(LAST_MC_FRAGMENT_ON_CREATE_TIME, curTime);
        /* END Google Analytic */
    }

    /**
     * The boolean is copied into the MultiChoiceView when it is constructed; later changes reach
     * the view only through onHiddenChanged.
     */
    boolean fragmentIsHidden = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View multiChoiceViewContainer = inflater.inflate(R.layout.multichoice_fragment,container,false);

        int pListId = -999;

        Button btnStart =(Button)multiChoiceViewContainer.findViewById(R.id.btnStart);
        LinearLayout mutliChoiceStartContainer =(LinearLayout)multiChoiceViewContainer.findViewById(R.id.multichoice_fragment);

        IActivityRenew pActivityRenew =  getActivity() instanceof IActivityRenew ? (IActivityRenew)getActivity() : null;
        _MultiChoiceView = new MultiChoiceView(
                getActivity().getSupportFragmentManager(),
                pListId,
                getActivity(),
                btnStart,
                mutliChoiceStartContainer,
                pActivityRenew,
                fragmentIsHidden

        );

        //Restore state
        if(savedInstanceState != null){
            _MultiChoiceView.restoreState(savedInstanceState);
        }

        initBottomSection((ViewGroup)multiChoiceViewContainer.findViewById(R.id.bottomBannerLayout), inflater);

        return multiChoiceViewContainer;
    }

    /**
     * Throws NullPointerException if called before onCreateView has created the view.
     */
    public IMultiChoiceManager GetMultiChoiceManager() {
        return _MultiChoiceView.ControllerMultiChoice;
    }

    @Override
    public void onResume() {
        // The analytics action is set before the view resumes, so anything the view reports on
        // resume already carries the multiple-choice action.
        GoogleAnalyticsHelper.GAAction = GoogleAnalyticsHelper.AnalyticsAction.MultiChoiceAction;

        if(_MultiChoiceView != null) {
            _MultiChoiceView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if(_MultiChoiceView != null) {
            _MultiChoiceView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentIsHidden = hidden;
        if(_MultiChoiceView != null) {
            _MultiChoiceView.onHiddenChanged(hidden);
        }
    }

    @Override
	public void onStop() {
		if(_MultiChoiceView != null) {
			_MultiChoiceView.onStop();
		}
		super.onStop();
	}

    @Override
    public void reTakeMutliChoice(){
        _MultiChoiceView.reTakeMutliChoice();
        resumeBottomSection();
    }

    @Override
    public void backToCategories() {
        getActivity().finish();
    }

    @Override
    public boolean isMultiChoiceFocus() {
        // The activity must implement IMultiChoiceCommand, or this cast throws ClassCastException.
        return ((IMultiChoiceCommand)getActivity()).isMultiChoiceFocus();
    }

    public void resumeMultiChoiceTimer() {
        if(_MultiChoiceView != null) {
            _MultiChoiceView.resumeMultiChoiceTimer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The view writes its state before the base fragment saves its own.
        _MultiChoiceView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public ArrayList<Runnable> reconnectRunnables(){
        // Combines the base fragment's runnables with the view's into one list.
        ArrayList<Runnable> runnables = super.reconnectRunnables();
        runnables.addAll(_MultiChoiceView.reconnectRunnables());
        return runnables;
    }

    /**
     * The result comes straight from the view; the fragment adds no back handling of its own.
     */
    public boolean onBackPressed() {
       return _MultiChoiceView.onBackPressed();
    }
}
