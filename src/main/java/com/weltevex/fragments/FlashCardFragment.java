/*
 * Runs the flash-card screen. onCreateView inflates the layout and finds the progress bar, the
 * pager, the index label, three radio buttons and two containers, then passes them all to a
 * FlashCardView, which does the work. After that, the fragment passes lifecycle calls, saved state
 * and position queries on to that view. Only onPause and onResume check the view for null. The
 * other delegating methods need onCreateView to have run first.
 */
package com.weltevex.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmerel.common.modules.BaseFragment;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.weltevex.modules.PagerContainer;
import com.weltevex.observers.IActivityRenew;
import com.weltevex.views.FlashCardView;
import com.weltevex.wordgames.R;

public class FlashCardFragment extends BaseFragment {

    /**
     * Set only in onCreateView, so it stays null until the view hierarchy exists.
     */
    FlashCardView _FlashCardView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View flashCardView = inflater.inflate(R.layout.flash_card_activity,container,false);

        // The list id is fixed at -999 here; the fragment reads no argument to choose another
        // list.
        int pListId = -999;

        ProgressBar myProgressBar = (ProgressBar)flashCardView.findViewById(R.id.myProgressBar);

        ViewPager flashCardPager = (ViewPager)flashCardView.findViewById(R.id.flashCardPager);

        TextView txtItemIndex = (TextView)flashCardView.findViewById(R.id.txtItemIndex);
        RadioButton btnShowEn =(RadioButton)flashCardView.findViewById(R.id.btnShowEn);
        RadioButton btnShowTranslation = (RadioButton)flashCardView.findViewById(R.id.btnShowTranslation);
        RadioButton btnShowAll = (RadioButton)flashCardView.findViewById(R.id.btnShowAll);

        PagerContainer flashCardPagerContainer =(PagerContainer)flashCardView.findViewById(R.id.flashCardPagerContainer);
        LinearLayout flashCardBoardContainer =(LinearLayout)flashCardView.findViewById(R.id.flashCardBoardContainer);

        // An activity that does not implement IActivityRenew is passed on as null rather than
        // causing a cast failure.
        IActivityRenew pActivityRenew =  getActivity() instanceof IActivityRenew ? (IActivityRenew)getActivity() : null;
        _FlashCardView = new FlashCardView(
                getActivity().getSupportFragmentManager(),
                pListId,
                getActivity(),
                myProgressBar,
                flashCardPager,
                txtItemIndex,
                btnShowEn,
                btnShowTranslation,
                btnShowAll,
                flashCardPagerContainer,
                flashCardBoardContainer,
                pActivityRenew

        );

        //Restore state
        if(savedInstanceState != null){
            // Restoring happens after construction, so the saved values go into the new
            // FlashCardView; a first creation has no Bundle and skips this.
            _FlashCardView.restoreState(savedInstanceState);
        }

        // Hands the banner layout to the base class's initBottomSection.
        initBottomSection((ViewGroup)flashCardView.findViewById(R.id.bottomBannerLayout), inflater);

        return flashCardView;
    }
    /**
     * Throws NullPointerException if called before onCreateView has built the view.
     */
    public void setStartPosition(int pPosition) {
        _FlashCardView.setStartPosition(pPosition);
    }
    public void setStartPositionInMelingoID(int pMelingoId) {
        _FlashCardView.setStartPositionInMelingoId(pMelingoId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(_FlashCardView != null) {
            _FlashCardView.onPause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // GAAction is a static field, so setting it on each resume leaves it holding whichever
        // screen resumed last.
        GoogleAnalyticsHelper.GAAction = GoogleAnalyticsHelper.AnalyticsAction.FlashCardAction;
        if(_FlashCardView != null) {
            _FlashCardView.onResume();
        }
    }

    public int getItemsSize() {
        return _FlashCardView.getItemsSize();
    }

    public int getCurrentPosition()
    {
        return _FlashCardView.getCurrentPosition();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view writes its own state after the base fragment's, into the same Bundle.
        _FlashCardView.onSaveInstanceState(outState);
    }
}
