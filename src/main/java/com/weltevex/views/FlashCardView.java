/*
 * Builds one flash-card page on top of QuizItemView2. setModel binds the layout's views, listeners
 * and fold animations, and updateContent fills usage notes, samples and an optional image before
 * applying the mode stored under "isTranslationVisible". Mode 2 shows the opened translation panel
 * straight away; modes 0 and 1 first show a teaser side, holding either a capped meanings list or
 * the title. The reveal and flip buttons swap sides in two halves that share outgoingView and
 * incomingView: flipOutAnimation hides the outgoing side, then its listener starts flipInAnimation
 * on the incoming side. Arrow buttons ask the QuizTabActivity to change tab to the adjacent list
 * position.
 */
package com.weltevex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.SearchViewHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.FoldAnimation;
import com.elmerel.dictionary.spans.LinkSpanHelper;
import com.weltevex.activities.QuizTabActivity;
import com.weltevex.resources.AppResources;
import com.weltevex.resources.AppResources.DrawableIds;
import com.weltevex.quiz3.QuizOptionsPresenter;

import java.util.List;

public class FlashCardView extends QuizItemView2{
		/**
		 * listPosition hides the previous arrows on page 0 and sets the arrow targets; hideNext
		 * hides the next arrows. The presenter is built here and built again in setModel.
		 */
		public FlashCardView(Context context, QuizItemModel model, int position, boolean hideNext) {
			super(context, model);
			listPosition = position;
			hideNextButtons = hideNext;
			presenter = new QuizOptionsPresenter(this,this, context,model);
		}
		
		/**
		 * Mode 2 shows the opened panel and hides the teaser and flip button; any other mode shows
		 * the teaser. Mode 0 copies definitionText into the teaser, but on private lists with more
		 * than teaserMeaningLimit translations it splits them: the opened panel at
		 * teaserMeaningLimit, and the teaser at teaserTranslationLimit, with its extra part
		 * collapsed and both expand icons shown. Mode 1 shows the title and hides both expand
		 * icons.
		 */
		public void setDisplayMode(int state){
			syncFavoriteState();
			
			if(state == 2){			
				flashCardTeaserContainer.setVisibility(View.GONE);
				translationContainerOpened.setVisibility(View.VISIBLE);
				flipNotHiddenFlashCardButton.setVisibility(View.GONE);
			}
			else{
				flashCardTeaserContainer.setVisibility(View.VISIBLE);
				translationContainerOpened.setVisibility(View.GONE);	
				flipNotHiddenFlashCardButton.setVisibility(View.VISIBLE);
						
				if (state == 0){
					meaningTeaserText.setText(definitionText.getText());
					if (privateList && presenter.item.TranslationsList.size() > teaserMeaningLimit){
						outputMeaningsPartText.setText(presenter.item.getTranslationTextFromIndex(0, teaserMeaningLimit));
						moreOutputMeaningsText.setText(presenter.item.getTranslationTextFromIndex(teaserMeaningLimit));	
						expandMoreMeaningsIcon.setVisibility(View.VISIBLE);
						expandMoreMeaningsIcon.setBackgroundResource(DrawableIds.navigation_expand);
						meaningTeaserText.setText(presenter.item.getTranslationTextFromIndex(0, teaserTranslationLimit));
						meaningsMoreTeaserText.setText(presenter.item.getTranslationTextFromIndex(teaserTranslationLimit));
						expandMoreMeaningsTeaserIcon.setBackgroundResource(DrawableIds.navigation_expand);
						expandMoreMeaningsTeaserIcon.setVisibility(View.VISIBLE);
						meaningsMoreTeaserText.setVisibility(View.GONE);
					}
					
				}
				else if (state == 1){
					expandMoreMeaningsIcon.setVisibility(View.GONE);
					expandMoreMeaningsTeaserIcon.setVisibility(View.GONE);
					meaningTeaserText.setText(presenter.item.Title);
				}
			// Only on SDK levels up to AppConstants.apiVersionNonEnglishText: mode 0 uses the
			// legacy non-English typeface and other non-2 modes reset to the default.
			if (Build.VERSION.SDK_INT <= AppConstants.apiVersionNonEnglishText){
				if(state == 0)
					meaningTeaserText.setTypeface(Utilities.getLegacyNonEnglishTypeface(context));
				else
					meaningTeaserText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			}
		}
	}

/**
 * Looks up every view from rootView and wires the listeners before super.setModel, then rebuilds
 * the presenter for the new model and caches its usage examples for updateUsageNotes.
 */
@Override
public void setModel(QuizItemModel model) {
	favoriteButton = ((SpecialCharsTextView) rootView.findViewById(AppResources.ViewIds.viewIsFavorite));
	wordShareView = ((SpecialCharsTextView) rootView.findViewById(AppResources.ViewIds.shareIcon));		
	wordText2 = ((TextView) rootView.findViewById(AppResources.ViewIds.txtInputMeaning));
	definitionText = ((TextView) rootView.findViewById(AppResources.ViewIds.txtOutputMeaningsNonEnglishFlashCard));
	wordText = ((SpecialCharsTextView) rootView.findViewById(AppResources.ViewIds.btnSpeaker));
	progressBar = ((ProgressBar) rootView.findViewById(AppResources.ViewIds.btnSpeakerProgressBar));
	usageSamplesText = ((TextView) rootView.findViewById(AppResources.ViewIds.txtUsageExampleTitle));
	usageNotesText = ((TextView) rootView.findViewById(AppResources.ViewIds.usage_notes_text));
	usageNotesIcon = rootView.findViewById(AppResources.ViewIds.usage_notes_icon);
	translationResultContainer = ((LinearLayout) rootView.findViewById(AppResources.ViewIds.transltion_result_containder));
	examplesAndNotesContainer = ((RelativeLayout) rootView.findViewById(AppResources.ViewIds.examplesAndNotes));
	expandIcon = ((TextView) rootView.findViewById(AppResources.ViewIds.iconExpendOrReduce));
	exampleLayout = ((RelativeLayout) rootView.findViewById(AppResources.ViewIds.expandContainer));
	expandLabel = ((TextView) rootView.findViewById(AppResources.ViewIds.txtExpandOrReduce));
	firstDivider = rootView.findViewById(AppResources.ViewIds.div2);
	secondDivider = rootView.findViewById(AppResources.ViewIds.div3);
	expandMoreMeaningsIcon = ((ImageView) rootView.findViewById(AppResources.ViewIds.imgExpendMoreMeanings));
	moreOutputMeaningsText = ((TextView) rootView.findViewById(AppResources.ViewIds.txtMoreOutputMeanings));			
	outputMeaningsPartText = ((TextView) rootView.findViewById(AppResources.ViewIds.txtOutputMeaningsPart));
	moreTranslationContainer = ((RelativeLayout) rootView.findViewById(AppResources.ViewIds.containerMoreTranslation));
	translationContainerOpened = ((LinearLayout) rootView.findViewById(AppResources.ViewIds.translationContainerOpend));
	flashCardTeaserContainer = ((RelativeLayout) rootView.findViewById(AppResources.ViewIds.flashCardTeaserContainer));
	meaningTeaserText = ((TextView) rootView.findViewById(AppResources.ViewIds.txtOutputMeaningTeaser));
	revealFlashCardButton = ((Button) rootView.findViewById(AppResources.ViewIds.btnRevealFlashCard));
	nextFlashCardButton = ((SpecialCharsTextView) rootView.findViewById(AppResources.ViewIds.btnNextFlashCard));
	prevFlashCardButton = ((SpecialCharsTextView) rootView.findViewById(AppResources.ViewIds.btnPreFlashCard));
	nextNotHiddenFlashCardButton = ((SpecialCharsTextView) rootView.findViewById(AppResources.ViewIds.btnNextNotHiddenFlashCard));
	prevNotHiddenFlashCardButton = ((SpecialCharsTextView) rootView.findViewById(AppResources.ViewIds.btnPreNotHiddenFlashCard));
	flipNotHiddenFlashCardButton = ((FrameLayout) rootView.findViewById(AppResources.ViewIds.btnFlipNotHiddenFlashCard));

	revealFlashCardButton.setOnClickListener(swipeListener);			
	meaningsMoreTeaserText = (TextView) rootView.findViewById(AppResources.ViewIds.txtOutputMeaningsMoreTeaser);			
	expandMoreMeaningsTeaserIcon = ((ImageView) rootView.findViewById(AppResources.ViewIds.imgExpendMoreMeaningsTeaser));
	expandMoreMeaningsTeaserIcon.setOnClickListener(teaserToggleListener);			
	dictionaryLinkView = rootView.findViewById(AppResources.ViewIds.DicLinkFlashCard);
	Utilities.RippleHelper.applyRipple(context, dictionaryLinkView, Utilities.RippleHelper.RippleStyle.BtnWitoutBackground);
	dictionaryLinkView.setOnClickListener(dictionaryLinkListener);
	wordText2.setOnClickListener(dictionaryLinkListener);
	Utilities.RippleHelper.applyRipple(context, revealFlashCardButton, Utilities.RippleHelper.RippleStyle.BtnWithBackground);
	flipOutAnimation = new FoldAnimation(false);
	flipOutAnimation.setDuration(150);
	flipInAnimation = new FoldAnimation(true);
	flipInAnimation.setDuration(150);
	// Only the fold-out half has a listener, so the end of the fold-in half triggers nothing.
	flipOutAnimation.setAnimationListener(flipAnimationListener);

	super.setModel(model);
	presenter = new QuizOptionsPresenter(this,this, context,model);
	exampleSentences = presenter.getUsageExamples();			
	expandMoreMeaningsIcon.setOnClickListener(meaningsToggleListener);			
	translationContainerOpened.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Swallow clicks on the opened card.
		}
	});
	nextFlashCardButton.setOnClickListener(navigateListener);			
	prevFlashCardButton.setOnClickListener(navigateListener);			
	nextNotHiddenFlashCardButton.setOnClickListener(navigateListener);			
	prevNotHiddenFlashCardButton.setOnClickListener(navigateListener);			
	flipNotHiddenFlashCardButton.setOnClickListener(flipClickListener);
	// The first card has no earlier card, so both previous arrows are hidden.
	if (listPosition == 0){
		prevFlashCardButton.setVisibility(View.GONE);
		prevNotHiddenFlashCardButton.setVisibility(View.GONE);
	}
	if(hideNextButtons){
		nextFlashCardButton.setVisibility(View.GONE);
		nextNotHiddenFlashCardButton.setVisibility(View.GONE);
	}

	// The opened panel always starts with the fold-in animation, whatever the mode.
	translationContainerOpened.startAnimation(flipInAnimation);
	// Private lists hide the link that opens the full dictionary entry.
	if (privateList){
		dictionaryLinkView.setVisibility(View.GONE);
	}
}

/**
 * Shows or hides the examples-and-notes container to match the flag after the base class has
 * handled it.
 */
@Override
public void setExamplesExpanded(boolean isExpanded){
	super.setExamplesExpanded(isExpanded);
	if (!isExpanded){
		examplesAndNotesContainer.setVisibility(View.GONE);
	}
	else{
		examplesAndNotesContainer.setVisibility(View.VISIBLE);
	}
}

/**
 * Set by the reveal and flip listeners just before the fold-out starts, and read by
 * flipAnimationListener when it ends.
 */
private View incomingView;
private View outgoingView;
protected TextView outputMeaningsPartText;
public TextView moreOutputMeaningsText;
protected RelativeLayout moreTranslationContainer;			
protected LinearLayout translationContainerOpened;
protected RelativeLayout flashCardTeaserContainer;
protected TextView meaningTeaserText;			
public ImageView expandMoreMeaningsTeaserIcon;
protected TextView meaningsMoreTeaserText;
public ImageView expandMoreMeaningsIcon;
protected Button revealFlashCardButton;
protected SpecialCharsTextView nextFlashCardButton;
protected SpecialCharsTextView prevFlashCardButton;
protected SpecialCharsTextView nextNotHiddenFlashCardButton;
protected SpecialCharsTextView prevNotHiddenFlashCardButton;
protected FrameLayout flipNotHiddenFlashCardButton;
public View firstDivider;
public View secondDivider;
private View dictionaryLinkView;
private Animation flipInAnimation;
private Animation flipOutAnimation;
/**
 * Split points for private-list translations: 3 on the opened panel and 2 on the teaser.
 */
protected final int teaserMeaningLimit = 3;
protected final int teaserTranslationLimit = 2;
private boolean hideNextButtons;
protected List<String> exampleSentences;

public TextView usageNotesText;
private View usageNotesIcon;
public TextView usageSamplesText;

/**
 * Notes that are empty or only whitespace hide the notes text, icon and second divider; otherwise
 * they are linkified and made clickable. Samples use the item's own HTML unless the list is
 * private or that field is empty. In that case the first cached usage example is used, and the
 * samples view is hidden if there is none or it is empty.
 */
private void updateUsageNotes() {
	
	String usageNotes = presenter.item.UsageNotesFlashCard;
	if (usageNotes.trim().equals("")){
		secondDivider.setVisibility(View.GONE);
		usageNotesText.setVisibility(View.GONE);
		this.usageNotesIcon.setVisibility(View.GONE);
	}
	else{			
		secondDivider.setVisibility(View.VISIBLE);
		usageNotesText.setVisibility(View.VISIBLE);
		this.usageNotesIcon.setVisibility(View.VISIBLE);
		Utilities.setClickableText(LinkSpanHelper.linkify(usageNotes, context), usageNotesText);
	}
	
	boolean showOnlineUsageSamples = false;
	if(privateList || presenter.item.UsageSampelsFlashCard.equals("")){
		showOnlineUsageSamples = true;
	}
	
	usageSamplesText.setVisibility(View.VISIBLE);
	if(showOnlineUsageSamples){
		boolean allottedSamplesEmpty = true;
		if (exampleSentences.size()>0 && !exampleSentences.get(0).equals("")){
		usageSamplesText.setText(Html.fromHtml(exampleSentences.get(0)));
		allottedSamplesEmpty = false;
		}


		if (allottedSamplesEmpty){
			usageSamplesText.setVisibility(View.GONE);
		}
	}
	else{			
		usageSamplesText.setText(Html.fromHtml(presenter.item.UsageSampelsFlashCard));
	}
}

/**
 * An image is fetched only when the presenter has a URL and the image is still hidden, so a card
 * already showing its image is not loaded again. The display mode is applied last because mode 0
 * copies definitionText's current text.
 */
@Override
public void updateContent() {
	super.updateContent();
	updateUsageNotes();
	if(!presenter.getImageUrl().equals("")){
		if(image.getVisibility() == View.GONE){
			progressBar2.setVisibility(View.VISIBLE);
			loadImage();
		}
	}
	setDisplayMode(SharedPrefs.getInt("isTranslationVisible", 0));
	
}

public ImageView image;
public LinearLayout rootView;

public LinearLayout translationResultContainer;

public RelativeLayout examplesAndNotesContainer;
public ProgressBar progressBar2;

					
/**
 * The Handler is tied to the calling thread's looper. The bitmap is shown only when msg.what is
 * non-zero and msg.obj is set, and the spinner is hidden in every case. Returning false lets the
 * Handler's own handleMessage run as well.
 */
private void loadImage() {
	Utilities.downloadImage(presenter.getImageUrl(), new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != 0 && msg.obj != null){
				Bitmap bmp = (Bitmap) msg.obj;
				image.setImageBitmap(bmp);
				image.setVisibility(View.VISIBLE);
			}
			progressBar2.setVisibility(View.GONE);
			return false;
		}
	}));
	
}
		
		
		/**
		 * Toggles the extra meanings on the opened panel, swaps the expand/collapse icon and sends
		 * the matching analytics event.
		 */
		View.OnClickListener meaningsToggleListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (moreOutputMeaningsText.getVisibility() == View.GONE){
					moreOutputMeaningsText.setVisibility(View.VISIBLE);
					expandMoreMeaningsIcon.setBackgroundResource(DrawableIds.navigation_collapse);
					Analytics.sendEvent(Analytics.EventNames.expandClick);
				}
				else{
					moreOutputMeaningsText.setVisibility(View.GONE);
					expandMoreMeaningsIcon.setBackgroundResource(DrawableIds.navigation_expand);
					Analytics.sendEvent(Analytics.EventNames.collapseClick);
				}
			}
		};			
		
		/**
		 * The reveal button flips teaser to opened panel and logs the click; the swipe sound plays
		 * only when Utilities.hasObservableValue() is true.
		 */
		private View.OnClickListener swipeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v
					
					) {		
				Analytics.sendEvent(Analytics.EventNames.flashCardRevealClick);
				outgoingView = flashCardTeaserContainer;
				incomingView = translationContainerOpened;
				flashCardTeaserContainer.startAnimation(flipOutAnimation);
				if(Utilities.hasObservableValue()) { Utilities.playSoundResource(context,"swipe",false,null); }
				
			}	
		};
		
		private Animation.AnimationListener flipAnimationListener = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

				
			}
			
			// Hides the outgoing side and keeps the incoming one INVISIBLE, so it is laid out but
			// not drawn. The fold-in is posted, so it starts after the visibility change is
			// processed.
			@Override
			public void onAnimationEnd(Animation animation) {
				outgoingView.setVisibility(View.GONE);
				incomingView.setVisibility(View.INVISIBLE);					
				
				incomingView.post(new Runnable() {							
					@Override
					public void run() {
						incomingView.setVisibility(View.VISIBLE);
						incomingView.startAnimation(flipInAnimation);
						
					}
				});					
			}
		};			
		
		/**
		 * Toggles the extra teaser meanings that setDisplayMode left collapsed and swaps the icon
		 * to match.
		 */
		private View.OnClickListener teaserToggleListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (meaningsMoreTeaserText.getVisibility() == View.VISIBLE){
					meaningsMoreTeaserText.setVisibility(View.GONE);
					expandMoreMeaningsTeaserIcon.setBackgroundResource(DrawableIds.navigation_expand);
				}
				else{
					expandMoreMeaningsTeaserIcon.setBackgroundResource(DrawableIds.navigation_collapse);
					meaningsMoreTeaserText.setVisibility(View.VISIBLE);
				}
			}
		};				
		
		
		
		/**
		 * Flips back from the opened panel to the teaser. It reads the stored mode rather than a
		 * field and does nothing in mode 2, which has no teaser.
		 */
		private View.OnClickListener flipClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int query = SharedPrefs.getInt("isTranslationVisible", 0);
				if(query != 2){
					outgoingView = translationContainerOpened;
					incomingView = flashCardTeaserContainer;
					outgoingView.startAnimation(flipOutAnimation);
					if(Utilities.hasObservableValue()) { Utilities.playSoundResource(context,"swipe",false,null); }
				}
			}
		};				
		
		
		/**
		 * Views tagged "flashCardNext" go to listPosition + 1 and all others to listPosition - 1;
		 * e.g. page 4 goes to 5 or 3. The context must be a QuizTabActivity.
		 */
		private View.OnClickListener navigateListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentPos;
				if(v.getTag().equals("flashCardNext"))
				{
					currentPos = listPosition + 1;
				}
				else
				{
					currentPos = listPosition - 1;
				}
				((QuizTabActivity)context).changeTab(currentPos, true);
				Analytics.sendEvent(Analytics.ScreenNames.quiz, Analytics.ActionNames.flashCardAction, Analytics.EventNames.flashCardArrowClick + String.valueOf(currentPos));
			}
		};
			
		/**
		 * Shared by the dictionary link and wordText2; it logs the click and opens the dictionary
		 * for the presenter's title.
		 */
		private View.OnClickListener dictionaryLinkListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.sendEvent(Analytics.ScreenNames.quiz, Analytics.ActionNames.flashCardAction, "FullTranslationClick");					
				SearchViewHelper.callDictionary(presenter.getTitle(), dictionaryLinkView, context, "flashcard");				
			}
		};
		
	}
