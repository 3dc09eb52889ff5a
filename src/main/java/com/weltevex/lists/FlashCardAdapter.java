/*
 * Supplies flash card fragments to a ViewPager from the controller's
 * ListQuizItemsModel.ListDictionaryItem list. That list is read on every call, so the count and
 * the items follow changes made to it. instantiateItem and destroyItem keep a position-keyed
 * record of the pages currently attached, which getFragmentByPosition returns. getItemId and
 * getItemPosition together let notifyDataSetChanged swap out pages whose word moved or changed.
 */
package com.weltevex.lists;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.elmerel.common.models.QuizItemModel;
import com.weltevex.fragments.FlashCardItemFragment;
import com.weltevex.observers.IPagerAdatperHelper;
import com.weltevex.quizcontrollers.WordListConroller;

public class FlashCardAdapter extends FragmentPagerAdapter implements IPagerAdatperHelper {

    /**
     * Holds only pages between instantiateItem and destroyItem; any other position yields null.
     */
    private SparseArray<FlashCardItemFragment> _lstFlashCardItemFragment;
    private WordListConroller _WordListConroller;

    public FlashCardAdapter(FragmentManager fm, WordListConroller pWordListConroller) {
        super(fm);

        _WordListConroller = pWordListConroller;
        _lstFlashCardItemFragment = new SparseArray<FlashCardItemFragment>();
    }

    @Override
    public Fragment getItem(int position) {

        QuizItemModel flashCardItemModel = _WordListConroller.ListQuizItemsModel.ListDictionaryItem.get(position);
        // The last flag is true only at index getCount()-1; with 5 words, only position 4 is
        // marked last.
        FlashCardItemFragment flashCardItemFragment = new FlashCardItemFragment(flashCardItemModel, position, position == getCount()-1);

        return flashCardItemFragment;
    }

    @Override
    public int getItemPosition(Object object) {

        // PagerAdapter's default here is POSITION_UNCHANGED, so the page is kept unless a check
        // below overrides it.
        int returnValue = super.getItemPosition(object);

        FlashCardItemFragment flashCardItemFragment = (FlashCardItemFragment)object;
        // A fragment whose stored CurrentPosition is no longer a valid index into the shrunk list
        // is dropped.
        if (flashCardItemFragment.CurrentPosition >= getCount()) {
            return POSITION_NONE;
        }
        // This is the id the fragment was built with, compared against the word now at its stored
        // index.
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

    /**
     * Example: MelingoID 7 at position 3 gives (7 << 32) | 3 = 30064771075, with the word in the
     * high 32 bits and the position in the low 32.
     */
    @Override
    public long getItemId(int position) {
        // The cached fragment's tag follows the word and its position, so a changed or moved word
        // gets a new fragment.
        return ((long) _WordListConroller.ListQuizItemsModel.ListDictionaryItem.get(position).MelingoID << 32) | position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The superclass either reattaches the fragment found under this item id or calls getItem;
        // the cast requires every page to be a FlashCardItemFragment.
        Object returnedValue = super.instantiateItem(container, position);

        _lstFlashCardItemFragment.put(position, (FlashCardItemFragment)returnedValue);

        return returnedValue;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The entry is dropped before the superclass detaches the page, so getFragmentByPosition
        // stops returning it.
        _lstFlashCardItemFragment.remove(position);

        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getFragmentByPosition(int pos) {
        return _lstFlashCardItemFragment.get(pos);
    }

    /**
     * This override and those below only call the superclass and add no behaviour.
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
