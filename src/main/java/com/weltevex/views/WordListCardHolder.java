/*
 * Wraps one word-list card view: the constructor finds the header, start-quiz button and clickable
 * area by ID and adds a ripple to the button, and bind, which must follow, attaches one shared
 * click handler to both and sets the header to the list name. A tap shows a locked-message toast
 * when the card was built locked, otherwise hands the list to WordListsPresenter.openWordList.
 * setScale scales the card equally on both axes.
 */
package com.weltevex.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.resources.AppResources;
import com.weltevex.quiz3.WordListsPresenter;

public class WordListCardHolder {

    protected WordListsMetaDataModel wordList;
    protected TextView cardHeader;
    protected TextView startQuizButton = null;
    protected Context context;
    private boolean locked;
    private View clickableArea;
    private View cardView;
    private WordListMetaDataView presenter;


    public void onOffsetChanged(float offset){

    }

    public void setScale(float scale){
        this.cardView.setScaleY(scale);
        this.cardView.setScaleX(scale);
    }
    public WordListCardHolder(boolean isLocked, View cardView, WordListsMetaDataModel wordList, Context context , WordListMetaDataView presenter) {
        this.presenter = presenter;
        this.wordList = wordList;
        this.cardView = cardView;
        this.context = context;
        this.locked = isLocked;
        cardHeader = cardView.findViewById(AppResources.ViewIds.card_header);
        startQuizButton = cardView.findViewById(AppResources.ViewIds.btn_start_quiz);
        clickableArea = cardView.findViewById(AppResources.ViewIds.clickable_area);

        Utilities.RippleHelper.applyRipple(this.context, startQuizButton, Utilities.RippleHelper.RippleStyle.BtnWithBackground);
    }

    public void bind() {

        // Tapping the card area and the start button behave the same.
        clickableArea.setOnClickListener(this.onCardClickListener);
        startQuizButton.setOnClickListener(this.onCardClickListener);
        cardHeader.setText(wordList.getName(true));
    }

    // ===== EVENT LISTENERS =====

    protected View.OnClickListener onCardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The locked flag is fixed at construction, so a change in lock state needs a new
            // holder.
            if (locked) {
                Toast.makeText(context, context.getString(AppResources.Strings.word_list_meta_data_locked_msg), Toast.LENGTH_SHORT).show();
            } else {
                WordListsPresenter.openWordList(wordList, context, presenter);
            }
        }
    };
}
