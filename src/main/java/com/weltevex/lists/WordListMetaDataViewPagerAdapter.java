/*
 * Feeds the word list metadata pager with one WordListMetaItemPagerFragment per list entry. Each
 * fragment is given its position and the shared WordListsMetaDataView. instantiateItem and
 * destroyItem keep a position-keyed record of the attached fragments, which getFragmentByPosition
 * returns.
 */
package com.weltevex.lists;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.elmerel.common.models.WordListsMetaDataModel;
import com.weltevex.fragments.WordListMetaItemPagerFragment;
import com.weltevex.observers.IPagerAdatperHelper;
import com.weltevex.views.WordListsMetaDataView;

import java.util.List;

public class WordListMetaDataViewPagerAdapter extends FragmentStatePagerAdapter implements IPagerAdatperHelper {

    /**
     * The caller's list object is kept, not copied, so getCount and getItem see later changes to
     * it.
     */
    private List<WordListsMetaDataModel> _ListWordListsMetaData = null;

    private SparseArray<WordListMetaItemPagerFragment> _lstWordListMetaItemFragment;
    private WordListsMetaDataView _WordListsMetaDataView;

    public WordListMetaDataViewPagerAdapter(FragmentManager fm, List<WordListsMetaDataModel> pListWordListsMetaData, WordListsMetaDataView wordListsMetaDataView) {
        super(fm);

        _ListWordListsMetaData = pListWordListsMetaData;
        _lstWordListMetaItemFragment = new SparseArray<WordListMetaItemPagerFragment>();
        _WordListsMetaDataView = wordListsMetaDataView;
    }

    @Override
    public Fragment getItem(int position) {

        WordListsMetaDataModel wordListsMetaData = _ListWordListsMetaData.get(position);
        // The position passed in lets the fragment start scaled down when it is not the first
        // page.
        return new WordListMetaItemPagerFragment(wordListsMetaData, position, _WordListsMetaDataView);
    }

    @Override
    public int getCount() {
        return _ListWordListsMetaData.size();
    }

    @Override
    public Fragment getFragmentByPosition(int pos) {
        return _lstWordListMetaItemFragment.get(pos);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object returnedValue = super.instantiateItem(container, position);
        // The entry lasts until destroyItem; positions with no attached page return null from
        // getFragmentByPosition.
        _lstWordListMetaItemFragment.put(position, (WordListMetaItemPagerFragment)returnedValue);
        return returnedValue;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass destroys the page, so the record holds only live pages.
        _lstWordListMetaItemFragment.remove(position);
        super.destroyItem(container, position, object);
    }

}
