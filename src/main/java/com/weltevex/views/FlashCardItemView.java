/*
 * Flash card view for one quiz item, with a teaser side and an opened translation side. It flips
 * between the two sides using a pair of 150 ms flip animations. It loads an optional image on a
 * worker thread and asks the hosting QuizTabActivity to move to the neighbouring card.
 * RegisterViewToController binds the views, builds the controller and reads the usage examples,
 * and updateScreenViews and the click handlers depend on those results. The flip handlers and the
 * animation listener share the _Closing and _Opening fields. The stored "isTranslationVisible"
 * mode (0, 1 or 2) decides which side is shown and what the teaser displays.
 */
package com.weltevex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.utilities.Utilities;
import com.elmerel.common.views.FlipAnimation;
import com.weltevex.activities.QuizTabActivity;
import com.weltevex.quizcontrollers.FlashCardItemController;
import com.weltevex.wordgames.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class FlashCardItemView extends WordListItemViewBase {
	public TextView txtUsageExampleTitle;
	public TextView txtUsageNotesFlashCard;
	public LinearLayout transltion_result_containder;

	public View div2;
	public View div3;

	public ImageView imgExpendMoreMeanings;
	public TextView txtMoreOutputMeanings;
	protected TextView txtOutputMeaningsPart;
	public ImageView imgExpendMoreMeaningsTeaser;
	/**
	 * The opened side splits the translations at this index on private lists, and the part past it
	 * is shown only when expanded.
	 */
	protected final int MAX_TRANSLATION_TO_SHOW = 3;
	/**
	 * The teaser splits at this smaller index, so a private list with 5 translations shows part of
	 * them on the teaser and part on the opened side, each with its own expand toggle.
	 */
	protected final int MAX_TRANSLATION_TEASER_TO_SHOW = 2;

	public RelativeLayout examplesAndNotes;
	protected TextView txtOutputMeaningsMoreTeaser;
	protected RelativeLayout containerMoreTranslation;
	public LinearLayout translationContainer;

	protected RelativeLayout flashCardTeaserContainer;
	protected LinearLayout translationContainerOpend;
	protected TextView txtOutputMeaningTeaser;
	protected SpecialCharsTextView btnNextFlashCard;
	protected SpecialCharsTextView btnPreFlashCard;
	protected SpecialCharsTextView btnNextNonHiddenFlashCard;
	protected SpecialCharsTextView btnPreNonHiddenFlashCard;
	public ProgressBar imgFlashCardProgressBar;

	protected Button btnRevealFlashCard;

	/**
	 * Set by a click handler just before _FlipOut starts, and hidden by the animation listener
	 * when the flip ends.
	 */
	private View _Closing;

	/**
	 * Set together with _Closing, and revealed with _FlipIn once _FlipOut has finished.
	 */
	private View _Opening;

	/**
	 * Only this animation carries animationFlashCardListener, so every two-step flip begins by
	 * starting _FlipOut on the side that is closing.
	 */
	private Animation _FlipOut;

	private Animation _FlipIn;

	/**
	 * Filled from the controller in RegisterViewToController, so setSentencesText needs that
	 * method to have run first.
	 */
	protected List<String> _UsageExamplesList;

	/*************** IMAGE **************/
	public ImageView imgFlashCard;

	/**
	 * When true, RegisterViewToController hides both "next" buttons so no move past the last card
	 * is offered.
	 */
	private boolean _IsLastItem;

	public FlashCardItemView(Context pContext, QuizItemModel pQuizItemModel,
			int pCurrentPosition, boolean pIsLastItem) {
		// RegisterViewToController later replaces the controller created here with a new one for
		// the model it receives.
		super(pContext, pQuizItemModel);
		CurrentPosition = pCurrentPosition;
		_IsLastItem = pIsLastItem;
		_WordListItemConroller = new FlashCardItemController(this, this,
				pContext, pQuizItemModel);

	}

	@Override
	public void updateScreenViews() {
		super.updateScreenViews();
		setSentencesText();
		// getImageURL must not return null, or equals throws. The image is visible only after a
		// successful decode, so a failed download is tried again on the next update.
		if (!_WordListItemConroller.getImageURL().equals("")
				&& imgFlashCard.getVisibility() == View.GONE)
		{
			imgFlashCardProgressBar.setVisibility(View.VISIBLE);
			DownloadImage();
		}
		
		// Mode 2 shows the opened side; modes 0 and 1 show the teaser, displaying the translation
		// or the title.
		final int nShowInfo = SharedPrefs.getInt("isTranslationVisible",0);
		onFragmentFocus(nShowInfo);
	}

	/**
	 * Usage notes appear only when they are non-empty and the old design is active. The example
	 * line prefers the model's sample text, falling back to the first list entry on private lists
	 * or when that text is empty.
	 */
	private void setSentencesText() {
		String UsageNotesFlashCard = _WordListItemConroller._quizItemModel.UsageNotesFlashCard;
		if (!UsageNotesFlashCard.equals("") && !ConstsCommon.IS_NEW_DESIGN) {
			div3.setVisibility(View.VISIBLE);
			txtUsageNotesFlashCard.setVisibility(View.VISIBLE);
			txtUsageNotesFlashCard.setText(Html
					.fromHtml(UsageNotesFlashCard));
		} else {
			txtUsageNotesFlashCard.setVisibility(View.GONE);
		}

		boolean hideUsageSentences = true;
		// Made visible first so that it stays visible on every path except the fallback one where
		// no usable example exists.
		txtUsageExampleTitle.setVisibility(View.VISIBLE);

		if (isPrivateList
				|| _WordListItemConroller._quizItemModel.UsageSampelsFlashCard
						.equals("")) {
			// Both checks are needed: an empty list would make get(0) throw, and an empty first
			// entry would show a blank line.
			if (_UsageExamplesList.size() > 0
					&& !_UsageExamplesList.get(0).equals("")) {
				txtUsageExampleTitle.setText(Html
						.fromHtml(_UsageExamplesList.get(0)));
				hideUsageSentences = false;
			}

			if (hideUsageSentences)
				txtUsageExampleTitle.setVisibility(View.GONE);
		} else {
			txtUsageExampleTitle.setText(Html
					.fromHtml(_WordListItemConroller._quizItemModel.UsageSampelsFlashCard));
		}

	}

	/**
	 * Refreshes the favourite state and then applies the display mode. Mode 2 touches only the
	 * visibility of the two sides, while the other modes also rewrite the teaser text.
	 */
	public void onFragmentFocus(int bShowInfo) {
		updateIsFavorite();
		final boolean isOpen = bShowInfo == 2;
		if (isOpen) {
			flashCardTeaserContainer.setVisibility(View.GONE);
			translationContainerOpend.setVisibility(View.VISIBLE);
		} else {
			flashCardTeaserContainer.setVisibility(View.VISIBLE);
			translationContainerOpend.setVisibility(View.GONE);
			if (bShowInfo == 0) {
				// Default teaser text; the private-list branch below overwrites it when there are
				// more than MAX_TRANSLATION_TO_SHOW translations.
				txtOutputMeaningTeaser.setText((CharSequence) Translation
						.getText());
				// Example: a private list with 5 translations fills each side's first line up to
				// its split index and its "more" text from that index on. The teaser's extra text
				// starts hidden, collapsed behind the expand icon.
				if (isPrivateList&& _WordListItemConroller._quizItemModel.TranslationsList.size()>MAX_TRANSLATION_TO_SHOW) {
					txtOutputMeaningsPart.setText(_WordListItemConroller._quizItemModel.getTranslationTextFromIndex(0, MAX_TRANSLATION_TO_SHOW));
					txtMoreOutputMeanings.setText((CharSequence) _WordListItemConroller._quizItemModel.getTranslationTextFromIndex(MAX_TRANSLATION_TO_SHOW));
					imgExpendMoreMeanings.setVisibility(View.VISIBLE);
					imgExpendMoreMeanings.setBackgroundResource(R.drawable.navigation_expand);
					txtOutputMeaningTeaser.setText(_WordListItemConroller._quizItemModel.getTranslationTextFromIndex(0,MAX_TRANSLATION_TEASER_TO_SHOW));
					txtOutputMeaningsMoreTeaser.setText((CharSequence) _WordListItemConroller._quizItemModel.getTranslationTextFromIndex(MAX_TRANSLATION_TEASER_TO_SHOW));
					imgExpendMoreMeaningsTeaser.setBackgroundResource(R.drawable.navigation_expand);
					imgExpendMoreMeaningsTeaser.setVisibility(View.VISIBLE);
					txtOutputMeaningsMoreTeaser.setVisibility(View.GONE);
				}
			} else if (bShowInfo == 1) {
				// Title mode shows no translations, so both expand icons are hidden.
				imgExpendMoreMeanings.setVisibility(View.GONE);
				imgExpendMoreMeaningsTeaser.setVisibility(View.GONE);
				txtOutputMeaningTeaser
						.setText(_WordListItemConroller._quizItemModel.Title);
			}

			// On API levels up to the constant, translation text (mode 0) gets the non-English
			// typeface, and the title gets the default one.
			if (android.os.Build.VERSION.SDK_INT <= ConstsCommon.API_Version_NonEnglishTextSupport)
			{
				if (bShowInfo == 0)
					txtOutputMeaningTeaser.setTypeface(Utilities.getNonEnglishTypeFace(_Context));
				else
					txtOutputMeaningTeaser.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			}

		}
	}

	/**** ANIMATION ***/
	View.OnClickListener onClickExpandMeaning = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the overflow translations on the opened side, swaps the expand and collapse
			// icons and reports which way it went.
			if (txtMoreOutputMeanings.getVisibility() == View.GONE) {
				txtMoreOutputMeanings.setVisibility(View.VISIBLE);
				imgExpendMoreMeanings
						.setBackgroundResource(R.drawable.navigation_collapse);
				GoogleAnalyticsHelper
						.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.ExpandClick);
			} else {
				txtMoreOutputMeanings.setVisibility(View.GONE);
				imgExpendMoreMeanings
						.setBackgroundResource(R.drawable.navigation_expand);
				GoogleAnalyticsHelper
						.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.CollapseClick);
			}
		}
	};

	private View.OnClickListener onRevealFlashCard = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GoogleAnalyticsHelper
					.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.FlashCardRevealClick);

			// The sides must be assigned before the animation starts, because the listener reads
			// them when _FlipOut ends.
			_Closing = flashCardTeaserContainer;
			_Opening = translationContainerOpend;
			flashCardTeaserContainer.startAnimation(_FlipOut);

			// The swipe sound is skipped while the mute preference is set.
			if (!SharedPreferencesHelper
					.GetBoolean("PREF_MULTICHOISE_MUTE_SOUND")) {
				Utilities.PlaySound(_Context,
						"swipe", false);
			}
		}
	};

	private Animation.AnimationListener animationFlashCardListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {

			// The closing side leaves the layout, while the opening side is laid out but still
			// hidden. Posting the runnable defers showing it and starting _FlipIn until after this
			// callback returns.
			_Closing.setVisibility(View.GONE);
			_Opening.setVisibility(View.INVISIBLE);
			_Opening.post(new Runnable() {

				@Override
				public void run() {
					_Opening.setVisibility(View.VISIBLE);
					_Opening.startAnimation(_FlipIn);
					
				}
			});
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	private View.OnClickListener onClickExpandTeaserMeaning = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Same toggle as onClickExpandMeaning but for the teaser, and it sends no analytics
			// event.
			if (txtOutputMeaningsMoreTeaser.getVisibility() == View.VISIBLE) {
				txtOutputMeaningsMoreTeaser.setVisibility(View.GONE);
				imgExpendMoreMeaningsTeaser
						.setBackgroundResource(R.drawable.navigation_expand);

			} else {
				imgExpendMoreMeaningsTeaser
						.setBackgroundResource(R.drawable.navigation_collapse);
				txtOutputMeaningsMoreTeaser.setVisibility(View.VISIBLE);
			}

		}
	};

	private View.OnClickListener onFlashCardTranslationClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// flip back to the teaser unless the card is set to always show opened
			if (SharedPrefs.getInt("isTranslationVisible", 0) != 2) {
				// Reverse of the reveal flip: the opened side closes and the teaser opens through
				// the same listener.
				_Closing = translationContainerOpend;
				_Opening = flashCardTeaserContainer;
				_Closing.startAnimation(_FlipOut);
				if (!SharedPreferencesHelper
						.GetBoolean("PREF_MULTICHOISE_MUTE_SOUND")) {
					Utilities.PlaySound(_Context,
							"swipe", false);
				}
			}
		}

	};

	private View.OnClickListener onFlashMoveCardClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int newPos;
			// The tag must be set on each arrow, since a null tag throws. Any tag other than
			// "flashCardNext" means back, so from position 4 the arrows ask for 5 or 3.
			if (v.getTag().equals("flashCardNext"))
				newPos = CurrentPosition + 1;
			else
				newPos = CurrentPosition - 1;

			((QuizTabActivity)_Context).moveToFlashCardPosition(newPos);


            // The label is the arrow label with the target position appended, for example the
            // label followed by "5".
            GoogleAnalyticsHelper.sendEvent(
                    GoogleAnalyticsHelper.AnalyticsCategory.Quiz,
                    GoogleAnalyticsHelper.AnalyticsAction.FlashCardAction,
                    GoogleAnalyticsHelper.AnalyticsLabel.FlashCardArrowClick+String.valueOf(newPos));

		}

	};

	/**************** HELPER METHODS ********************/
	private void DownloadImage()
	{

		// Each call starts a new thread; updateScreenViews avoids repeats only while the image
		// view is still hidden.
		threadDownload();

	}
	/**
	 * View changes are posted through _Handler rather than made on the download thread.
	 */
	private void setImgaeView() 
	{

		_Handler.post(new Runnable()
		{
			public void run() 
			{
			// bmp is null when decoding fails or nothing has been downloaded, and then only the
			// progress bar is removed.
			if (bmp != null)
			{
				imgFlashCard.setImageBitmap(bmp);
				imgFlashCard.setVisibility(View.VISIBLE);
			}
			imgFlashCardProgressBar.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * Written by the download thread and read in the posted runnable, and it keeps its last value
	 * between downloads.
	 */
	protected Bitmap bmp;
	
	/**
	 * Downloads and decodes the image URL from the controller, then always hands off to
	 * setImgaeView.
	 */
	private void threadDownload()
	{		
		Thread t = new Thread(new Runnable() 
		{
			public void run() 
			{

				String url = _WordListItemConroller.getImageURL();
				
					try 
					{
						URL ulrn = new URL(url);
						URLConnection con = ulrn
								.openConnection();
						InputStream is = con.getInputStream();
						// The inner finally closes the stream even when decoding throws.
						try
						{
							bmp = BitmapFactory.decodeStream(is);
						}
						finally
						{
							is.close();
						}
					} 
					catch (Exception e) 
					{
						// Any failure (bad URL, connection or read error) is only logged, and bmp
						// keeps whatever it held before.
						Log.e("DownloadImage", e.toString());
					} 
					finally 
					{
						// Runs on success and failure alike, so the progress bar shown by
						// updateScreenViews is always hidden again.
						setImgaeView();	
					}				
			}
		});
		t.start();
		}
	
	/**
	 * translationContainer must already be set, because every view is looked up inside it. The
	 * steps run in order: views and listeners first, then the base registration, then a new
	 * controller, then the examples read from that controller.
	 */
	@Override
	public void RegisterViewToController(QuizItemModel pWordListItem) {

		ChkIsFavorite = (SpecialCharsTextView) translationContainer
				.findViewById(R.id.viewIsFavorite);
		shareBtn = (SpecialCharsTextView) translationContainer
				.findViewById(R.id.shareIcon);
		Title = (TextView) translationContainer.findViewById(R.id.txtInputMeaning);
		Translation = (TextView) translationContainer
				.findViewById(R.id.txtOutputMeaningsNonEnglishFlashCard);
		btnSpeaker = (SpecialCharsTextView) translationContainer.findViewById(R.id.btnSpeaker);

		btnSpeakerProgressBar = (ProgressBar) translationContainer.findViewById(R.id.btnSpeakerProgressBar);

		Pos = (TextView) translationContainer.findViewById(R.id.txtPartOfSpeech);

		txtUsageExampleTitle = (TextView) translationContainer
				.findViewById(R.id.txtUsageExampleTitle);

		txtUsageNotesFlashCard = (TextView) translationContainer
				.findViewById(R.id.txtUsageNotesFlashCard);

		transltion_result_containder = (LinearLayout) translationContainer
				.findViewById(R.id.transltion_result_containder);

		examplesAndNotes = (RelativeLayout) translationContainer
				.findViewById(R.id.examplesAndNotes);

		expandBtn = (ImageView) translationContainer
				.findViewById(R.id.imgExpendOrReduce);

		expandLayout = (RelativeLayout) translationContainer
				.findViewById(R.id.expandContainer);

		expandTextView = (TextView) translationContainer
				.findViewById(R.id.txtExpandOrReduce);

		div2 = (View) translationContainer.findViewById(R.id.div2);

		div3 = (View) translationContainer.findViewById(R.id.div3);

		imgExpendMoreMeanings = (ImageView) translationContainer
				.findViewById(R.id.imgExpendMoreMeanings);

		txtMoreOutputMeanings = (TextView) translationContainer
				.findViewById(R.id.txtMoreOutputMeanings);
		txtOutputMeaningsPart = (TextView) translationContainer
				.findViewById(R.id.txtOutputMeaningsPart);
		
		containerMoreTranslation = (RelativeLayout) translationContainer
				.findViewById(R.id.containerMoreTranslation);
		
		

		translationContainerOpend = (LinearLayout) translationContainer
				.findViewById(R.id.translationContainerOpend);

		flashCardTeaserContainer = (RelativeLayout) translationContainer
				.findViewById(R.id.flashCardTeaserContainer);

		txtOutputMeaningTeaser = (TextView) translationContainer
				.findViewById(R.id.txtOutputMeaningTeaser);

		btnRevealFlashCard = (Button) translationContainer
				.findViewById(R.id.btnRevealFlashCard);

		btnNextFlashCard = (SpecialCharsTextView) translationContainer
				.findViewById(R.id.btnNextFlashCard);

		btnPreFlashCard = (SpecialCharsTextView) translationContainer
				.findViewById(R.id.btnPreFlashCard);

		btnNextNonHiddenFlashCard = (SpecialCharsTextView) translationContainer
				.findViewById(R.id.btnNextNotHiddenFlashCard);

		btnPreNonHiddenFlashCard = (SpecialCharsTextView) translationContainer
				.findViewById(R.id.btnPreNotHiddenFlashCard);

		btnRevealFlashCard.setOnClickListener(onRevealFlashCard);

		txtOutputMeaningsMoreTeaser = (TextView) translationContainer
				.findViewById(R.id.txtOutputMeaningsMoreTeaser);
		imgExpendMoreMeaningsTeaser = (ImageView) translationContainer
				.findViewById(R.id.imgExpendMoreMeaningsTeaser);
		imgExpendMoreMeaningsTeaser
				.setOnClickListener(onClickExpandTeaserMeaning);

		// Each half of a flip lasts 150 ms, so a full reveal takes about 300 ms plus the posted
		// gap between the halves.
		_FlipOut = new FlipAnimation(false);
		_FlipOut.setDuration(150);
		_FlipIn = new FlipAnimation(true);
		_FlipIn.setDuration(150);
		_FlipOut.setAnimationListener(animationFlashCardListener);

		super.RegisterViewToController(pWordListItem);
		_WordListItemConroller = new FlashCardItemController(this, this,
				_Context, pWordListItem);

		// Must follow the controller creation above, because it reads from the new controller.
		_UsageExamplesList = _WordListItemConroller.getUsageExamplesList();

		imgExpendMoreMeanings.setOnClickListener(onClickExpandMeaning);
		
		// swallow clicks on the opened card so they don't flip it back
		translationContainerOpend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Tapping either of these areas runs onFlashCardTranslationClick, which flips back to the
		// teaser unless mode 2 is stored.
		translationContainer.findViewById(R.id.output_container).setOnClickListener(onFlashCardTranslationClick);		
		translationContainer.findViewById(R.id.flashcard_content_container).setOnClickListener(onFlashCardTranslationClick);
		
		btnNextFlashCard.setOnClickListener(onFlashMoveCardClick);
		btnPreFlashCard.setOnClickListener(onFlashMoveCardClick);
		btnNextNonHiddenFlashCard.setOnClickListener(onFlashMoveCardClick);
		btnPreNonHiddenFlashCard.setOnClickListener(onFlashMoveCardClick);

		// The first card offers no back arrows, so position -1 is never requested from here.
		if (CurrentPosition == 0)
		{
			btnPreFlashCard.setVisibility(View.GONE);
			btnPreNonHiddenFlashCard.setVisibility(View.GONE);
		}
		
		if (_IsLastItem)
		{
			btnNextFlashCard.setVisibility(View.GONE);
			btnNextNonHiddenFlashCard.setVisibility(View.GONE);
		}

		// Plays the flip-in on the opened side once, when the view is registered.
		translationContainerOpend.startAnimation(_FlipIn);
	}

	
	/**
	 * Ties the examples-and-notes block to the expand state after the base class has handled the
	 * button itself.
	 */
	@Override
	public void showExpandBtnWithValue(boolean isExpanded) {
		super.showExpandBtnWithValue(isExpanded);

		if (!isExpanded) {
			examplesAndNotes.setVisibility(View.GONE);
		} else {
			examplesAndNotes.setVisibility(View.VISIBLE);
		}
	}
}
