/*
 * Drives a ViewPager of flash-card fragments along with a page counter, a loading bar and three
 * radio buttons that choose a display mode stored under the "isTranslationVisible" preference. The
 * constructor creates a BaseQuizController (passing itself as the Refreshable), restores or seeds
 * the mode, and calls reload() if the controller is already loaded. reload() picks an adapter,
 * wires listeners and resets to page 0. Scroll callbacks rescale the current and adjacent cards
 * and push the selected mode into them, and the radio listener saves a new mode and applies it to
 * the current card and its neighbours. Every fragment lookup casts adapter to FragmentProvider, so
 * reload() must have run before any paging method is used.
 */
package com.weltevex.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.EntranceAnimator;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.adapters.QuizPagerAdapter;
import com.weltevex.adapters.QuizStatePagerAdapter;
import com.weltevex.fragment.FlashCardItemFragment;
import com.weltevex.resources.AppResources;
import com.weltevex.modules.PagerContainer;
import com.weltevex.quiz2.FragmentProvider;
import com.weltevex.quiz2.QuizMarker;
import com.weltevex.quiz2.Refreshable;
import com.weltevex.quiz3.BaseQuizController;

public class FlashCardPager implements Refreshable{
  
	/**
	 * Supplies itemCount, isLoaded and the list model used by selectPageById; it receives this
	 * pager as its Refreshable.
	 */
	private BaseQuizController resources;
	private QuizMarker callbacks;
	public ViewPager viewPager;
	/**
	 * 0, 1 and 2 correspond to firstRadio, secondRadio and thirdRadio; it is re-read from
	 * preferences in several places, so the stored value is the source of truth.
	 */
	private int selectedMode;
	public TextView pageIndicator;
	public ProgressBar loadingBar;
	public RadioButton firstRadio;
	public RadioButton secondRadio;
	public RadioButton thirdRadio;
	public  LinearLayout radioContainer;
	public PagerContainer pagerContainer;
	private FragmentManager fragmentManager;
	private String totalPagesText;
	private Context context;
	/**
	 * Static, so every FlashCardPager instance shares it; saveState writes it and reload() puts it
	 * back to 0.
	 */
	public static int currentPosition = 0;
	private Handler handler = new Handler();
	/**
	 * Null until reload() runs; getCurrentFragment, updatePageIndicator, updateAdjacentPages and
	 * updateNeighbors all cast it without a check.
	 */
	private PagerAdapter adapter;

	public FlashCardPager(FragmentManager fragmentManager,
	    		  			  int listIndex,
	    		  			  Context context,
	    		  			  ProgressBar loadingBar,
	    		  			  ViewPager mainPager,
	    		  			  TextView pageIndicator,
	    		  			  RadioButton btnLearnRadio,
	    		  			  RadioButton btnRecallRadio,
	    		  			  RadioButton btnGalleryRadio,
	    		  			  PagerContainer pagerContainer,
	    		  			  LinearLayout radioGroup,
	    		  			  QuizMarker callbacks)
	{
		this.fragmentManager = fragmentManager;
		resources = new BaseQuizController(listIndex, context, this);
		this.loadingBar = loadingBar;
		this.loadingBar.setVisibility(View.VISIBLE);
		viewPager = mainPager;
		this.callbacks = callbacks;
		this.pageIndicator = pageIndicator;
		firstRadio = btnLearnRadio;
		secondRadio = btnRecallRadio;
		thirdRadio = btnGalleryRadio;
		this.context = context;
		this.pagerContainer = pagerContainer;
		radioContainer = radioGroup;
		
		// On first run the mode defaults to 0 when Utilities.isLanguageSupported is true and to 2
		// otherwise, and it is saved at once so later reads with default 0 see the chosen value.
		if(!SharedPrefs.contains("isTranslationVisible")){
			selectedMode = Utilities.isLanguageSupported(this.context) ?  0 : 2;
			SharedPrefs.putInt("isTranslationVisible", selectedMode);
		}
		else{
			selectedMode = SharedPrefs.getIntOrMissing("isTranslationVisible");
		}
		updateRadioButtons();

		// If the data is not yet loaded, the pager has no adapter and the loading bar stays
		// visible until reload() is called.
		if (resources.isLoaded){
			reload();
		}
		
		expandTouchArea(thirdRadio);
		expandTouchArea(secondRadio);
		expandTouchArea(firstRadio);

	}
	
	/**
	 * Scales the card at position by 1 - positionOffset and both neighbours by positionOffset, so
	 * the leaving card shrinks as the next one grows; e.g. offset 0.3 gives 0.7 for position and
	 * 0.3 for position ± 1. Missing fragments are skipped, and position - 1 is only looked up when
	 * position > 0.
	 */
	private void updateAdjacentPages(final int position, final float positionOffset) 
	{			
		final FragmentProvider provider = (FragmentProvider)adapter;
		FlashCardItemFragment fragment = (FlashCardItemFragment) provider.getFragment(position);
		if (fragment != null){
			fragment.setScale(1 - positionOffset);
		}
		
		FlashCardItemFragment fragment2 = (FlashCardItemFragment) provider.getFragment(position + 1);
		if (fragment2 != null){
			fragment2.setScale(positionOffset);
		}
		
		if (position > 0){
			FlashCardItemFragment fragment3 = (FlashCardItemFragment) provider.getFragment(position - 1);
			if (fragment3 != null){
				fragment3.setScale(positionOffset);
			}
		}
	}

	
	/**
	 * Posted so the hit rect is read after layout. It widens the button's touch area by 30 dp on
	 * each side through a TouchDelegate on its parent, which is set only when the parent is a
	 * View.
	 */
	private void expandTouchArea(final RadioButton button){
		button.post(new Runnable() {
	        @Override
	        public void run() {
	            Rect rect = new Rect();
	            button.getHitRect(rect);         
	            float px = Utilities.dpToPx(context, 30);
	            rect.right += px;
	            rect.bottom += px;
	            rect.left -= px;
	            rect.top -= px;            
	            TouchDelegate touchDelegate = new TouchDelegate(rect , button);
	            if(View.class.isInstance(button.getParent())) 
	                ((View)button.getParent()).setTouchDelegate( touchDelegate );
	        }
	    });
	}
	
	/**
	 * Starts the controller, slides the pager up from the bottom with the overshoot interpolator,
	 * then calls onResume directly on the current card so it refreshes.
	 */
	public void animateIn() {
		resources.onStart();
		
		EntranceAnimator enter = new EntranceAnimator(0, 500, 50, pagerContainer);
		enter.setInterpolator(AppResources.AnimIds.my_overshoot_interpolator);
		enter.addView(viewPager, EntranceAnimator.Direction.Bottom);	
		enter.start();	
		
		Fragment fragment = getCurrentFragment();
		if (fragment != null){
			fragment.onResume();			
		}
	}		

	/**
	 * Shows the one-based page over the total from reload(); e.g. pos 2 with 10 items shows
	 * "3/10". When a fragment exists at pos, selectedMode is refreshed from preferences first.
	 */
	public void updatePageIndicator(int pos){
		
		FragmentProvider provider = (FragmentProvider)adapter;
		Fragment fragment = provider.getFragment(pos);
		if (fragment != null){
			selectedMode = SharedPrefs.getInt("isTranslationVisible", 0);
		}
		String pageIndicatorText = String.valueOf(pos + 1) + "/" + totalPagesText;
		pageIndicator.setText(pageIndicatorText);
	}
	
	/**
	 * -999 means "no page" and does nothing. A non-smooth jump sets scales directly with offset 0,
	 * giving the target card full size and its neighbours 0.
	 */
	public void selectPage(int position, boolean smooth)
	{
		if (position != -999){
			viewPager.setCurrentItem(position, smooth);					
			currentPosition = position;
			if(smooth == false)
			{
				updateAdjacentPages(currentPosition,0);
			}
			updateRadioButtons();			
			updatePageIndicator(position);
		}
	}

	/**
	 * Pairs with restoreState through the "currentPosition" key.
	 */
	public void saveState(Bundle outState) 
	{
		outState.putInt("currentPosition", currentPosition);		
	}
	
	public void onPause(){
		resources.onStop();
	}
	
	
	/**
	 * Turns an item id into a page index through the list model's map and selects it only when the
	 * index is below the item list size.
	 */
	public void selectPageById(int id, boolean smooth){
		int id2 = resources.listModel.MelingoIdToIndexMap.get(id);
		if (id2 < resources.listModel.ListDictionaryItem.size()) {
			selectPage(id2, smooth);
		}		
	}
		
	/**
	 * Jumps without animation; Bundle.getInt yields 0 when the key is absent.
	 */
	public void restoreState(Bundle bundle) 
	{
		int position = bundle.getInt("currentPosition");
		selectPage(position, false);
	}
	
	/**
	 * Clears all three buttons, then checks only the one matching the stored mode; any other value
	 * leaves none checked.
	 */
	protected void updateRadioButtons()
	{
		firstRadio.setChecked(false);
		secondRadio.setChecked(false);
		thirdRadio.setChecked(false);

		selectedMode = SharedPrefs.getInt("isTranslationVisible", 0);
		switch (selectedMode) {
		case 0:
			firstRadio.setChecked(true);
			break;
		case 1:
			secondRadio.setChecked(true);
			break;
		case 2:
			thirdRadio.setChecked(true);
			break;
		default:
			break;
		}
		firstRadio.invalidate();
		secondRadio.invalidate();
		thirdRadio.invalidate();
	}
	
	
	public Fragment getCurrentFragment()
	{
		FragmentProvider provider = (FragmentProvider)adapter;
		return provider.getFragment(currentPosition);
	}	
	
	public int getPageCount(){
		return resources.itemCount;
	}
	/**
	 * More than one item uses QuizPagerAdapter, and 0 or 1 items use QuizStatePagerAdapter. The
	 * loading bar is hidden and the radio listeners are attached here, so radios do nothing before
	 * the first reload.
	 */
	@Override
	public void reload() {
		totalPagesText = String.valueOf(resources.itemCount);
        
        if (resources.itemCount > 1){
            adapter = new QuizPagerAdapter(fragmentManager, resources);
        }
        else{
        	adapter = new QuizStatePagerAdapter(fragmentManager, resources);        	
        }
		loadingBar.setVisibility(View.GONE);					
		secondRadio.setOnClickListener(radioClickListener);			
		firstRadio.setOnClickListener(radioClickListener);			
		thirdRadio.setOnClickListener(radioClickListener);					
		// Posted so the width is known. The margin is -(width - 2·pad)·0.1 + pad/2 in integer
		// pixels, which is negative so side cards overlap; e.g. width 1000 and pad 100 gives -80 +
		// 50 = -30.
		viewPager.post(new Runnable(){
			@Override
			public void run(){
				int pad = viewPager.getPaddingLeft();						
				float offset = -((viewPager.getWidth() - (pad*2)) * 0.1f);                        
				float margin = (offset) + pad / 2;
				viewPager.setPageMargin((int) margin);
			}
		});						
		// Keeps up to four pages on each side attached, so neighbour lookups for scaling and mode
		// updates can find them.
		viewPager.setOffscreenPageLimit(4);
		// Lets the side pages draw inside the pager's padding, so they peek in beside the current
		// card.
		viewPager.setClipToPadding(false);			
		// Page events are delivered through the PagerContainer field rather than being registered
		// on viewPager here.
		pagerContainer.pageChangeListener = pageChangeListener;
		viewPager.setAdapter(adapter);						
		currentPosition = 0;
		updatePageIndicator(currentPosition);				
	}
	
	
	 private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
	
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			updateAdjacentPages(position, offset);
		}
	
		@Override
		public void onPageScrollStateChanged(int state)
		{				
			// Each state change re-reads the current item and updates the counter. Dragging and
			// idle push the mode to the neighbours, while only idle also applies it to the current
			// card.
			currentPosition = viewPager.getCurrentItem();
			Log.d("onPageScrollStateChanged", String.valueOf(currentPosition));
			updatePageIndicator(currentPosition);		
			if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE){
				updateNeighbors();
	    }
	    if (state == ViewPager.SCROLL_STATE_IDLE){
	      FragmentProvider provider = (FragmentProvider)adapter;
	      FlashCardItemFragment fragment = (FlashCardItemFragment) provider.getFragment(currentPosition);
	      if (fragment != null) {
	      	fragment.setAnswerState(selectedMode);							
	      }
	    }					
		}
	
		@Override
		public void onPageSelected(int position) {
			// Logs the selected page and sends a swipe analytics event with the position appended
			// to its name.
			Log.d("onPageSelected", "onPageSelected " + String.valueOf(position));
			Analytics.sendEvent(Analytics.ScreenNames.quiz, Analytics.ActionNames.flashCardAction,
					                Analytics.EventNames.flashCardSwipe + String.valueOf(position));
		}
			};		
			
	 /**
	  * Unchecks all radios, checks the clicked one and maps it to 0, 1 or 2. It then saves the
	  * mode, applies it to the current card (which must be a FlashCardItemFragment) and updates
	  * the neighbours through updateNeighbors.
	  */
	 private View.OnClickListener radioClickListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			
			selectedMode = -999;
			
			firstRadio.setChecked(false);
			secondRadio.setChecked(false);
			thirdRadio.setChecked(false);
			
			if (v.equals(firstRadio)){
				selectedMode = 0;
		firstRadio.setChecked(true);
	}
	else if (v.equals(secondRadio)) {
		selectedMode = 1;
		secondRadio.setChecked(true);
	}
	else if (v.equals(thirdRadio)) {                                                
		 selectedMode = 2;
		thirdRadio.setChecked(true);
	}
	
	SharedPrefs.putInt("isTranslationVisible", selectedMode);
	
	         ((FlashCardItemFragment)getCurrentFragment()).setAnswerState(selectedMode);
	 			updateNeighbors();
	 
	 		}
	 	};
	 
	 	/**
	 	 * Syncs currentPosition with the pager, then applies selectedMode to the cards at
	 	 * currentPosition + 1 and, when currentPosition > 0, currentPosition - 1; callers handle
	 	 * the current card themselves.
	 	 */
	 	protected void updateNeighbors()
		{
			currentPosition = viewPager.getCurrentItem();
			FragmentProvider provider = (FragmentProvider)adapter;
			FlashCardItemFragment fragment = (FlashCardItemFragment) provider.getFragment(currentPosition + 1);
			if (fragment != null)
			{                
				fragment.setAnswerState(selectedMode);
			}
		
			if (currentPosition > 0)
			{
				FlashCardItemFragment frag = (FlashCardItemFragment) provider.getFragment(currentPosition - 1);
				if (frag != null)
				{                
					frag.setAnswerState(selectedMode);
				}
	}
}
	 
	 }
