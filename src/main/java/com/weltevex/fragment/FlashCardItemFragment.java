/*
 * Shows a single flash card as one page of the card pager. The item, its position and whether it
 * is the last card come in through the argument constructor. When the framework rebuilds the
 * fragment with the empty constructor, they come instead from the JSON and values that
 * onSaveInstanceState wrote under the same keys. onCreateView builds a FlashCardView over the
 * inflated layout. setScale, setAnswerState and the pause and resume callbacks all work on that
 * view, so they need onCreateView to have run.
 */
package com.weltevex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmerel.common.models.QuizItemModel;
import com.weltevex.res.R;
import com.weltevex.views.FlashCardView;
import com.google.gson.Gson;

public class FlashCardItemFragment extends Fragment {

    private QuizItemModel item;
    public int position;
    private boolean isLastItem;

    /**
     * Used by the framework when it recreates the fragment; the fields are then filled from the
     * saved Bundle.
     */
    public FlashCardItemFragment() {
    }

    public FlashCardItemFragment(QuizItemModel item, int position, boolean isLastItem) {
        this.position = position;
        this.item = item;
        this.isLastItem = isLastItem;
    }

    public int getItemId() {
        return this.item.MelingoID;
    }

    public void setScale(float value) {

        // Maps value 0..1 linearly to a scale of 0.8..1.0: 0 gives 0.8, 0.5 gives 0.9 and 1 gives
        // 1.0.
        float newValue = 0.8f + value * 0.2f;
            itemView.setScaleX(newValue);
            itemView.setScaleY(newValue);
    }

    public void setAnswerState(int state) {
        this.itemPresenter.setDisplayMode(state);
    }

    public FlashCardView itemPresenter;
    private View itemView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result marks the card as a favorite, whatever the request or result code.
        this.itemPresenter.setFavoriteState(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // The item is rebuilt by parsing the JSON that onSaveInstanceState stored under this
            // key.
            this.item = new Gson().fromJson(savedInstanceState.getString("_flashCardItemModel"), QuizItemModel.class);
            this.position = savedInstanceState.getInt("currentPosition");
            this.isLastItem = savedInstanceState.getBoolean("isLastItem");
        }

        itemView = inflater.inflate(R.layout.flash_card_item_view, container, false);
        itemPresenter = new FlashCardView(getActivity(), this.item, this.position, this.isLastItem);
        itemPresenter.rootView = (LinearLayout) itemView.findViewById(R.id.translationContainer);
        // The model is set and the content filled only after rootView is assigned, so the view has
        // a container to draw into.
        itemPresenter.setModel(this.item);
        itemPresenter.updateContent();
        super.onCreateView(inflater, container, savedInstanceState);

        // Every card other than the first starts shrunk to 0.8.
        if (position != 0) setScale(0);

        return itemView;
    }

    @Override
    public void onPause() {
        this.itemPresenter.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        this.itemPresenter.resume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These key names must match the ones read in onCreateView.
        outState.putString("_flashCardItemModel", new Gson().toJson(this.item));
        outState.putInt("currentPosition", this.position);
        outState.putBoolean("isLastItem", this.isLastItem);
    }
}
