/*
 * Pages through the quiz controller's item list with one FlashCardItemFragment per item, kept
 * alive by FragmentPagerAdapter. The fragments array mirrors the pages that are currently
 * instantiated: it is filled in instantiateItem and cleared in destroyItem, so getFragment returns
 * the live fragment for a position or null. getItemId and getItemPosition together make a page
 * whose word changed get dropped and rebuilt.
 */
package com.weltevex.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.elmerel.common.models.QuizItemModel;
import com.weltevex.fragment.FlashCardItemFragment;
import com.weltevex.quiz2.FragmentProvider;
import com.weltevex.quiz3.BaseQuizController;

public class QuizPagerAdapter extends FragmentPagerAdapter implements FragmentProvider
{
    private SparseArray<FlashCardItemFragment> fragments;
    
	private BaseQuizController dictionary;

	public QuizPagerAdapter(FragmentManager fm, BaseQuizController dictionary)
	{
		super(fm);
		
		this.dictionary = dictionary;
		fragments = new SparseArray<FlashCardItemFragment>();
	}
	
	// creates the fragment for the given page
	@Override
	public Fragment getItem(int position) 
	{
		QuizItemModel item = dictionary.listModel.ListDictionaryItem.get(position);
		// The third argument flags the final page, e.g. position 9 of 10 items.
		FlashCardItemFragment fragment = new FlashCardItemFragment(item, position, position == (getCount() - 1));
		return  fragment;
	}

	/**
	 * This and the next four overrides only defer to FragmentPagerAdapter.
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return super.isViewFromObject(arg0, arg1);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		super.restoreState(arg0, arg1);
	}

	@Override
	public Parcelable saveState() {
		return super.saveState();
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
		
		super.destroyItem(container, position, object);
	}

	@Override
	public Fragment getFragment(int position) {
        return fragments.get(position);
    }
	@Override
	public int getCount() {
		return dictionary.listModel.ListDictionaryItem.size();
			
	}
	/**
	 * Example: MelingoID 5 at position 3 gives (5 << 32) | 3 = 21474836483; the ID is widened to
	 * long before shifting so its bits are kept.
	 */
	@Override
	public long getItemId(int position) {
		// The cached fragment's tag follows the word and its position, so a changed or moved word
		// gets a new fragment.
		return ((long) dictionary.listModel.ListDictionaryItem.get(position).MelingoID << 32) | position;
	}
	@Override
	public int getItemPosition(Object object) {
		// The super result is kept for items whose ID still matches, which leaves those pages in
		// place.
		int resId = super.getItemPosition(object);
		FlashCardItemFragment fragment = ((FlashCardItemFragment)object);
		// A page past the end of a shrunk list is dropped.
		if (fragment.position >= getCount()) {
			return POSITION_NONE;
		}
		// Compares the fragment's getItemId with the item now at its position; a mismatch returns
		// POSITION_NONE so the ViewPager destroys that page and calls getItem again.
		int meaningId = fragment.getItemId();
		QuizItemModel item = dictionary.listModel.ListDictionaryItem.get(fragment.position);
		if (item.MelingoID != meaningId)
		{
			Log.d("oNewIntent", "POSITION_NONE" );
			resId = POSITION_NONE;
		}
		return resId;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	     // super may return a fragment the FragmentManager already holds instead of a new one from
	     // getItem; either way it is recorded for getFragment.
	     Object instantiateItem = super.instantiateItem(container, position);
	     fragments.put(position, (FlashCardItemFragment)instantiateItem);
	     return instantiateItem;
	}

	
}
