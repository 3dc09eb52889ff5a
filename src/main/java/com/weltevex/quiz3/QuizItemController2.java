/*
 * Wraps one QuizItemModel for a card view and exposes its text, sound, image, usage examples, last
 * answer and result. The question side shows CorrecttAnswer and the answer side the translation
 * text. playSound logs an event and plays the item's sound through the lifecycle callback, and
 * isPersonal checks the item's id against the user's personal words. reload does nothing.
 */
package com.weltevex.quiz3;

import android.content.Context;

import com.elmerel.common.config.Lifecycle;
import com.elmerel.common.constants.CommonTypes.TriState;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.Analytics.EventNames;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.tabs.Utilities.SoundListener;
import com.weltevex.quiz2.Refreshable;

import java.util.List;

public abstract class QuizItemController2 extends ActivityHelper implements Refreshable {

	public int itemId = -999;
	public QuizItemModel item;
	
	protected Lifecycle soundCallback;	
	protected Context context;
	
	public QuizItemController2(Lifecycle callback, Context context, QuizItemModel item){
		this.soundCallback = callback;
		this.context = context;
		this.item = item;
	}
	
	public String getText(boolean questionSide) {
		return questionSide ? item.CorrecttAnswer : item.getTranslationText();
	}

	public void playSound(SoundListener listener) {
		// SoundURL must not be null because equals is called on it; an empty URL skips both the
		// event and playback.
		if(!item.SoundURL.equals("")) {
			Analytics.sendEvent(EventNames.playSoundClick + item.Title);
			Utilities.playSound(context, item.SoundURL, soundCallback, listener);
		}
	}
	
	public String getSoundUrl() {
		return item.SoundURL;
	}

	public String getImageUrl() {
		return item.ImageURL;
	}
		
	public boolean isCorrect() {
		return item.ItemResult.IsExpected;
	}
		
	public boolean isPersonal() {
		// Looks the item up by MelingoID in the current user's details.
		return ApplicationData.getInstance().getUserDetails().isPersonalWord(item.MelingoID);
	}
	
	public TriState getLastAnswer() {
		return item.LastAnswerResult;
	}
	
	public String getTitle() {
		return item.Title;
	}
	
	public List<String> getUsageExamples() {
		return item.UsageExamplesList;
	}
	
	@Override
	public void reload() {}
}
