/*
 * Shows a PreLoginView inside this fragment's inflated layout and passes lifecycle events on to
 * it. onCreateView builds the view with whatever listener setListener stored beforehand, and
 * titles it from the "HeaderKey" argument. getActionFor hands task id 103 to that view and every
 * other id to the base class. onPause, onResume and onDestroy each call the superclass first, then
 * the view.
 */
package com.elmerel.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmerel.common.Resources2;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.modules.BaseFragment;

public class PreRegisterFragment extends BaseFragment {
    private com.elmerel.common.views.PreLoginView registrationView;
    View rootView;
    
    /**
     * Works only after onCreateView has assigned rootView.
     */
    View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    protected void refreshData() {
    }
    
    /**
     * Read once, when onCreateView builds the view, so setListener must be called before the view
     * is created to reach it.
     */
    private com.elmerel.common.views.PreLoginView.TrackingProvider listener;

    public void setListener(com.elmerel.common.views.PreLoginView.TrackingProvider listener) {
        this.listener = listener;
    }

    @Override
    public UiCallback getActionFor(int taskId) {
        // Returns null for 103 if asked before onCreateView has created registrationView.
        switch (taskId) {
            case 103:
                return registrationView;
        }
        return super.getActionFor(taskId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(Resources2.layout.activity_pre_register, container, false);
        registrationView = new com.elmerel.common.views.PreLoginView((com.elmerel.common.activities.TaskFragmentActivity) getActivity(),
                getActivity(),
                findView(Resources2.id.included_pre_reg_screen),
                savedInstanceState,
                false, listener);

        // Needs an arguments bundle: getArguments() returns null when none was set, and this line
        // would then throw.
        String header = getArguments().getString("HeaderKey");
        registrationView.setFavoriteTitle(header);

        return rootView;
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Depends on registrationView having been built in onCreateView.
        registrationView.onDismiss();
    };
    @Override
    public void onPause(){
        super.onPause();
        registrationView.onPause();
    };
    @Override
    public void onResume(){
        super.onResume();
        registrationView.onResume();
    };
}
