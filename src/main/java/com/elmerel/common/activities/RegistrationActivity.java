/*
 * Registration screen that hosts a RegistrationFragment and keeps its values in a
 * RegistrationState task fragment, which the base class finds again by tag when the activity is
 * recreated. Request resolution and UI callbacks go to the content fragment first and fall back to
 * the base class only when the fragment returns null. setMessage and setBusy2 write into the state
 * that getHeader and isReady read back. A back press while a favorite is pending sends an
 * analytics event before the normal back handling.
 */
package com.elmerel.common.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.elmerel.common.R;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.fragments.RegistrationFragment;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.FavoriteTask;

public class RegistrationActivity extends BaseDrawerActivity
    implements RegistrationFragment.RegistrationHost {
    /**
     * Tag for the debug log written in onBackPressed.
     */
    String logTag = "RegistrationActivity";

    /**
     * The base class creates this through getTaskFragmentClass by calling its public no-argument
     * constructor, so it must stay public and static with an empty constructor. Both fields start
     * at their defaults (null and false) until setMessage or setBusy2 writes them.
     */
    public static class RegistrationState extends TaskFragment {
        public String email;
        public boolean newsletterOptIn;
    }


     /**
      * Resolver that asks the content fragment's fragmentResolver first and uses the base
      * TaskFragmentFactory, which goes through LoginHelper.requestRouter, only when that returns
      * null. It reads contentFragment, so it must not be used before onCreate has assigned it.
      */
     TaskFragmentFactory taskStateFactory = new TaskFragmentFactory() {
        @Override
        public TaskClient resolve(TaskFragment client, long requestId) {
            TaskClient handler = contentFragment.fragmentResolver.resolve(client, requestId);
            if (handler == null)
                return super.resolve(client, requestId);
            return handler;
        }
    };

    @Override
    public TaskFragmentFactory getTaskFactory() {
       return taskStateFactory;
    }


    @Override
    protected Class<? extends TaskFragment> getTaskFragmentClass() {
       return RegistrationState.class;
    }

    @Override
    public String getHeader() {
        // Returns the value last stored by setMessage, or null if setMessage has not been called
        // yet.
        RegistrationState registrationState = (RegistrationState) getTaskFragment();
        return registrationState.email;
    }

    @Override
    public UiCallback getCallbackFor(int requestCode) {
        // Same fallback order as the resolver: the fragment's action for this code wins; otherwise
        // the base lookup applies (code 100 goes to the base listener, then the LoginHelper
        // pending callback, then the task fragment's stored callback).
        UiCallback callback = contentFragment.getActionFor(requestCode);
        if (callback == null) {
            return super.getCallbackFor(requestCode);
        }
        return  callback;
    }

    @Override
    protected String attachTaskFragment() {
        return getResources().getString(R.string.RegistrationActivityTitle);
    }

    @Override
    protected void createSearchBar(Menu menu) {
        super.createSearchBar(menu);
        // The base class creates the search bar first, and then it is hidden, so this screen never
        // shows it.
        searchView.setVisibility(View.GONE);
    }

    @Override
    protected String resumeTracking() {
        return "";
    }

    @Override
    protected void reportNetworkError() {

    }

    /**
     * The busy flag is kept in newsletterOptIn, which isReady reads back, so isReady reports the
     * last value passed here and is false before any call.
     */
    @Override
    public void setBusy2(boolean busy) {
        ((RegistrationState)getTaskFragment()).newsletterOptIn = busy;
    }

    /**
     * Stores the message in the state's email field, which getHeader returns.
     */
    @Override
    public void setMessage(String message) {
        ((RegistrationState)getTaskFragment()).email = message;
    }

    @Override
    public boolean isReady() {
        return ((RegistrationState)getTaskFragment()).newsletterOptIn;
    }



    @Override
    public void onBackPressed() {
        // The analytics category and action are static fields, so they must be set before
        // sendEvent. The event is sent only for a pending favorite, and super.onBackPressed runs
        // either way.
        FavoriteTask.PendingFavorite favoriteItem = FavoriteTask.extractPendingFavorite(this);
        if (favoriteItem!=null && favoriteItem.isPending) {
            Analytics.category = Analytics.ScreenNames.userManagment;
            Analytics.action = Analytics.ActionNames.userManagmentAction;
            Analytics.sendEvent(Analytics.EventNames.favoriteLoginPopupClickedRegisterThenClosed);
            Log.d(logTag, "Google Analytics - FavoriteLoginPopupClickedRegisterThanClosedByUser");
        }
        super.onBackPressed();
    }

    RegistrationFragment contentFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already in effect while the base onCreate runs.
        setBannerEnabled(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registration_activity);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A new fragment is created and added on every onCreate. Its host is set before the
        // transaction, and the contentFragment field is assigned here before the resolver or
        // getCallbackFor can use it.
        contentFragment = new RegistrationFragment();
        contentFragment.host = this;
        transaction.add(R.id.mainLayout, contentFragment);
        transaction.commit();

    }
}
