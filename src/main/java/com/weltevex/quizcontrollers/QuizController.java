/*
 * Base for controllers of a single quiz item. It holds the item's QuizItemModel, the context and
 * the sound view, and reads the item's text, media URLs, last result and favorite status from the
 * model and ApplicationData. Subclasses add timing and scoring, and onLoad does nothing by
 * default.
 */
package com.weltevex.quizcontrollers;

import android.content.Context;

import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.observers.IPlaySoundView;
import com.elmerel.common.utilities.Utilities;
import com.weltevex.observers.IScreenLifecycle;

import java.util.List;

public abstract class QuizController extends BaseController implements IScreenLifecycle
{
	public QuizItemModel _quizItemModel;
	public int CurrentPosition = -999;
	protected Context _Context;
	protected IPlaySoundView _PlaySoundView;
	
	public QuizController(IPlaySoundView pPlaySoundView, Context pContext, QuizItemModel pQuizItemModel)
	{
		_PlaySoundView = pPlaySoundView;
		_Context = pContext;
		_quizItemModel = pQuizItemModel;
	}
	
	public void PlaySound() 
	{
		 // An empty SoundURL means no sound: no analytics event is sent and nothing plays.
		 if (!_quizItemModel.SoundURL.equals("")) {
			 GoogleAnalyticsHelper
		        .sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.PlaySoundClick + _quizItemModel.Title);
			 Utilities.PlaySound(_Context, _quizItemModel.SoundURL, _PlaySoundView); 
		 }
	}

	public String getSoundURL()
	{
		return _quizItemModel.SoundURL;
	}
	
	public String getImageURL()
	{
		return _quizItemModel.ImageURL;
	}

	public boolean getIsExpected()
	{
		return _quizItemModel.ItemResult.IsExpected;
	}

	public EnumCommon.UserLastAnswer getLastAnswerResult()
	{
		return _quizItemModel.LastAnswerResult;
	}
	
	public boolean getIsFavorite()
	{
		return ApplicationData.getInstance().UserDetails.isPersonalWord(_quizItemModel.MelingoID);
	}

	public String getTranslationText(boolean bGetCorrectAnswer)
	{
		String rtn;
		// true returns the stored correct answer; false asks the model for its own translation
		// text.
		if (bGetCorrectAnswer)
			rtn = _quizItemModel.CorrecttAnswer;
		else 
			rtn = _quizItemModel.getTranslationText();
		return rtn;
	}
	
	public String getTitle()
	{
		return _quizItemModel.Title;
	}
	
	public List<String> getUsageExamplesList() {
		return _quizItemModel.UsageExamplesList;
	}
	
	@Override
	public void onLoad(){};
}
