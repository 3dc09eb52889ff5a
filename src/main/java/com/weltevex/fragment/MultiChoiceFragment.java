/*
 * Hosts the multiple-choice quiz screen and delegates the quiz itself to a MultiChoiceController.
 * onCreateView builds the controller from the inflated widgets. It chooses between two
 * constructors depending on whether the launching intent carries a redirect extra. The lifecycle,
 * visibility and QuizControls callbacks then forward to the controller. onCreate separately
 * records in shared preferences when the screen was last created and reports long gaps to
 * analytics.
 */
package com.weltevex.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.BaseFragment;
import com.elmerel.common.modules.SharedPrefs;
import com.weltevex.res.R;
import com.weltevex.quiz2.QuizControls;
import com.weltevex.quiz2.QuizMarker;
import com.weltevex.views.MultiChoiceController;

import java.util.ArrayList;

public class MultiChoiceFragment extends BaseFragment implements QuizControls {

    MultiChoiceController presenter;

    /**
     * Kept so that a controller built later in onCreateView starts with the current hidden state.
     */
    boolean hidden = false;

    @Override
    public void showLoading() {
        presenter.stopQuiz();
    }

    @Override
    public void hideLoading() {

    }

    /**
     * The hosting activity must implement QuizControls, or this cast throws.
     */
    @Override
    public boolean isReady2() {
        return ((QuizControls) this.getActivity()).isReady2();
    }

    @Override
    protected void refreshData() {
    }

    /**
     * Asks the controller to resume; does nothing before a controller exists.
     */
    public void releasePresenter() {
        if (this.presenter != null)
            this.presenter.resumeFragment();
    }

    @Override
    public void refresh() {
        presenter.refresh();
        refreshAd();
    }

    @Override
    public ArrayList<Runnable> getPendingTasks() {
        // Adds the controller's queued runnables to the base class's list.
        ArrayList<Runnable> pendingTasks = super.getPendingTasks();
        pendingTasks.addAll(this.presenter.getQueuedRunnables());
        return pendingTasks;
    }

    @Override
    protected boolean hasNativeAd() {
        return true;
    }

    public boolean isFinished() {
        return this.presenter.canLeaveQuiz();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final long lastOnCreate = SharedPrefs.getLong("LAST_MC_FRAGMENT_ON_CREATE_TIME", 0L);
        final long now = System.currentTimeMillis();
        // Zero means no earlier time was stored, so the first creation sends nothing.
        if (lastOnCreate > 0l) {
            // Counts whole hours, rounded down. A gap of 9,000,000 ms is 9000 s, or 150 min, or 2
            // h, so the event sends 2. A gap of 3,599,999 ms gives 0 and sends nothing.
            final long diffHours = ((now - lastOnCreate) / 1000) / 60 / 60;
            if (diffHours >= 1)
                Analytics.sendEvent(Analytics.ActionNames.multiChoiceAction, "OnCreateDiff", diffHours);
        }

        // Stored after the comparison, so the next creation measures from this one.
        SharedPrefs.putLong("LAST_MC_FRAGMENT_ON_CREATE_TIME", now);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.multichoice_fragment, container, false);

        final ViewGroup bottomBannerLayout = (ViewGroup) view.findViewById(R.id.bottomBannerLayout);
        this.setupAdView(bottomBannerLayout, inflater);

        // Assumes the launching intent has extras; if getExtras() returned null, this line would
        // throw.
        boolean herenow_redirect = this.getActivity().getIntent().getExtras().containsKey("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER");

        Button btnStart = (Button) view.findViewById(R.id.btnStart);
        LinearLayout containerView = (LinearLayout) view.findViewById(R.id.multichoice_fragment);
        FragmentActivity tmpActivity = this.getActivity();
        QuizMarker listener = tmpActivity instanceof QuizMarker ? (QuizMarker) tmpActivity : null;

        // The old controller stops observing before it is replaced, so only the new one reacts.
        if(this.presenter != null) this.presenter.unregisterObserver();

        if(!herenow_redirect){
            presenter = new MultiChoiceController(this.getActivity().getSupportFragmentManager(), -999, this.getActivity(), btnStart, containerView, listener, hidden, savedInstanceState != null, this.adHelper);
        }else{
            // The redirect path also passes the shared current multiple-choice items from
            // ApplicationData and an extra true flag.
            presenter = new MultiChoiceController(this.getActivity().getSupportFragmentManager(), -999, this.getActivity(), btnStart, containerView, ApplicationData.getInstance().CurrentMultiChoiceItems, listener, savedInstanceState != null, true, this.adHelper);
        }

        // The controller is first told, through savedInstanceState != null, that it is being
        // restored, and only then reads back its saved values.
        if (savedInstanceState != null) presenter.restoreState(savedInstanceState);

        return view;
    }

    @Override
    public void onDestroy() {
        if(this.presenter != null) this.presenter.unregisterObserver();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if(this.presenter != null) this.presenter.onWindowFocusChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.pauseFragment();
        }
    }

    @Override
    public void onResume() {
        Analytics.action = Analytics.ActionNames.multiChoiceAction;

        if (presenter != null) {
            presenter.resumeQuizFlow();
        }
        super.onResume();

        // Uses the activity's shadow view when it has one. Otherwise the activity must be a
        // BaseDrawerActivity, or the cast throws.
        View v = getActivity().findViewById(R.id.shadow);
        if (v != null) {
            v.bringToFront();
        } else {
            ((BaseDrawerActivity) getActivity()).bringShadowToFront();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Controller state is written before the base class saves its own.
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // pauseFragment already ran in onPause, so the controller is paused a second time here
        // when the fragment stops.
        if (presenter != null) {
            presenter.pauseFragment();
        }
        super.onStop();
    }
}
