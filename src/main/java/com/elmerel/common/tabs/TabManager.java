/*
 * Shows one fragment per TabHost tab in a container view, creating each tab's fragment on first
 * selection and detaching or reattaching it afterwards. addTab records a TabInfo per tag.
 * onTabChanged, registered in the constructor, swaps fragments in one transaction and runs it at
 * once. It then reports analytics and, for private lists, saves the shown tab in shared
 * preferences.
 */
package com.elmerel.common.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.SharedPrefs;

import java.util.HashMap;

public class TabManager implements TabHost.OnTabChangeListener {
    private boolean isPrivateList;
    private final TabHost tabHost;
    private final FragmentActivity activity;
    private final int containerId;
    private final HashMap<String, TabInfo> tabInfos = new HashMap<String, TabInfo>();
    TabInfo currentTab;

    /**
     * Starts true, so tab selections are treated as programmatic and skip the tab change event
     * until a caller clears the flag.
     */
    public boolean selectingTabsInCode = true;

    /**
     * Returns null for an unknown tag, or for a tab whose fragment has not yet been created or
     * found by addTab.
     */
    public Fragment getFragment(String ft) {
        Fragment f = null;
        TabInfo ti = tabInfos.get(ft);
        if (ti == null)
            f = null;
        else
            f = ti.fragment;

        return f;
    }

    public TabManager(FragmentActivity activity, TabHost tabHost, int containerId, boolean isPrivateList) {
        this.activity = activity;
        this.tabHost = tabHost;
        this.containerId = containerId;
        this.tabHost.setOnTabChangedListener(this);

        this.isPrivateList = isPrivateList;
    }

    public void setTabViewFocus(android.view.View v, boolean updateImage) {
    }

    static final class TabInfo {
        private final String tag;
        private final Class<?> clazz;
        private final Bundle args;
        private Fragment fragment;

        TabInfo(String _tag, Class<?> _class, Bundle _args) {
            tag = _tag;
            clazz = _class;
            args = _args;
        }
    }

    /**
     * Gives the TabHost a zero-size empty view, because the real content is the fragment placed in
     * the container.
     */
    static class DummyTabContentFactory implements TabHost.TabContentFactory {
        private final Context context;
        
        public DummyTabContentFactory(Context context) {
            this.context = context;

        }
        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabContentFactory(activity));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, clss, args);
        // A fragment with this tag may already exist, for example after the activity is recreated;
        // it is detached so that only the selected tab's fragment shows.
        info.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);

        if (info.fragment != null && !info.fragment.isDetached()) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.detach(info.fragment);
            ft.commit();
        }

        // Registered before tabHost.addTab, because the TabHost may select its first tab during
        // addTab and call onTabChanged with this tag.
        tabInfos.put(tag, info);
        tabHost.addTab(tabSpec);
    }

    private View currentView;

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = this.tabInfos.get(tabId);
        if (currentTab != newTab) {
            FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
            if (currentTab != null) {
                if (currentTab.fragment != null) {
                    currentTab.fragment.onPause();
                    ft.detach(currentTab.fragment);
                }
            }
            if (newTab != null) {
                // On first selection the fragment is instantiated from its class and args and
                // added under the tab's tag, which addTab's lookup can find later.
                if (newTab.fragment == null) {
                    newTab.fragment = Fragment.instantiate(activity, newTab.clazz.getName(), newTab.args);
                    ft.add(containerId, newTab.fragment, newTab.tag);
                } else {
                    ft.attach(newTab.fragment);
                    newTab.fragment.onResume();
                }
            }

            currentTab = newTab;

            setTabViewFocus(tabHost.getCurrentTabView(), true);
            if (currentView != null) {
                setTabViewFocus(currentView, false);
            }
            // Kept so that the next change can pass this view to setTabViewFocus with false.
            currentView = tabHost.getCurrentTabView();

            ft.commit();

            if (!selectingTabsInCode) {

                Analytics.sendEvent(Analytics.ScreenNames.quiz, Analytics.ActionNames.flashCardTabChangeAction, tabId);
                Log.d("FlashCardTabChangeAction", tabId);
            }

            // Runs the committed transaction now instead of later, so the new fragment is attached
            // when this method returns.
            activity.getSupportFragmentManager().executePendingTransactions();

            Analytics.sendScreenView(tabId);

            if (isPrivateList) {
                SharedPrefs.putString("PREF_LAST_PRIVATE_LIST_TAB_SHOWN", tabId);
            }
        }
    }
}
