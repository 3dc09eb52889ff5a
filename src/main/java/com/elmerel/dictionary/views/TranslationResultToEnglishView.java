package com.elmerel.dictionary.views;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.objects.LanguageMeaningsObject;
import com.elmerel.dictionary.objects.WordObject;

import java.util.List;

/**
 * Result view for a word translated into English. Output words are left-aligned, and a
 * reverse-translation tip may be shown.
 */
public class TranslationResultToEnglishView extends TranslationResultBaseView {

	public static String LOG_TAG = "TranslationResultToEnglishView";
	
	public TranslationResultToEnglishView(
			WordObject pWordTranslate, 
			Context pContext, 
			TextView inputLanguageMeaning,
			TextView inputLanguageMeaningPartOfSpeech, 
			LinearLayout outputLanguageMeaningLayout, 
			LinearLayout reverseTranslationEmphasizeLayout) {
		
		super(pWordTranslate, pContext, inputLanguageMeaning,inputLanguageMeaningPartOfSpeech, outputLanguageMeaningLayout);
		
		this.outputWordsGravity = Gravity.LEFT;
		// For reverse translation: Check if to show the tip of the translation result
		
		int numberOfPeriodsShowingReverseTranslationTip = SharedPrefs.getInt("PREF_SHOW_REVERSE_TRANSLATE_TIP");
		// The tip shows while the stored count is below 2. This class only reads the count and
		// never changes it.
		if (numberOfPeriodsShowingReverseTranslationTip < 2) // Need to show the tip
		{
			reverseTranslationEmphasizeLayout.setVisibility(LinearLayout.VISIBLE);
			TextView reverseTranslationEmphasizeTextView = (TextView) reverseTranslationEmphasizeLayout.findViewById(R.id.emphasize_reverse_translate_textview);
			String htmlFormatSentence = pContext.getString(R.string.emphasize_reverse_translate_text); 
			reverseTranslationEmphasizeTextView.setText(Html.fromHtml(htmlFormatSentence));
			reverseTranslationEmphasizeTextView.setGravity(ConstsCommon.INTERFACE_GRAVITY);
		}
	}
	
	@Override
	public void RegisterViewToController() {
		
		super.RegisterViewToController();
		
		
	}

	/**
	 * Prefixes each display text with a left-to-right mark, then lets the base class build the
	 * string.
	 */
	@Override
	protected String CreateTranslationSameMeaningString(List<LanguageMeaningsObject> translationsSameMeanings, int numberOfOutputMeanings, int meaningIndex)
	{
		String outputTranslateSameMeaning = "";
		
		for(int i = 0; i < translationsSameMeanings.size(); i++)
		{
			String currentText = translationsSameMeanings.get(i).getDisplayText();
			
	        /** USE LEFT-TO-RIGHT MARK IN ORDER TO KEEP THE MEANINGS IN ORDER.
	         *   THE DELIMITER "," ACTS LIKE A HEBREW CHARACTER, SO MEANINGS
	         *   LIKE A,a,b MAY BE TREATED AS PART OF A HEBREW SENTENCE,
	         *   WHICH BREAKS THE ORDER OF THE MEANINGS.
	         */
			if (currentText == null || !currentText.startsWith("\u200e"))
				translationsSameMeanings.get(i).setDisplayText("\u200e" + currentText);
		}
		
		outputTranslateSameMeaning = super.CreateTranslationSameMeaningString(translationsSameMeanings, numberOfOutputMeanings, meaningIndex);
		return outputTranslateSameMeaning;
	}
	
}
