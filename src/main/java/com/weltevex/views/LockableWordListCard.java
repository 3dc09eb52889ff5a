/*
 * Sets up a word-list card as either locked or open. With the new design on a quick quiz, the card
 * and start button are dimmed, the start button gets the locked label, a closed lock is shown and
 * the progress views give way to a locked message built from the page size and the card position.
 * Otherwise the card is fully opaque with an open lock, and a progress bar, percentage and
 * progress text show correct answers against list size. bind adds the Spanish-only subheader and
 * the icon text, and onOffsetChanged cross-fades the corner locks against the main lock.
 */
package com.weltevex.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.weltevex.resources.AppResources;

public class LockableWordListCard extends WordListCardHolder {

    private TextView percentageView;
    private ProgressBar lockProgressBar;
    private TextView lockedListText;
    private TextView progressText;
    TextView subheaderView;

    ImageView mainLockIcon;

    SpecialCharsTextView iconListText;

    ImageView leftLockIcon;

    ImageView rightLockIcon;

    public LockableWordListCard(boolean isQuickQuiz, View card, WordListsMetaDataModel wordList, Context context, WordListMetaDataView wordListView, int position){
        super(isQuickQuiz, card, wordList, context, wordListView);

        leftLockIcon = (ImageView) card.findViewById(AppResources.ViewIds.corner_leftLockIcon);
        rightLockIcon = (ImageView) card.findViewById(AppResources.ViewIds.corner_rightLockIcon);
        mainLockIcon = (ImageView) card.findViewById(AppResources.ViewIds.main_lockIcon);

        subheaderView = (TextView)(card.findViewById(AppResources.ViewIds.card_subheader));
        Drawable drawable = null;
        // mutate() gives this card its own copy of the background's drawable state, so dimming it
        // to alpha 80 does not also dim other views that share that resource.
        if (AppConstants.isNewDesign && isQuickQuiz) {
            card.getBackground().mutate().setAlpha(80);
            startQuizButton.setAlpha(0.4f);
            startQuizButton.setText(AppResources.StringIds.btnStartLocked);
            drawable = context.getResources().getDrawable(AppResources.DrawableIds.lock_close);
            // This one drawable instance is set on all three lock icons below, so its alpha
            // applies to each of them.
            drawable.setAlpha(80);
        } else {
            card.getBackground().setAlpha(255);
            startQuizButton.setAlpha(1.0f);
            startQuizButton.setText(AppResources.StringIds.btnStart);

            drawable = context.getResources().getDrawable(AppResources.DrawableIds.lock_open);
            drawable.setAlpha(255);
        }

        leftLockIcon.setImageDrawable(drawable);
        rightLockIcon.setImageDrawable(drawable);
        mainLockIcon.setImageDrawable(drawable);

        lockProgressBar = (ProgressBar)card.findViewById(AppResources.ViewIds.progressBarResult);
        percentageView = (TextView)card.findViewById(AppResources.ViewIds.txtProgressPercentage);
        lockedListText = (TextView) card.findViewById(AppResources.ViewIds.locked_list_text);
        progressText = (TextView) card.findViewById(AppResources.ViewIds.progress_text);

        iconListText = (SpecialCharsTextView) (card.findViewById(AppResources.ViewIds.iconListText));
        // The layout may lack this view; when it is absent, bind also skips setting its text.
        if(iconListText != null) {
            iconListText.setOnClickListener(onCardClickListener);
        }

        if (AppConstants.isNewDesign && isQuickQuiz) {
            lockProgressBar.setVisibility(View.GONE);
            percentageView.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            lockedListText.setVisibility(View.VISIBLE);

            lockedListText.setText(context.getString(AppResources.StringIds.list_locked_message, AppConstants.listPageSize, position));

        } else {
            lockProgressBar.setVisibility(View.VISIBLE);
            percentageView.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            lockedListText.setVisibility(View.GONE);
            // Negative answer counts are clamped to 0. The percentage multiplies before dividing
            // to keep integer precision: 7 correct of 20 gives 700 / 20 = 35%, and a list of size
            // 0 shows 0% instead of dividing by zero.
            int correctAnsCount = Math.max(0, this.wordList.TotalCorrectAnswer);
            lockProgressBar.setMax(this.wordList.size);
            lockProgressBar.setProgress(correctAnsCount);
            int percent = correctAnsCount * 100;
            percent = this.wordList.size > 0 ? percent / this.wordList.size : 0;
            percentageView.setText(percent + "%");

            progressText.setText(context.getString(AppResources.StringIds.word_list_progress_msg, correctAnsCount, this.wordList.size));
        }
    }

    @Override
    public void bind() {
        super.bind();
        // The subheader with the category name is shown only for the Spanish locale; any other
        // language hides it.
        if(AppConstants.localLanguage != Language.Spanish) {
            subheaderView.setVisibility(View.GONE);
        } else {
            subheaderView.setText(wordList.category_name);
            subheaderView.setVisibility(View.VISIBLE);
        }

        if(iconListText != null) {
            iconListText.setText(wordList.icon);
        }
    }

    /**
     * Cross-fades as offset moves from 0 to 1: at 0 the corner locks are opaque and the main lock
     * invisible, at 0.25 the corners sit at 0.75 alpha and the main lock at 0.25.
     */
    @Override
    public void onOffsetChanged(float offset) {
        leftLockIcon.setAlpha(1 - offset);
        rightLockIcon.setAlpha(1 - offset);
        mainLockIcon.setAlpha(offset);
    }
}
