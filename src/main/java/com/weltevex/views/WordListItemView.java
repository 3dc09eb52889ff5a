/*
 * Adds tile-click handling to a word list item. When the item lives in a QuizTabActivity, tapping
 * the translation or the title goes to the controller's onTileClick listener, on top of the
 * favorite, share, speaker and expand wiring that the base class sets up.
 */
package com.weltevex.views;

import android.content.Context;
import android.view.View;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.BaseFragment;
import com.weltevex.activities.QuizTabActivity;

public class WordListItemView extends WordListItemViewBase {

    /**
     * Assigned from outside like the other view fields. It must be set before
     * RegisterViewToController runs in a QuizTabActivity.
     */
    public View ClickableTitle;

    public WordListItemView(Context pContext, QuizItemModel pWordListItem) {
        super(pContext, pWordListItem);
    }

    public WordListItemView(Context pContext, QuizItemModel pWordListItem, BaseFragment pSourceFragment) {
        super(pContext, pWordListItem, pSourceFragment);
    }

    @Override
    public void RegisterViewToController(QuizItemModel pWordListItem) {
        super.RegisterViewToController(pWordListItem);
        // In any other context, neither Translation nor ClickableTitle is touched, so they may
        // stay unset there.
        if (this._Context instanceof QuizTabActivity) {
            Translation.setOnClickListener(_WordListItemConroller.onTileClick);
            ClickableTitle.setOnClickListener(_WordListItemConroller.onTileClick);
        }
    }


}
