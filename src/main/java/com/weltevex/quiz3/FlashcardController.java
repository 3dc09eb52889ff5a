/*
 * Drives one flashcard view for one quiz item: the text for each side, expanding and collapsing
 * the translations, favorite actions and a jump to the translation tab. Both quizItem and the
 * inherited item are set to the same model. getText shortens the answer side to a slice of the
 * translations until the user expands it, and toggleTranslation flips that state and redraws
 * through getText. The context is cast to QuizTabActivity or TaskFragmentActivity, so it must be
 * an activity of those types.
 */
package com.weltevex.quiz3;

import android.content.Context;
import android.view.View;

import com.elmerel.common.activities.TaskFragmentActivity;
import com.elmerel.common.config.Lifecycle;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.Analytics.ActionNames;
import com.elmerel.common.modules.Analytics.EventNames;
import com.elmerel.common.modules.FavoriteHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.weltevex.activities.QuizTabActivity;
import com.weltevex.views.QuizItemView2;

public class FlashcardController extends QuizItemController2 {

	public QuizItemModel quizItem;
	/**
	 * False means the answer side shows only the shortened translation text.
	 */
	boolean showingTranslations = false;
	protected QuizItemView2 translationView;
	
	public FlashcardController(QuizItemView2 view, Lifecycle callback, Context context, QuizItemModel item) {
		super(callback, context, item);
		this.context = context;
		this.translationView = view;
		this.quizItem = item;
	}
	
	public void onShown() {
	}
	
	public void onHidden() {}
	
	/**
	 * Logs the click, stores 2 under "isTranslationVisible" and switches the host activity to tab
	 * 1 with this item's id.
	 */
	public View.OnClickListener translationClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Analytics.sendEvent(Analytics.action, ActionNames.wordListAction, EventNames.wordListTileClickOf);
			SharedPrefs.putInt("isTranslationVisible", 2);
			((QuizTabActivity)context).selectTabWithPosition(1, quizItem.MelingoID, true);

		}
	};
	
	public void updateFavorite() {
		// The key is built from the item's id and is passed to the host's task fragment together
		// with the favorite callback.
		long requestKey = FavoriteHelper.makeRequestKey(quizItem.MelingoID, 500L);
		((TaskFragmentActivity)context).getTaskFragment().tryStartTask((TaskFragmentActivity)context, requestKey, new Runnable() {
		    @Override
		    public void run() {
		    	FavoriteHelper.createFavoriteCallback(context, translationView, quizItem.MelingoID, 500, null);
		    }
		});
		// The flag is read from the user's personal words right away and does not wait for the
		// queued task to run.
		quizItem.isFavorite = isPersonal();
	}
	
	@Override
	public String getText(boolean questionSide) {
		// The answer side is shortened only when there are more than 3 translations. With 5
		// translations, the collapsed card shows getTranslationTextFromIndex(0, 3) and the
		// expanded card shows the full text. The question side, and lists of 3 or fewer, use the
		// base text and leave the view's expanded state unchanged.
		if(!questionSide && item.translationListSize() > 3) {
			String message = showingTranslations ? item.getTranslationText() : item.getTranslationTextFromIndex(0, 3);
			// getText also updates the view, so every call on a long answer side sets its expanded
			// look.
			translationView.setExamplesExpanded(showingTranslations);
			return message;
		}
		return super.getText(questionSide);
	}
	
	public void toggleTranslation() {
		showingTranslations = !showingTranslations;
		// The flag is flipped before the redraw so getText reads the new state, and the event
		// logged is the new state.
		this.translationView.setDefinition(getText(false));
		Analytics.sendEvent2(showingTranslations ? ActionNames.meaningExpandClick : ActionNames.meaningCollapseClick, this.item.Title);
    }
	
	public void toggleFavorite() {
		// Logged before toggling, so the state before the click decides which action is logged.
		Analytics.sendEvent(quizItem.isFavorite ? EventNames.removeFromFavoriteClick + quizItem.Title : EventNames.addToFavoriteClick + quizItem.Title);
		// FavoriteHelper does the toggle using the view and its button, and isFavorite is not
		// changed here; setFavorite sets it separately.
		FavoriteHelper.toggleFavoriteWithView(translationView, quizItem.MelingoID, context, quizItem.Title, translationView.favoriteButton, 500);
	}
	
	public void setFavorite(boolean favoriteFlag) {
		quizItem.isFavorite = favoriteFlag;
	}
	
	
	
}
