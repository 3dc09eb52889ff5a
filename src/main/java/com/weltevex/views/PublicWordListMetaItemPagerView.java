/*
 * Word-list pager card for a public list that can be locked. The constructor picks a lock drawable
 * for three lock icons. Only when the new design is on and the list is locked does it use the
 * closed lock, dim the card and start button, and replace the progress bar, percentage and
 * progress text with a locked message; otherwise it shows the list's correct-answer progress.
 * initView adds the category subheader and icon, and setVisibility cross-fades the corner and main
 * lock icons.
 */
package com.weltevex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.weltevex.wordgames.R;

public class PublicWordListMetaItemPagerView extends WordListMetaItemPagerViewBase {

	ImageView leftCornerLockIcon, rightCornerLockIcon, mainLockIcon;
	SpecialCharsTextView cardIcon;
	TextView cardSubheader;
	private boolean _IsLocked;
	private TextView _LockedListText, _ProgressTextView, _PercentTextView;
	private ProgressBar _ProgressBar;
	private WordListsMetaDataView _WordListsMetaDataView;

	public PublicWordListMetaItemPagerView(boolean isLocked, View _WordListsMetaDataItemLayout, WordListsMetaDataModel pWordListsMetaDataModel, Context pContext, WordListsMetaDataView wordListsMetaDataView, int currentPosition) {
		super(isLocked, _WordListsMetaDataItemLayout, pWordListsMetaDataModel, pContext, wordListsMetaDataView);
		leftCornerLockIcon = (ImageView) _WordListsMetaDataItemLayout.findViewById(R.id.corner_leftLockIcon);
		rightCornerLockIcon = (ImageView) _WordListsMetaDataItemLayout.findViewById(R.id.corner_rightLockIcon);
		mainLockIcon = (ImageView) _WordListsMetaDataItemLayout.findViewById(R.id.main_lockIcon);
		cardSubheader = (TextView) _WordListsMetaDataItemLayout.findViewById(R.id.card_subheader);

		Drawable lockImg;
		if (ConstsCommon.IS_NEW_DESIGN && isLocked) {
			// mutate gives this card its own background drawable state, so the alpha of 80 out of
			// 255 does not spread to other views that share the drawable.
			_WordListsMetaDataItemLayout.getBackground().mutate().setAlpha(80);
			startQuiz.setAlpha(.4f);
			startQuiz.setText(R.string.btnStartLocked);
			lockImg = pContext.getResources().getDrawable(R.drawable.lock_close);
			lockImg.setAlpha(80);
		} else {
			lockImg = pContext.getResources().getDrawable(R.drawable.lock_open);
		}

		// The same drawable instance goes on all three lock icons.
		leftCornerLockIcon.setImageDrawable(lockImg);
		rightCornerLockIcon.setImageDrawable(lockImg);
		mainLockIcon.setImageDrawable(lockImg);
		_ProgressBar = (ProgressBar) _WordListsMetaDataItemLayout.findViewById(R.id.progressBarResult);
		_PercentTextView = (TextView) _WordListsMetaDataItemLayout.findViewById(R.id.txtProgressPercentage);

		_LockedListText = (TextView) _WordListsMetaDataItemLayout.findViewById(R.id.locked_list_text);
		_ProgressTextView = (TextView) _WordListsMetaDataItemLayout.findViewById(R.id.progress_text);
		cardIcon = (SpecialCharsTextView) _WordListsMetaDataItemLayout.findViewById(R.id.iconListText);

		// Same condition as the lock choice above, so the locked text appears only with the closed
		// lock.
		if (ConstsCommon.IS_NEW_DESIGN && isLocked) {
			_ProgressBar.setVisibility(View.GONE);
			_PercentTextView.setVisibility(View.GONE);
			_ProgressTextView.setVisibility(View.GONE);
			_LockedListText.setVisibility(View.VISIBLE);
			// The locked message is formatted with the unlock percentage and the card's position.
			_LockedListText.setText(pContext.getString(R.string.list_locked_message, ConstsCommon.PERCENT_OF_SUCCESS_TO_OPEN_NEXT_LIST, currentPosition));
		}
		else {
			_ProgressBar.setVisibility(View.VISIBLE);
			_PercentTextView.setVisibility(View.VISIBLE);
			_ProgressTextView.setVisibility(View.VISIBLE);
			_LockedListText.setVisibility(View.GONE);

			// Negative totals are clamped to 0; an empty list shows 0%. Integer division
			// truncates: 7 of 20 gives 35%, and 1 of 3 gives 33%.
			int correctAnswers = Math.max(0, _WordListsMetaDataModel.TotalCorrectAnswer);
			_ProgressBar.setMax(_WordListsMetaDataModel.size);
			_ProgressBar.setProgress(correctAnswers);
			_PercentTextView.setText((_WordListsMetaDataModel.size > 0 ? correctAnswers * 100 / _WordListsMetaDataModel.size : 0) + "%");
			_ProgressTextView.setText(pContext.getString(R.string.word_list_progress_msg, correctAnswers, _WordListsMetaDataModel.size));
		}
	}

	/**
	 * Runs the base setup, then hides the category subheader when the local language is Arabic and
	 * otherwise shows the category name. The icon is set only if the layout has R.id.iconListText.
	 */
	public void initView() {
		super.initView();
		if (ConstsCommon.LOCAL_LANGUAGE == Language.Arabic) {
			cardSubheader.setVisibility(View.GONE);
		}
		else {
			cardSubheader.setText(_WordListsMetaDataModel.category_name);
			cardSubheader.setVisibility(View.VISIBLE);
		}
		if (cardIcon != null) {
			cardIcon.setText(_WordListsMetaDataModel.icon);
		}
	}

	/**
	 * Copies the hosting Activity's launch extras into a new Intent. Returns null when the context
	 * is not an Activity or the launch intent has no extras.
	 */
	private Intent getSourceActivityIntent() {
		Intent i = null;
		if (_Context instanceof Activity) {
			Bundle b = ((Activity) _Context).getIntent().getExtras();
			if (b != null) {
				i = new Intent();
				i.putExtras(b);
			}
		}
		return i;
	}

	/**
	 * Cross-fades the lock icons: the corners take 1 minus the value and the main icon takes the
	 * value itself, so 0.25 gives corners 0.75 and main 0.25.
	 */
	@Override
	public void setVisibility(float visibility) {
		leftCornerLockIcon.setAlpha(1 - visibility);
		rightCornerLockIcon.setAlpha(1 - visibility);
		mainLockIcon.setAlpha(visibility);
	}
}
