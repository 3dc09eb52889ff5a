/*
 * Drives one pager card for a word list's metadata. The constructor looks up the header, start
 * button and clickable area in the given layout. initView then attaches click handling and fills
 * in the header from the model's name. A click on the area or the button starts learning through
 * WordListsMetaDataController, unless the card was built locked, in which case a short toast
 * explains it. setScale resizes the whole card evenly.
 */
package com.weltevex.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.models.WordListsMetaDataModel;
import com.weltevex.quizcontrollers.WordListsMetaDataController;
import com.weltevex.wordgames.R;

public class WordListMetaItemPagerViewBase {
    protected WordListsMetaDataModel _WordListsMetaDataModel;
    protected Context _Context;
    protected TextView cardHeader;


    protected TextView startQuiz =    null;

    private WordListsMetaDataView _WordListsMetaDataView;
    private View clickableArea;
    /**
     * Fixed at construction; nothing here changes it later.
     */
    private boolean _IsLocked;

    private View.OnClickListener onStartBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both click targets share this listener, so locking blocks each of them alike.
            if (!_IsLocked){
                WordListsMetaDataController.onStartLearnWordClick(_WordListsMetaDataModel, _Context, _WordListsMetaDataView);
            } else {
                Toast.makeText(_Context, _Context.getString(R.string.word_list_meta_data_locked_msg), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private View _WordListsMetaDataItemLayout;

    public WordListMetaItemPagerViewBase(boolean isLocked, View pWordListsMetaDataItemLayout, WordListsMetaDataModel pWordListsMetaDataModel, Context pContext, WordListsMetaDataView wordListsMetaDataView) {
        _WordListsMetaDataView = wordListsMetaDataView;
        _WordListsMetaDataModel = pWordListsMetaDataModel;
        _WordListsMetaDataItemLayout = pWordListsMetaDataItemLayout;
        _Context = pContext;
        _IsLocked = isLocked;

        //get views
        cardHeader = (TextView) _WordListsMetaDataItemLayout.findViewById(R.id.card_header);
        // All three ids must exist in the passed layout, since initView uses the results without
        // null checks.
        startQuiz = (TextView)  _WordListsMetaDataItemLayout.findViewById(R.id.btn_start_quiz);
        clickableArea = _WordListsMetaDataItemLayout.findViewById(R.id.clickable_area);
    }

    /**
     * Call once after construction; before that, the card shows no name and ignores clicks.
     */
    public void initView(){
        clickableArea.setOnClickListener(onStartBtnClick);
        startQuiz.setOnClickListener(onStartBtnClick);

        cardHeader.setText(_WordListsMetaDataModel.name);
    }


    /**
     * Accepts a value but changes nothing.
     */
    public void setVisibility(float visibility) {

    }

    public void setScale(float pScale) {
        // The same factor on both axes keeps the card's proportions, for example 0.9 shrinks width
        // and height each to ninety percent.
        _WordListsMetaDataItemLayout.setScaleY(pScale);
        _WordListsMetaDataItemLayout.setScaleX(pScale);
    }
}
