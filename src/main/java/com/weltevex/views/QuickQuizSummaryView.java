/*
 * Builds the quick-quiz result screen: a header chosen by score band, a score line, a share button
 * and button layouts, above a HeaderListView of answered items. bindModel receives the score as
 * its position argument, stores it, inflates the summary and button layouts, and then passes the
 * score to showScoreFeedback. While the list scrolls, the summary result content is moved down by
 * half of its hidden top, so it scrolls at half the list's speed. onShow and onHide swap the
 * progress bar and the list.
 */
package com.weltevex.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.tabs.Utilities.RippleHelper;
import com.elmerel.common.views.HeaderListView;
import com.weltevex.res.R;

public class QuickQuizSummaryView extends BaseQuizItemHolder {
	private int score;
	private ViewGroup summaryView;
	private ViewGroup buttonsView;

	public QuickQuizSummaryView(Context context, MultiChoiceController delegate, LayoutInflater inflater,
			ViewGroup parent, int choice, QuizListItemsModel model, int index, boolean correctAnswer, float delay) {
		
		super( context, delegate, inflater, parent, choice, model, index, correctAnswer, delay);
		 
		((HeaderListView) getContainer()).setOnScrollListener(new AbsListView.OnScrollListener() {
			// Last applied hidden top, kept so setY runs only when the visible rect changes.
			int lastTop = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View summaryResultView = getSummaryView().findViewById(
						R.id.summaryResultContent);
				Rect r = new Rect();
				summaryResultView.getLocalVisibleRect(r);

				if (lastTop != r.top) {
					lastTop = r.top;
					// When 80 px of the result content have scrolled out of view, r.top is 80 and
					// the content is moved to y = 40.
					float y = (float) ((float) r.top / 2.0);
					summaryResultView.setY(y);
				}
			}
		});		
		
		// Padding is read before the ripple background is applied and set again after it, keeping
		// the button's padding as it was. getShareButton reads summaryView, which only
		// buildSummaryView assigns, so that must have run before this line.
		int bottom = getShareButton().getPaddingBottom();
		int top = getShareButton().getPaddingTop();
		int left = getShareButton().getPaddingLeft();
		int right = getShareButton().getPaddingRight();
		RippleHelper.applyRipple(context, getShareButton(), RippleHelper.RippleStyle.Card);					      				
  	getShareButton().setPadding(left, top, right, bottom);
	}

	/**
	 * Maps the score to one of five headers: below 30 gives header5, 30 to 59 header4, 60 to 79
	 * header3, 80 to 89 header2, and 90 or more header1. For example, 75 gives header3.
	 */
	private int getHeaderTextForScore(int score) {
		if (score < 30)
			return R.string.quick_quiz_header5;
		else if (score < 60)
			return R.string.quick_quiz_header4;
		else if (score < 80)
			return R.string.quick_quiz_header3;
		else if (score < 90)
			return R.string.quick_quiz_header2;
		else
			return R.string.quick_quiz_header1;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.quick_quiz_summary;
	}

	public View getEmptyView(ViewGroup parent) {
		return null;
	}

	@Override
	protected void bindModel(QuizListItemsModel model, int position,
			int choice, boolean animate, float textspaceRatio) {
		// The position argument carries the score that the header bands and the score text use.
		this.score = position;

		// Summary and buttons are inflated fresh on each bind, replacing the views from any
		// earlier bind.
		buildSummaryView();
		buildButtons();

		showScoreFeedback(position);
	}

	@Override
	public View getPrimaryButton() {
		return getEmptyView(buttonsView);
	}

	public View findReplayButton(ViewGroup root) {
		// Looks up the replay button inside the given root; getSecondaryButton passes buttonsView,
		// so buildButtons must have run first.
		return (TextView) root.findViewById(R.id.quickQuizReplay);
	}

	@Override
	public View getSecondaryButton() {
		return findReplayButton(buttonsView);
	}

	public View findNextListButton(ViewGroup root) {
		return (TextView) root.findViewById(R.id.quickQuizNextList);
	}

	@Override
	public ViewGroup getContainer() {
		return (HeaderListView) getRootView().findViewById(
				R.id.quickQuizList);
	}

	@Override
	public void onShow() {
		getRootView().findViewById(R.id.myProgressBar).setVisibility(
				View.VISIBLE);
		getRootView().findViewById(R.id.quickQuizList).setVisibility(
				View.GONE);
	}

	@Override
	public void onHide() {
		getRootView().findViewById(R.id.myProgressBar).setVisibility(
				View.GONE);
		getRootView().findViewById(R.id.quickQuizList).setVisibility(
				View.VISIBLE);
	}

	@Override
	public void onDestroy() {
	}

	void buildSummaryView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout is not attached to any view here.
		summaryView = (ViewGroup) inflater.inflate(
				R.layout.quick_quiz_summary_result_layout, null);
		TextView header = (TextView) summaryView
				.findViewById(R.id.quickQuizSummaryHeader);
		TextView score = (TextView) summaryView
				.findViewById(R.id.quickQuizSummaryScore);

		// Spanish with a score of 90 or more uses the perfect-score text. Both strings are
		// formatted with the theme color as an int and the score, then parsed as HTML.
		if (AppConstants.localLanguage == Language.Spanish && this.score >= 90) {
			score.setText(Html.fromHtml(context
					.getString(R.string.quick_quiz_score_perfect, context
					.getResources().getColor(
							R.color.generic_app_theme_color), this.score)));
		} else {
			score.setText(Html.fromHtml(context
					.getString(R.string.quick_quiz_score, context
					.getResources().getColor(
							R.color.generic_app_theme_color), this.score)));
		}

		header.setText(getHeaderTextForScore(this.score));
	}

	void buildButtons() {
		buttonsView = inflateButtonsLayout();
	}

	public ViewGroup inflateButtonsLayout() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup buttonsView = (ViewGroup) inflater.inflate(
				R.layout.quick_quiz_summary_buttons_layout, null);
		return buttonsView;
	}

	public ViewGroup getButtonsView() {
		return buttonsView;
	}

	public ViewGroup getSummaryView() {
		return summaryView;
	}

	public View getShareButton() {
		return summaryView.findViewById(R.id.shareBtn);
	}
}
