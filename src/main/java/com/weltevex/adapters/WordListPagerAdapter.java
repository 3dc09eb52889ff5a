/*
 * Pages through word list metadata with one WordListItemFragment per list, kept alive by
 * FragmentPagerAdapter and handed the shared callback. The fragments array mirrors the pages
 * currently instantiated, so getFragment can return the live fragment for a position. A reused
 * fragment may hold an older model, so instantiateItem pushes the current list entry into it on
 * every call.
 */
package com.weltevex.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.elmerel.common.models.WordListsMetaDataModel;
import com.weltevex.fragment.WordListItemFragment;
import com.weltevex.quiz2.FragmentProvider;
import com.weltevex.views.WordListMetaDataView;

import java.util.List;

public class WordListPagerAdapter extends FragmentPagerAdapter implements FragmentProvider
{
    private SparseArray<WordListItemFragment> fragments;
    private List<WordListsMetaDataModel> wordLists = null;
	private WordListMetaDataView callback;

	public WordListPagerAdapter(FragmentManager fm, List<WordListsMetaDataModel> dictionary, WordListMetaDataView callback)
	{
		super(fm);
		wordLists = dictionary;
		fragments = new SparseArray<WordListItemFragment>();
		this.callback = callback;
	}
	
	// creates the fragment for the given page
	@Override
	public Fragment getItem(int position) 
	{
		WordListsMetaDataModel item = wordLists.get(position);
		WordListItemFragment fragment = new WordListItemFragment(item, position, callback);
		return  fragment;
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
			return wordLists.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	     Object instantiateItem = super.instantiateItem(container, position);
	     
	     fragments.put(position, (WordListItemFragment)instantiateItem);
	     
	     {
	    	 final WordListItemFragment wordListItemFragment =  (WordListItemFragment)instantiateItem; 
	    	 // setModel only rebuilds the card when the model is a different object, so
	    	 // re-instantiating an unchanged page keeps its card.
	    	 wordListItemFragment.setModel(wordLists.get(position));
	     }
	   	return instantiateItem;
	}

	
}
