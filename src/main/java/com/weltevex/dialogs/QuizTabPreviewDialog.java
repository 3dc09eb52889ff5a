/*
 * Lets the user choose which tab of QuizTabActivity to open. Each button stores a tab index, sends
 * its analytics label and dismisses the dialog. The dismiss listener then clears the activity's
 * preview flag, switches to the stored tab and shows the tabs. The checkbox stores the inverse of
 * its state as the tab-preview visibility preference, and onStart and onStop report how long the
 * dialog was open, in whole seconds.
 */
package com.weltevex.dialogs;

import static com.weltevex.conts.ConstQuiz.PREF_IS_PREVIEW_TAB_VISIBLE;
import static com.weltevex.conts.ConstQuiz.STRING_EMPTY;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.weltevex.activities.QuizTabActivity;
import com.weltevex.wordgames.R;

public class QuizTabPreviewDialog extends Dialog {

	private Button btnPreviewWordList, btnPreviewFlashCard, btnPreviewQuiz;
	private CheckBox chkHidePreview;
	private long _OnStartTime;

	/**
	 * Starts as the constructor's default, so closing the dialog without pressing a button, for
	 * example with the back key, still switches to that tab.
	 */
	private int selectedTabIndex;
	/**
	 * Static fields, so each new instance overwrites the values that the listeners of every
	 * instance read.
	 */
	private static String _listName;
	private static Context _Context;

	public QuizTabPreviewDialog(Context context, String listName, int defultTabIndex) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.quiz_tabs_preview);
		// A transparent window background leaves only the layout's own drawing visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.setCanceledOnTouchOutside(false);
		_Context = context;
		_listName = listName;
		selectedTabIndex = defultTabIndex;
		this.btnPreviewWordList = (Button) this.findViewById(R.id.btnPreviewWordList);
		this.btnPreviewFlashCard = (Button) this.findViewById(R.id.btnPreviewFlashCard);
		this.btnPreviewQuiz = (Button) this.findViewById(R.id.btnPreviewQuiz);
		this.chkHidePreview = (CheckBox) this.findViewById(R.id.chkHidePreview);

		btnPreviewWordList.setOnClickListener(onButtonPreviewClick);
		btnPreviewFlashCard.setOnClickListener(onButtonPreviewClick);
		btnPreviewQuiz.setOnClickListener(onButtonPreviewClick);
		chkHidePreview.setOnCheckedChangeListener(onHidePreview);

		// The default title is replaced only when the list name is not the empty string; otherwise
		// the header text and the name are joined on two lines.
		if (!STRING_EMPTY.equals(_listName)) {
			TextView txtQuizPreviewDialogTitle = ((TextView) this.findViewById(R.id.txtQuizPreviewDialogTitle));
			txtQuizPreviewDialogTitle.setText(_Context
					.getString(R.string.quiz_preview_popup_header)
					+ "\n" + _listName);

		}

		this.setOnDismissListener(onDissmiss);
	}

	private View.OnClickListener onButtonPreviewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String gaLabel = GoogleAnalyticsHelper.AnalyticsLabel.TabListWordClick;
			// Tab index mapping: the flash card button gives 1, the quiz button gives 0, and the
			// word list button, or any other view, keeps 2.
			int selectedIndex = 2;
			if (v.equals(btnPreviewFlashCard)) {
				gaLabel = GoogleAnalyticsHelper.AnalyticsLabel.TabFlashcardClick;
				selectedIndex = 1;
			} else if (v.equals(btnPreviewQuiz)) {
				gaLabel = GoogleAnalyticsHelper.AnalyticsLabel.TabMultiChoiceClick;
				selectedIndex = 0;
			}
			GoogleAnalyticsHelper.sendLabelEvent(gaLabel);
			selectedTabIndex = selectedIndex;

			// The index is stored before dismiss because the dismiss listener reads it.
			dismiss();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		_OnStartTime = System.currentTimeMillis();

	}

	@Override
	protected void onStop() {
		GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.AnalyticsCategory.Quiz, GoogleAnalyticsHelper.AnalyticsAction.DialogViewTime,
				this.getClass().getSimpleName(),
				((System.currentTimeMillis() - _OnStartTime) / 1000L));
		super.onStop();
	}

	private CompoundButton.OnCheckedChangeListener onHidePreview = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A ticked box means hide, so the stored value is negated: ticking stores false and
			// sends the analytics value 0.
			SharedPrefs.putBoolean(PREF_IS_PREVIEW_TAB_VISIBLE, !isChecked);

			GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.CheckBoxShowHideTabPreview,
					!isChecked ? 1 : 0);

		}
	};
	private OnDismissListener onDissmiss = new OnDismissListener() {

		// Requires the shared context to be a QuizTabActivity, because the cast fails otherwise;
		// the preview flag is cleared before the tab is changed and the tabs are shown.
		@Override
		public void onDismiss(DialogInterface arg0) {
			((QuizTabActivity) _Context).isPreviewDialogVisible = false;
			((QuizTabActivity) _Context).changeTab(selectedTabIndex);
			((QuizTabActivity) _Context).showTabs();
		}

	};

}
