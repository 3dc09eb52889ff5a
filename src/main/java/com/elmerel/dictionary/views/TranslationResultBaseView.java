/*
 * Fills a translation result display from a WordObject. RegisterViewToController writes the input
 * meaning string and part of speech into their text views, then rebuilds the output layout with
 * one row per meaning group, separated by inflated dividers. Each row joins its group's display
 * texts with ", ", then lays a clickable span over each word's searchable term, using the same
 * offsets the join produced. The result is shown in a selectable, link-enabled text view.
 * Subclasses can override the protected builders and outputWordsGravity, which the full
 * constructor sets to left.
 */
package com.elmerel.dictionary.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerel.dictionary.R;
import com.elmerel.dictionary.objects.LanguageMeaningsObject;
import com.elmerel.dictionary.objects.MyClickableSpan;
import com.elmerel.dictionary.objects.WordObject;

import java.util.List;

public class TranslationResultBaseView
{
	private String LOG_TAG = "TranslationResultBaseView";
	public WordObject WordTranslate; 
	public  TextView InputLanguageMeaning;
	public  LinearLayout OutputLanguageMeaningLayout;	
	public  TextView PartOfSpeech;
	public Context _Context;
	protected Handler _Handler;
	
	protected int outputWordsGravity;
	
	/**
	 * Leaves every field unset, including the gravity and handler, so WordTranslate, _Context and
	 * the views must be assigned before RegisterViewToController runs.
	 */
	public TranslationResultBaseView() {}
	
	public TranslationResultBaseView(WordObject pWordTranslate,
									 Context context,
									 TextView inputLanguageMeaning,
									 TextView partOfSpeech,
									 LinearLayout outputLanguageMeaningLayout) 
	{
		this.WordTranslate = pWordTranslate;
		this.InputLanguageMeaning = inputLanguageMeaning;
		this.PartOfSpeech = partOfSpeech;
		this.OutputLanguageMeaningLayout = outputLanguageMeaningLayout;
		this.outputWordsGravity = Gravity.LEFT;
		_Context = context;		
		_Handler = new Handler();
		
	}
	
	public void RegisterViewToController() 
	{
		// Any exception is only logged and ends the build part-way, for example a null input
		// meaning string when the word had no input meanings, or a null part of speech.
		try
		{
			// Add the appropriate string to the elements
			this.InputLanguageMeaning.setText(this.WordTranslate.getInputLanguagtMeaningsString().trim());
			if(this.PartOfSpeech!=null)
				this.PartOfSpeech.setText(this.WordTranslate.getPartOfSpeech().trim());
		    
			// Clearing first keeps repeated calls from stacking duplicate rows.
			this.OutputLanguageMeaningLayout.removeAllViews();
		
			int numberOfOutputMeanings = this.WordTranslate.getOutputLanguageMeanings().size();
			
			// every row except the last one is followed by a divider
			if(numberOfOutputMeanings > 0){
				// For 3 groups this adds row, divider, row, divider, and the last row is added
				// after the loop, giving 3 rows and 2 dividers.
				for(int i = 0; i < numberOfOutputMeanings - 1; i++)
				{
					LinearLayout linearRowToAdd = BuildOutputMeaningRow(numberOfOutputMeanings, i);
					this.OutputLanguageMeaningLayout.addView(linearRowToAdd);
					
					LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					View horizonalDivider = inflater.inflate(R.layout.horizontal_divider, null);
					this.OutputLanguageMeaningLayout.addView(horizonalDivider);
				}
				
				LinearLayout linearRowToAdd = BuildOutputMeaningRow(numberOfOutputMeanings, numberOfOutputMeanings-1);
				this.OutputLanguageMeaningLayout.addView(linearRowToAdd);
				
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error on RegisterViewToController. Error=" + e.toString());	
		}
	}

	/**
	 * Of the two arguments, only meaningIndex selects the group; the count is passed on unchanged.
	 */
	private LinearLayout BuildOutputMeaningRow(int numberOfOutputMeanings, int meaningIndex)
	{
		LinearLayout linearRowToAdd = new LinearLayout(_Context);
	
		// get current row of meanings which contains all the words with the same meaning.
		List<LanguageMeaningsObject> wordsSameMeaning = this.WordTranslate.getOutputLanguageMeanings().get(meaningIndex);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    
		params.bottomMargin = (int) _Context.getResources().getDimension(R.dimen.margin_between_translation_rows);
		params.topMargin = (int) _Context.getResources().getDimension(R.dimen.margin_between_translation_rows);
		
		linearRowToAdd.setLayoutParams(params);
		linearRowToAdd.setGravity(this.outputWordsGravity);

		//first of all create the string that will be displayed
		String textForTextView = CreateTranslationSameMeaningString(wordsSameMeaning, numberOfOutputMeanings, meaningIndex);
		//second - we need to add the proper spans to the values
		SpannableString spannableTranslationsString = AddSpansToTranslationSameMeaning(wordsSameMeaning, numberOfOutputMeanings, meaningIndex, textForTextView);
		
		//third - we are adding the value to the linear-layout
		AppendTranslatedValueWithoutDelim(spannableTranslationsString, linearRowToAdd);
		
		return linearRowToAdd;
	}
	
	/**
	 * Span offsets must match CreateTranslationSameMeaningString exactly, where each word after
	 * the first begins 2 characters after the previous one ends. For ["car", "auto"] the text is
	 * "car, auto": the first span starts at 0, the index then moves to 3, plus 2 gives 5, and
	 * "auto" spans 5 to 9.
	 */
	protected SpannableString AddSpansToTranslationSameMeaning(List<LanguageMeaningsObject> translationsSameMeanings, 
			int numberOfOutputMeanings, 
			int meaningIndex,
			String TranslationsSameMeaningString)
	{
		SpannableString result = new SpannableString(TranslationsSameMeaningString);
		int currentSpanIndex = 0;
		// Reading index 0 directly means the group must not be empty.
		String wordDisplayText = translationsSameMeanings.get(0).getDisplayText();
		RevserseTranslateTerm reverseTranslateTerm = GetTermForReverseTranslation(wordDisplayText, currentSpanIndex);
		result.setSpan(new MyClickableSpan(reverseTranslateTerm.term,_Context,"fromL1"), reverseTranslateTerm.startIndex, reverseTranslateTerm.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		currentSpanIndex += wordDisplayText.length();
		if(translationsSameMeanings.size() >= 2)
		{
			for(int j=1; j<translationsSameMeanings.size(); j++)
			{
				currentSpanIndex += 2; //get over the comma and space
				wordDisplayText = translationsSameMeanings.get(j).getDisplayText();
				reverseTranslateTerm = GetTermForReverseTranslation(wordDisplayText, currentSpanIndex);
				result.setSpan(new MyClickableSpan(reverseTranslateTerm.term,_Context,"fromL1"), reverseTranslateTerm.startIndex, reverseTranslateTerm.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);			
				currentSpanIndex += wordDisplayText.length();
			}
			
			return result;
		}
		else
		{
			return result;
		}
	}
	
	/**
	 * Builds the searchable term by removing parenthesized parts, then every character outside
	 * ASCII letters, digits, whitespace and the listed punctuation, then one leading '-'. For
	 * "(informal) car" the term is "car", found at index 11 of the display text, so the span runs
	 * from currentSpanIndex+11 to currentSpanIndex+14.
	 */
	private RevserseTranslateTerm GetTermForReverseTranslation(String displayText, int currentSpanIndex)
	{
		// Extract the term used for the reverse search; a clickable span is made on it
		String termForReverseSearch = displayText.replaceAll("\\(.*?\\)","").replaceAll("[^a-zA-Z0-9'\\-+~!@#$%^&*()_+|{}\":?>.,<>';`\\s]","").trim();
		// remove a leading '-' sign
		termForReverseSearch = termForReverseSearch.replaceAll("^[-]", "").trim();
		
		// Locate the term inside the original display text; if it isn't found there,
		// the span covers the whole display text
		int startIndex = currentSpanIndex + displayText.indexOf(termForReverseSearch);
		int endIndex = startIndex + termForReverseSearch.length();
		// When the term is not found, indexOf gives -1 and the start falls below the word's
		// offset, so the span covers the whole display text instead. An empty term is found at 0
		// and gives an empty span at the word's start.
		if(startIndex < currentSpanIndex)
		{
			startIndex = currentSpanIndex;
			endIndex = startIndex + displayText.length();
		}
		
		RevserseTranslateTerm result = new TranslationResultBaseView.RevserseTranslateTerm(termForReverseSearch, startIndex, endIndex);
		return result;
	}

	protected String CreateTranslationSameMeaningString(List<LanguageMeaningsObject> translationsSameMeanings, int numberOfOutputMeanings, int meaningIndex)
	{
		StringBuilder sameMeaningsStringBuilder = new StringBuilder();
		String wordDisplayText = translationsSameMeanings.get(0).getDisplayText();
		sameMeaningsStringBuilder.append(wordDisplayText);
			
		if(translationsSameMeanings.size() >= 2)
		{
			for(int j=1; j<translationsSameMeanings.size(); j++)
			{
				wordDisplayText = translationsSameMeanings.get(j).getDisplayText();
				sameMeaningsStringBuilder.append(", " + wordDisplayText);
			}
		}
		
		return sameMeaningsStringBuilder.toString();
		
	}

	/**
	 * A link movement method that also allows arbitrary selection, and puts the cursor at the end
	 * of the text on initialization.
	 */
	class LinkableAndSelectableMovementMethod extends LinkMovementMethod {
        public LinkableAndSelectableMovementMethod() { 
            
        }

        public boolean canSelectArbitrarily () {
            return true;
        }

		@Override
        public void initialize (TextView widget, Spannable text) {
            Selection.setSelection(text, text.length());
        }

		@Override
        public void onTakeFocus (TextView view, Spannable text, int dir) {
            // On forward or downward focus, the selection moves to the end only while the view has
            // no layout yet. Any other direction always moves it to the end.
            if ((dir & (View.FOCUS_FORWARD | View.FOCUS_DOWN)) != 0) {
                if (view.getLayout () == null) {
                    Selection.setSelection (text, text.length());
                }
            } else {
                Selection.setSelection(text, text.length());
            }
        }        
    }

	
	/**
	 * Applies the link color to the whole text view, not only to the spans.
	 */
	protected void AppendTranslatedValueWithoutDelim(SpannableString wordDisplayText, LinearLayout linearRowToAdd) 
	{
		TextView outputMeaningTextView = CreateClickableTextView(wordDisplayText);
		outputMeaningTextView.setTextColor(_Context.getResources().getColor(R.color.link_text_color));
		linearRowToAdd.addView(outputMeaningTextView);		
	}
	
	protected TextView CreateClickableTextView(SpannableString text) 
	{
		TextView outputMeaningTextView = CreateTranslationTextViewBase();
		// LinkMovementMethod is what makes the clickable spans respond to taps.
		outputMeaningTextView.setMovementMethod(LinkMovementMethod.getInstance());
		outputMeaningTextView.setText(text);
		return outputMeaningTextView;
	}
	
	/**
	 * No movement method is set here, so this overload shows plain text with nothing clickable.
	 */
	protected TextView CreateClickableTextView(String text) 
	{
		TextView outputMeaningTextView = CreateTranslationTextViewBase();
		outputMeaningTextView.setText(text);
		return outputMeaningTextView;
	}
	
	protected TextView CreateBasicTextView() 
	{		
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // to the returned view.
        LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        TextView textViewToReturn = (TextView) inflater.inflate(
        		R.layout.translation_to_english_outputmeanings_textview, null);

		return textViewToReturn;
	}

	@SuppressLint("NewApi")
	private TextView CreateTranslationTextViewBase() 
	{
		TextView outputMeaningTextView = CreateBasicTextView();
		outputMeaningTextView.setGravity(this.outputWordsGravity);
		// setTextIsSelectable exists only from Honeycomb on, so older devices get non-selectable
		// text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			outputMeaningTextView.setTextIsSelectable(true);
        }
		return outputMeaningTextView;
	}
	
	/**
	 * A term and its span bounds within the row string; the end index is exclusive, as setSpan
	 * expects.
	 */
	private class RevserseTranslateTerm
	{
		String term;
		int startIndex;
		int endIndex;
		
		public RevserseTranslateTerm(String term, int startIndex, int endIndex)
		{
			this.term = term;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}
	}
	
}
