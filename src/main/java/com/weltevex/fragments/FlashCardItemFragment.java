/*
 * Shows one card of the flash-card pager. It holds a QuizItemModel, the card's position and
 * whether it is the last item. In onCreateView it builds a FlashCardItemView, gives it the
 * translation container, registers the model and refreshes its screen views. These three values
 * come from the argument constructor, or, after the system recreates the fragment through the
 * empty constructor, from the Bundle written in onSaveInstanceState. setScale maps a pager offset
 * to a card size between 0.8 and 1.0.
 */
package com.weltevex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmerel.common.models.QuizItemModel;
import com.weltevex.views.FlashCardItemView;
import com.weltevex.wordgames.R;
import com.google.gson.Gson;

public class FlashCardItemFragment extends Fragment {

    private View _flashCardIteViewLayout;

    public int CurrentPosition;
    private boolean _IsLastItem;
    private QuizItemModel _flashCardItemModel;
    public FlashCardItemView FlashCardViewItem;

    public FlashCardItemFragment() {
    }

    /**
     * Values set here exist only in this instance; onSaveInstanceState is what carries them across
     * a recreation.
     */
    public FlashCardItemFragment(QuizItemModel pFlashCardItemModel, int pCurrentPosition, boolean pIsLastItem)
    {
        CurrentPosition = pCurrentPosition;
        _flashCardItemModel = pFlashCardItemModel;
        _IsLastItem = pIsLastItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Gson gson = new Gson();
        // The model is stored in the Bundle as a Gson JSON string and parsed back into a
        // QuizItemModel in onCreateView.
        String flashCardItemModelString = gson.toJson(_flashCardItemModel);

        outState.putString("_flashCardItemModel", flashCardItemModelString);
        outState.putInt("currentPosition", CurrentPosition);
        outState.putBoolean("isLastItem", _IsLastItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restoring must come before the item view is built, because the view receives the model,
        // position and last-item flag as constructor arguments.
        if(savedInstanceState != null){
            Gson gson = new Gson();
            _flashCardItemModel = gson.fromJson(savedInstanceState.getString("_flashCardItemModel"), QuizItemModel.class);
            CurrentPosition = savedInstanceState.getInt("currentPosition");
            _IsLastItem = savedInstanceState.getBoolean("isLastItem");
        }

        _flashCardIteViewLayout = inflater.inflate(R.layout.flash_card_item_view,container,false);

        FlashCardViewItem =
                new FlashCardItemView(getActivity(), _flashCardItemModel, CurrentPosition, _IsLastItem);
        FlashCardViewItem.translationContainer = (LinearLayout)_flashCardIteViewLayout.findViewById(R.id.translationContainer);
        FlashCardViewItem.RegisterViewToController(_flashCardItemModel);

        FlashCardViewItem.updateScreenViews();

        super.onCreateView(inflater, container, savedInstanceState);

        // Every card except position 0 starts shrunk: setScale(0f) gives 0.2 × 0 + 0.8 = 0.8,
        // while card 0 keeps its default scale of 1.
        if (CurrentPosition != 0) {
            setScale(0f);
        }

        return _flashCardIteViewLayout;
    }
    public void onFragmentFocus(int bShowInfo) {
        FlashCardViewItem.onFragmentFocus(bShowInfo);
    }

    @Override
    public void onResume() {
        FlashCardViewItem.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        FlashCardViewItem.onPause();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither the request code nor the result code is read; any result refreshes the card with
        // favorite set to true.
        FlashCardViewItem.updateIsFavorite(true);
    }

    public int getMelingoId() {
        return _flashCardItemModel.MelingoID;
    }

    /**
     * Linear in the offset: 0 gives 0.8, 0.5 gives 0.9 and 1 gives 1.0; both axes get the same
     * value.
     */
    public void setScale(float positionOffset) {
        float scale = 0.2f * positionOffset + 0.8f;

        _flashCardIteViewLayout.setScaleX(scale);
        _flashCardIteViewLayout.setScaleY(scale);
    }
}
