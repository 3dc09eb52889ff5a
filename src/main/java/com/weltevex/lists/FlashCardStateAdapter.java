/*
 * Supplies flash card fragments to a ViewPager from the controller's
 * ListQuizItemsModel.ListDictionaryItem list, built on FragmentStatePagerAdapter. That superclass
 * removes off-screen pages and keeps only their saved state, rather than detaching them. The class
 * defines no getItemId, so whether a page is replaced on notifyDataSetChanged depends on
 * getItemPosition alone. instantiateItem and destroyItem keep a position-keyed record of the
 * attached fragments for getFragmentByPosition.
 */
package com.weltevex.lists;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.elmerel.common.models.QuizItemModel;
import com.weltevex.fragments.FlashCardItemFragment;
import com.weltevex.observers.IPagerAdatperHelper;
import com.weltevex.quizcontrollers.WordListConroller;

public class FlashCardStateAdapter extends FragmentStatePagerAdapter implements IPagerAdatperHelper {

    /**
     * Keyed by pager position; holds only pages currently instantiated, so other positions return
     * null.
     */
    private SparseArray<FlashCardItemFragment> _lstFlashCardItemFragment;
    private WordListConroller _WordListConroller;

    public FlashCardStateAdapter(FragmentManager fm, WordListConroller pWordListConroller) {
        super(fm);

        _WordListConroller = pWordListConroller;
        _lstFlashCardItemFragment = new SparseArray<FlashCardItemFragment>();
    }

    @Override
    public Fragment getItem(int position) {

        // The list is read at call time, so a page created after the list changes shows the new
        // word at that index.
        QuizItemModel flashCardItemModel = _WordListConroller.ListQuizItemsModel.ListDictionaryItem.get(position);
        // The last flag marks only the final index; for example, in a 3-word list, position 2.
        FlashCardItemFragment flashCardItemFragment = new FlashCardItemFragment(flashCardItemModel, position, position == getCount()-1);

        return flashCardItemFragment;
    }

    @Override
    public int getItemPosition(Object object) {

        // The default is POSITION_UNCHANGED. It becomes POSITION_NONE when the stored position is
        // past the end of the list or the word at the stored position differs.
        int returnValue = super.getItemPosition(object);

        FlashCardItemFragment flashCardItemFragment = (FlashCardItemFragment)object;
        // A shorter list may no longer hold CurrentPosition; such a page is dropped.
        if (flashCardItemFragment.CurrentPosition >= getCount()) {
            return POSITION_NONE;
        }
        // The fragment's own word id, checked against the word now stored at its position.
        int melingoId = flashCardItemFragment.getMelingoId();

        // the word at this position changed, so the fragment must be recreated
        if (_WordListConroller.ListQuizItemsModel.ListDictionaryItem.get(flashCardItemFragment.CurrentPosition).MelingoID != melingoId) {
            Log.d("oNewIntent", "POSITION_NONE");
            returnValue = POSITION_NONE;
        }

        return returnValue;
    }

    @Override
    public int getCount() {
        return _WordListConroller.ListQuizItemsModel.ListDictionaryItem.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The cast requires every page from getItem to be a FlashCardItemFragment.
        Object returnedValue = super.instantiateItem(container, position);

        _lstFlashCardItemFragment.put(position, (FlashCardItemFragment)returnedValue);

        return returnedValue;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removed before the superclass drops the page, so the record never holds a destroyed
        // fragment.
        _lstFlashCardItemFragment.remove(position);

        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getFragmentByPosition(int pos) {
        return _lstFlashCardItemFragment.get(pos);
    }

    /**
     * This override and those below only delegate to the superclass.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        super.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }
}
