/*
 * Builds the end-of-quiz summary for one word list. It shows the score, a progress bar of correct
 * answers against the list size, a title and result line, an optional unlock or level-finished
 * panel, and either a milestone sound or score feedback. bindModel fills the views and builds
 * summaryAnimator. onDestroy later starts that animation, and first schedules a score blink when
 * percentComplete is 100 or more. onShow and onHide switch between the loading bar and the
 * summary. Private lists take a shorter path that shows the list name and skips the progress bar,
 * unlock panel and sounds.
 */
package com.weltevex.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.EntranceAnimator;
import com.elmerel.common.modules.ListTypesLoader;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.ProgressBarWithMilestone;
import com.weltevex.resources.AppResources;

public class QuizSummaryView extends BaseQuizItemHolder {

	TextView scoreResultText;
	View summaryContainer;
	private QuizListItemsModel listItems;
	private TextView shareButton;
	private int correctCount;
	private EntranceAnimator summaryAnimator;
	/**
	 * Taken from the state constructor argument; a value of 100 or more makes onDestroy blink the
	 * score.
	 */
	int percentComplete;
	private boolean unlockVisible = false;
	/**
	 * Set to true once showUnlockPanel has run, so callers can tell the unlock panel was
	 * displayed.
	 */
	public boolean unlockShown = false;
	private ProgressBar loadingBar;
	private View unlockLayout;

	public QuizSummaryView(Context context, MultiChoiceController controller, LayoutInflater inflater, ViewGroup parent, int state, QuizListItemsModel listItemObject, int score,
			boolean showUnlock, float lastSeenPercent) {
		super(context, controller, inflater, parent, state, listItemObject, score, showUnlock, lastSeenPercent);
		this.percentComplete = state;
	}

	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.multi_choice_summary;
	}

	/**
	 * Applies only in Spanish. Each array entry is "threshold;soundName", and the first entry
	 * crossed since lastSeenPercent counts as played even when sound is muted. For example, with
	 * an entry "50;soundA", lastSeenPercent 40 and percent 60, 60 >= 50 and 50 > 40, so it plays.
	 * A threshold that is not a number throws.
	 */
	private boolean checkMilestoneSound(float percent, float lastSeenPercent) {
		boolean played = false;

		if (AppConstants.localLanguage == Language.Spanish) {
			String[] pairs = context.getResources().getStringArray(AppResources.ArrayIds.list_complete_sounds_and_drawables);

			for (String item : pairs) {
				String[] bits = item.split(";");
				int threshold = Integer.valueOf(bits[0]);

				if (percent >= threshold && threshold > lastSeenPercent) {
					// play the sound and break out
					if (controller.isSoundEnabled()) {
						Utilities.playSoundResource(context, bits[1], false, null);
					}
					played = true;
					break;
				}
			}
		}
		return played;
	}

	/**
	 * shareButton is assigned in bindModel, so this must be called after binding.
	 */
	public void setShareListener(View.OnClickListener listener) {
		shareButton.setOnClickListener(listener);
		shareButton.setOnTouchListener(shareTouchListener);
	}

	/**
	 * Light grey while pressed. The theme colour comes back at once on cancel, or one second after
	 * release. Returning false lets the click listener still fire.
	 */
	View.OnTouchListener shareTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((TextView) view).setTextColor(0xffe0e0e0);
					break;
				case MotionEvent.ACTION_CANCEL:
					((TextView) view).setTextColor(context.getResources().getColor(AppResources.ColorIds.generic_app_theme_color));
					break;
				case MotionEvent.ACTION_UP:
					view.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (shareButton != null) {
								shareButton.setTextColor(context.getResources().getColor(AppResources.ColorIds.generic_app_theme_color));
							}
						}
					}, 1000);
					break;
			}
			return false;
		}
	};

	@Override
	protected void bindModel(QuizListItemsModel model, int score, int state, boolean showUnlock, float lastSeenPercent) {
		this.listItems = model;
		View view = getRootView();
		summaryContainer = view.findViewById(AppResources.ViewIds.multiChoiceSummaryContainer);
		// A private list uses the MyZone board container and the shorter message path.
		boolean isMyZone = model.ListsMetaData.isPrivateList();
		View boardContainer;
		if (isMyZone) {
			boardContainer = (LinearLayout) view.findViewById(AppResources.ViewIds.multiChoiceSummaryBoardContainerMyZone);
		} else {
			boardContainer = (LinearLayout) view.findViewById(AppResources.ViewIds.multiChoiceSummaryBoardContainer);
		}

		scoreResultText = (TextView) boardContainer.findViewById(AppResources.ViewIds.txtScoreResult);
		scoreResultText.getText();
		String scoreText = String.valueOf(score);
		scoreResultText.setText(scoreText);
		boardContainer.setVisibility(View.VISIBLE);

		loadingBar = (ProgressBar) view.findViewById(AppResources.ViewIds.myProgressBar);

		ProgressBar progressBar = (ProgressBar) view.findViewById(AppResources.ViewIds.progressBarResult);
		// The milestone point is set only when the layout uses a ProgressBarWithMilestone.
		if (progressBar instanceof ProgressBarWithMilestone) {
			((ProgressBarWithMilestone) progressBar).setMilestonePoint(AppConstants.listPageSize);
		}
		TextView subjectTitle = (TextView) boardContainer.findViewById(AppResources.ViewIds.summarySubject);
		TextView summaryResult = (TextView) boardContainer.findViewById(AppResources.ViewIds.summaryResult);
		TextView summaryTitle = (TextView) boardContainer.findViewById(AppResources.ViewIds.summaryProgressTitle);
		unlockLayout = view.findViewById(AppResources.ViewIds.unlockListLayout);
		MultiChoiceGameResult gameResult = ApplicationData.getInstance().GamesResults.getGameResultForList(model.ListsMetaData);
		// TotalGameItems is overwritten with the list size before any counts or percentages are
		// read from it.
		gameResult.TotalGameItems = model.ListsMetaData.size;
		correctCount = gameResult.GetTotalCorrectAnswers();

		shareButton = (TextView) boardContainer.findViewById(AppResources.ViewIds.summary_share_btn);
		shareButton.setOnTouchListener(shareTouchListener);

		if (isMyZone) {
			// messages for my zone
			summaryTitle.setText(context.getResources().getString(AppResources.StringIds.multi_choice_summary_myzone_title));
			subjectTitle.setVisibility(View.GONE);
			String cards = model.ListsMetaData.getName(true);
			summaryResult.setText(cards);
			((TextView) getPrimaryButton()).setText(AppResources.StringIds.btnBackQuizMyZone);
		} else {
			int totalItems = gameResult.GetTotalCorrectAnswers();
			// A result of -999 from GetTotalCorrectAnswers hides the progress bar instead of
			// filling it.
			if (totalItems == -999) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setMax(gameResult.TotalGameItems);
				progressBar.setProgress(correctCount);
			}
			String previous = context.getString(AppResources.StringIds.multi_choice_summary_progress_title) + " ";
			String listName = model.ListsMetaData.getName(true);
			String flashCard = previous + listName;
			SpannableStringBuilder str = new SpannableStringBuilder(flashCard);
			// Bolds only the list name, which starts right after the prefix and its added space.
			// With a 12-character prefix and a 5-character name, the span covers 12 to 17.
			str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), previous.length(), previous.length() + listName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			summaryTitle.setText(str);

			subjectTitle.setText(model.ListsMetaData.getName(true));
			// Every "X" in the layout's result text becomes the correct count and every "Y" the
			// list size. For example, "X of Y" with 7 and 20 gives "7 of 20".
			String resultText = String.valueOf(summaryResult.getText()).replace("X", String.valueOf(correctCount));
			resultText = resultText.replace("Y", String.valueOf(gameResult.TotalGameItems));
			summaryResult.setText(resultText);

			int correctItems = gameResult.GetTotalCorrectAnswers();

			if (showUnlock) {
				showUnlockPanel();
			}

			// The percent of the list answered correctly; 15 of 20 gives 75.0, which is compared
			// with lastSeenPercent for the milestone.
			float currentPercent = ((float) correctItems / gameResult.TotalGameItems) * 100f;
			boolean played = checkMilestoneSound(currentPercent, lastSeenPercent);

			// Score feedback is shown only when no milestone entry was crossed.
			if (!played) {
				showScoreFeedback(score);
			}
		}

		// Built here but started only in onDestroy, so onDestroy depends on bindModel having run.
		summaryAnimator = new EntranceAnimator(50, 500, 100, view);
		summaryAnimator.addView(view.findViewById(AppResources.ViewIds.multiChoiceSummarybuttonsAndBoard), EntranceAnimator.Direction.Bottom);
		summaryAnimator.addView(getContainer(), EntranceAnimator.Direction.Bottom);
	}

	private void showUnlockPanel() {
		unlockVisible = true;
		unlockShown = true;
		TextView title = (TextView) getRootView().findViewById(AppResources.ViewIds.unlockListTitle);
		TextView subTitle = (TextView) getRootView().findViewById(AppResources.ViewIds.unlockListSubtitle);
		String resultStr = null;
		String title2 = null;

		// With no next list, the level is finished. The list's type (e.g. "system3", "quiz1") with
		// its digits removed gives the level kind, and matching numOfLevels selects the last-level
		// text. Every "%" in the subtitle becomes the level title or the next list.
		if (listItems.ListsMetaData.nextList == null) {
			String currentLevelId = listItems.ListsMetaData.type;
			String levelSystem = currentLevelId.replaceAll("[0-9]", "");
			// With "quiz1", levelSystem is "quiz" and the remaining "1" parses to level 1. A type
			// with no digits left would make parseInt throw.
			int currentLevel = Integer.parseInt(ListTypesLoader.removeSubstring(currentLevelId, levelSystem));
			if (currentLevel == AppConstants.numOfLevels) {
				title2 = context.getString(AppResources.StringIds.multi_choice_summary_finish_last_level_title);
				resultStr = context.getString(AppResources.StringIds.multi_choice_summary_finish_last_level_subtitle);
			} else {
				title2 = context.getString(AppResources.StringIds.multi_choice_summary_finish_level_title);
				resultStr = context.getString(AppResources.StringIds.multi_choice_summary_finish_level_subtitle);
			}

			String name = ListTypesLoader.getLevelTitle(context, currentLevelId, levelSystem);
			resultStr = resultStr.replace("%", name);
		} else {
			title2 = context.getString(AppResources.StringIds.multi_choice_summary_unlock_list_title);
			resultStr = context.getString(AppResources.StringIds.multi_choice_summary_unlock_list_subtitle);
			// The next list's string form replaces every "%" in the unlock subtitle.
			resultStr = resultStr.replace("%", String.valueOf(listItems.ListsMetaData.nextList));
		}

		title.setText(title2);
		subTitle.setText(resultStr);
		View button = getRootView().findViewById(AppResources.ViewIds.unlockListButton);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The button only hides the panel and does not change unlockShown.
				unlockLayout.setVisibility(View.GONE);
			}
		});

		Utilities.RippleHelper.applyRipple(context, button, Utilities.RippleHelper.RippleStyle.Card);

		// Posted to the layout's queue, so the panel's drop-in animation starts after the current
		// binding work has finished.
		unlockLayout.post(new Runnable() {

			@Override
			public void run() {
				EntranceAnimator unlockAnimator = new EntranceAnimator(0, 1000, 500, getRootView());
				unlockAnimator.setInterpolator(AppResources.AnimIds.my_overshoot_interpolator);
				unlockAnimator.addView(unlockLayout, EntranceAnimator.Direction.Top);
				unlockAnimator.start();
			}
		});
	}

	@Override
	public View getPrimaryButton() {
		// The button is looked up in the root view on each call instead of being cached.
		return (Button) getRootView().findViewById(AppResources.ViewIds.btnBackQuiz);
	}

	@Override
	public View getSecondaryButton() {
		return (Button) getRootView().findViewById(AppResources.ViewIds.btnRetakeQuiz);
	}

	@Override
	public ViewGroup getContainer() {
		return (ListView) getRootView().findViewById(AppResources.ViewIds.MultiChoiceSummaryList);
	}

	@Override
	public void onDestroy() {
		// Blinks the score one second later if the list is complete. The context check skips the
		// blink once the holder has no context.
		if (percentComplete >= 100) {
			scoreResultText.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (context != null) {
						Animation blinkAnim = AnimationUtils.loadAnimation(context, AppResources.AnimIds.zoominout);
						scoreResultText.startAnimation(blinkAnim);
					}
				}
			}, 1000);

		}
		summaryAnimator.start();
	}

	@Override
	public void onShow() {
		// Shows the loading bar and hides the summary; onHide does the reverse.
		loadingBar.setVisibility(View.VISIBLE);
		summaryContainer.setVisibility(View.GONE);
	}

	@Override
	public void onHide() {
		loadingBar.setVisibility(View.GONE);
		summaryContainer.setVisibility(View.VISIBLE);
	}
}
