/*
 * Hosts the flash-card screen and hands almost everything to a FlashCardPager. onCreateView
 * inflates the layout, looks up the pager, progress bar, index label, three display-mode radio
 * buttons and two containers, and builds the pager from them. The public paging methods and the
 * lifecycle callbacks then forward to that pager, and saved state passes through it in both
 * directions. The pager exists only after onCreateView, so setCurrentItem, getCardCount,
 * scrollToItem and onSaveInstanceState rely on the view having been created.
 */
package com.weltevex.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.BaseFragment;
import com.weltevex.res.R;
import com.weltevex.modules.PagerContainer;
import com.weltevex.quiz2.QuizMarker;
import com.weltevex.views.FlashCardPager;

public class FlashCardFragment extends BaseFragment {

    FlashCardPager presenter;

    @Override
    protected void refreshData() {

    }

    public void setCurrentItem(int itemNo, boolean smooth) {
        presenter.selectPage(itemNo, smooth);
    }

    public int getCardCount() {
        return presenter.getPageCount();
    }

    /**
     * Moves by item id rather than by position, unlike setCurrentItem.
     */
    public void scrollToItem(int itemId, boolean smooth) {
        presenter.selectPageById(itemId, smooth);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flash_card_activity, container, false);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.flashCardPager);
        TextView txtItemIndex = (TextView) view.findViewById(R.id.txtItemIndex);
        RadioButton btnShowEn = (RadioButton) view.findViewById(R.id.btnShowEn);
        RadioButton btnShowTranslation = (RadioButton) view.findViewById(R.id.btnShowTranslation);
        RadioButton btnShowAll = (RadioButton) view.findViewById(R.id.btnShowAll);
        PagerContainer pagerContainer = (PagerContainer) view.findViewById(R.id.flashCardPagerContainer);
        LinearLayout flashCardBoardContainer = (LinearLayout) view.findViewById(R.id.flashCardBoardContainer);

        // Null when the hosting activity is not a QuizMarker; the pager receives it as is.
        QuizMarker listener = getActivity() instanceof QuizMarker ? (QuizMarker) getActivity() : null;

        presenter = new FlashCardPager(getActivity().getSupportFragmentManager(), -999, getActivity(), progressBar, viewPager, txtItemIndex, btnShowEn, btnShowTranslation, btnShowAll, pagerContainer, flashCardBoardContainer, listener);

        // Only a rebuild after state loss has a Bundle; a fresh screen skips restoring.
        if (savedInstanceState != null) presenter.restoreState(savedInstanceState);

        final ViewGroup bottomBannerLayout = (ViewGroup) view.findViewById(R.id.bottomBannerLayout);
        setupAdView(bottomBannerLayout, inflater);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded so a pause before the view was ever created does nothing.
        if (this.presenter != null)
            this.presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks flash cards as the current analytics action each time the screen returns to the
        // foreground.
        Analytics.action = Analytics.ActionNames.flashCardAction;
        if (this.presenter != null)
            this.presenter.animateIn();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.presenter.saveState(outState);
    }

}
