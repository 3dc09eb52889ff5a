/*
 * Shows one word list's metadata as a pager page, choosing a personal or a public page view by
 * whether the list is private. The model and pager position come in through the three-argument
 * constructor. onSaveInstanceState stores them in the Bundle, and onCreateView reads them back
 * when a saved state exists, so a fragment rebuilt through the empty constructor still has them.
 * onCreateView must run before onResume or setVisibilityAndScale, because both use the page view
 * it creates.
 */
package com.weltevex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmerel.common.models.WordListsMetaDataModel;
import com.weltevex.views.PersonalWordListMetaItemPagerView;
import com.weltevex.views.PublicWordListMetaItemPagerView;
import com.weltevex.views.WordListMetaItemPagerViewBase;
import com.weltevex.views.WordListsMetaDataView;
import com.weltevex.wordgames.R;
import com.google.gson.Gson;

public class WordListMetaItemPagerFragment extends Fragment {

    private final static String STATE_WORD_LIST_ITEM_MODEL = "STATE_WORD_LIST_ITEM_MODEL";
    private final static String STATE_WORD_LIST_ITEM_CURRENT_POSTION = "STATE_WORD_LIST_ITEM_CURRENT_POSTION";

    private WordListsMetaDataModel _WordListsMetaDataItem;
    private View _WordListsMetaDataItemLayout;
    /**
     * Handed to the page view, but not written to the Bundle, so only the constructor sets it.
     */
    private WordListsMetaDataView _WordListsMetaDataView;

    /**
     * Null until onCreateView runs; onResume and setVisibilityAndScale both dereference it.
     */
    public WordListMetaItemPagerViewBase _WordListMetaItemPagerView;
    public int CurrentPosition;

    public WordListMetaItemPagerFragment() {
        super();
    }

    public WordListMetaItemPagerFragment(WordListsMetaDataModel pWordListsMetaDataModel, int pCurrentPosition, WordListsMetaDataView wordListsMetaDataView){
        _WordListsMetaDataItem = pWordListsMetaDataModel;
        CurrentPosition = pCurrentPosition;
        _WordListsMetaDataView = wordListsMetaDataView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A Bundle cannot hold the model object directly, so it is stored as a JSON string and
        // parsed back with Gson in onCreateView.
        Gson gson = new Gson();
        String _WordListsMetaDataItemString = gson.toJson(_WordListsMetaDataItem);

        outState.putString(STATE_WORD_LIST_ITEM_MODEL, _WordListsMetaDataItemString);
        outState.putInt(STATE_WORD_LIST_ITEM_CURRENT_POSTION, CurrentPosition);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no saved state, the values given to the constructor are used unchanged.
        if (savedInstanceState != null) {

            Gson gson = new Gson();
            _WordListsMetaDataItem = gson.fromJson(savedInstanceState.getString(STATE_WORD_LIST_ITEM_MODEL), WordListsMetaDataModel.class);
            CurrentPosition = savedInstanceState.getInt(STATE_WORD_LIST_ITEM_CURRENT_POSTION);
        }

        if (_WordListsMetaDataItem.isPrivateList()){
            _WordListsMetaDataItemLayout = inflater.inflate(R.layout.word_lists_meta_data_pager_item_personal, container, false);
            _WordListMetaItemPagerView = new PersonalWordListMetaItemPagerView(_WordListsMetaDataItemLayout, _WordListsMetaDataItem, getActivity(), _WordListsMetaDataView);
        }
        else{

            _WordListsMetaDataItemLayout = inflater.inflate(R.layout.word_lists_meta_data_pager_item, container, false);
            _WordListMetaItemPagerView = new PublicWordListMetaItemPagerView(_WordListsMetaDataItem.isLocked, _WordListsMetaDataItemLayout, _WordListsMetaDataItem, getActivity(), _WordListsMetaDataView, CurrentPosition);
        }

        super.onCreateView(inflater, container, savedInstanceState);

        // Pages after the first start at offset 0, which sets the scale to 0.8; position 0 is left
        // as the view built it.
        if (CurrentPosition > 0) {
            setVisibilityAndScale(0);
        }

        return _WordListsMetaDataItemLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        _WordListMetaItemPagerView.initView();
    }

    /**
     * The scale is linear in the offset: 0 gives 0.8, 0.5 gives 0.9 and 1 gives 1.0, so an offset
     * from 0 to 1 grows the page from 80% to full size.
     */
    public void setVisibilityAndScale(float offset) {

        _WordListMetaItemPagerView.setVisibility(offset);
        _WordListMetaItemPagerView.setScale(0.8f + 0.2f*offset);
    }

}
