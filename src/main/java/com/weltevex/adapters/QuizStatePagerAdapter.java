/*
 * Pages through the quiz controller's item list with one FlashCardItemFragment per item, built on
 * FragmentStatePagerAdapter, which removes fragments that leave the window and keeps only their
 * saved state. The fragments array tracks the pages that currently exist, so getFragment returns
 * null for the others. Pages are matched by position, since no item ID is supplied.
 * getItemPosition drops pages whose position is now past the end or whose word no longer matches.
 */
package com.weltevex.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.elmerel.common.models.QuizItemModel;
import com.weltevex.fragment.FlashCardItemFragment;
import com.weltevex.quiz2.FragmentProvider;
import com.weltevex.quiz3.BaseQuizController;

public class QuizStatePagerAdapter extends FragmentStatePagerAdapter implements FragmentProvider
{
    private SparseArray<FlashCardItemFragment> fragments;
    
	private BaseQuizController dictionary;

	public QuizStatePagerAdapter(FragmentManager fm, BaseQuizController dictionary)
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
		FlashCardItemFragment fragment = new FlashCardItemFragment(item, position, position == (getCount() - 1));
		return  fragment;
	}

	/**
	 * This and the next four overrides only defer to FragmentStatePagerAdapter.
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
		// Any exception while reading the list, such as a missing model, is reported as zero
		// pages.
		try{
			return dictionary.listModel.ListDictionaryItem.size();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				return 0;
				
			}
		
			
	}
	@Override
	public int getItemPosition(Object object) {
		// With getCount at zero, every existing page fails the bound check below and is dropped.
		int resId = super.getItemPosition(object);
		FlashCardItemFragment fragment = ((FlashCardItemFragment)object);
		// A page past the end of a shrunk list is dropped.
		if (fragment.position >= getCount()) {
			return POSITION_NONE;
		}
		// A mismatch returns POSITION_NONE so the ViewPager discards the page and asks getItem for
		// a fresh one.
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
	     Object instantiateItem = super.instantiateItem(container, position);
	     // The cast assumes every page is a FlashCardItemFragment, which getItem provides for new
	     // pages.
	     fragments.put(position, (FlashCardItemFragment)instantiateItem);
	     return instantiateItem;
	}

	
}
