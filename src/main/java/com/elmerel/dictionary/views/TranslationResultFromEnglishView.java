/*
 * Fills and wires the widgets that show one translated word. The constructor stores the widgets
 * and builds the share button, and RegisterViewToController then does the work: it runs the base
 * setup, fills the inflections, example sentences and synonyms, and hooks up the favorite, sound
 * and share buttons from the login and favorite state. The click listeners pass this view to the
 * controller and to Utilities.PlaySound. Those report back through the IWordListView and
 * IPlaySoundView callbacks, which update the same widgets. WordTranslate, _isFavorite and
 * _SoundUrl are shared between setup and the listeners.
 */
package com.elmerel.dictionary.views;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.dialogs.ErrorDialog;
import com.elmerel.common.models.SpanPropreties;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.GoogleAnalyticsHelper.AnalyticsAction;
import com.elmerel.common.modules.GoogleAnalyticsHelper.AnalyticsCategory;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.TranslationResultFromEnglishController;
import com.elmerel.common.observers.IPlaySoundView;
import com.elmerel.common.observers.IWordListView;
import com.elmerel.common.utilities.Utilities;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.consts.ConstsDictionary;
import com.elmerel.dictionary.objects.InflectionsObject;
import com.elmerel.dictionary.objects.LanguageMeaningsObject;
import com.elmerel.dictionary.objects.MyClickableSpan;
import com.elmerel.dictionary.objects.WordObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Output meanings are laid out with ConstsCommon.NON_ENGLISH_WORDS_GRAVITY, and each one is shown
 * in a row built from its own inflated text view.
 */
public class TranslationResultFromEnglishView extends TranslationResultBaseView implements IWordListView,IPlaySoundView {
	
	public SpecialCharsTextView PlaySound;
	public SpecialCharsTextView ChekIsFavorite;
	public EditText ExampleSentencs;
	public EditText ExampleSentencesExpansion;
	public ImageView ExpandSentencesButton;
	public LinearLayout LinearLayoutExampleSentences;
	public View translationContainerLayout;
	public TextView InflectionsTextView;
	public RelativeLayout synonyms_layout;
	public ProgressBar SpeakerProgressBar;
	private TextView txtExpandOrReduceSentences;
	private RelativeLayout layoutExpandSentences;
	private int _MelingoID;
	/**
	 * Last known favorite state of the word, compared in onFavoirteChange to decide whether the
	 * change deserves a toast.
	 */
	private boolean _isFavorite;
	private int _favoriteClickCounter; 
	private ShareWordBtn _ShareBtnView;
    
	/**
	 * Sets only the gravity and the context; no widget field is assigned here.
	 */
	public TranslationResultFromEnglishView(Context pContext){
		outputWordsGravity = ConstsCommon.NON_ENGLISH_WORDS_GRAVITY;
		_Context = pContext;
	}
    
	public TranslationResultFromEnglishView(
			View translationContainerLayout,
						WordObject pWordTranslate,
						Context pContext,
						TextView inputLanguageMeaning,
						TextView partOfSpeech,
						LinearLayout outputLanguageMeaningLayout,
						SpecialCharsTextView playSound,
						SpecialCharsTextView chekIsFavorite,
						SpecialCharsTextView shareBtn,
						EditText exampleSentencs,
						EditText exampleSentencesExpansion,
						ImageView expandSentencesButton,
						LinearLayout exampleSentenceLayout,
						ProgressBar pSpeakerProgressBar,
						TextView inflectionsTextView,
						RelativeLayout pSynonyms_layout,
						TextView txtExpandOrReduceSentences,
						RelativeLayout layoutExpandSenteces){
		
		super(pWordTranslate,pContext, inputLanguageMeaning, partOfSpeech, outputLanguageMeaningLayout);
		
		
		PlaySound = playSound;
		this.translationContainerLayout =translationContainerLayout;
		ChekIsFavorite = chekIsFavorite;
		ExampleSentencs = exampleSentencs;
		ExampleSentencesExpansion = exampleSentencesExpansion;
		ExpandSentencesButton = expandSentencesButton;
		LinearLayoutExampleSentences = exampleSentenceLayout;
		outputWordsGravity = ConstsCommon.NON_ENGLISH_WORDS_GRAVITY;
		SpeakerProgressBar = pSpeakerProgressBar;
		InflectionsTextView = inflectionsTextView;
		synonyms_layout = pSynonyms_layout;
		this.txtExpandOrReduceSentences = txtExpandOrReduceSentences;
		this.layoutExpandSentences = layoutExpandSenteces;
		
		// The share button gets the trimmed input-language string, but its listeners are attached
		// only at the end of RegisterViewToController.
		_ShareBtnView = new ShareWordBtn(pContext, shareBtn, pWordTranslate.getInputLanguagtMeaningsString().trim(),
				GoogleAnalyticsHelper.AnalyticsCategory.Dictionary);
	}

	
	
	/**
	 * Inflating with a null parent gives a new, unattached view on each call, so the caller must
	 * add it to a row itself.
	 */
	@Override
	protected TextView CreateBasicTextView() {
		LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView textViewToReturn= (TextView) inflater.inflate(R.layout.translation_from_english_outputmeanings_non_english_textview, null);
		return textViewToReturn;
	}

	@Override
	public void RegisterViewToController() {
		
		// Any exception is logged and swallowed, so every step after the failing one is skipped.
		// For example, if the first meaning group is empty, get(0) throws, and the sound, favorite
		// state and share button are never wired.
		try
		{
			super.RegisterViewToController();
			
			BuildInflections();
			BuildExampleSentencesPhrase();
			buildSynonyms();
			
			boolean isLoggedIn = ApplicationData.getInstance().UserDetails.isLoggedInUser();
			
			if (ChekIsFavorite!=null)
				ChekIsFavorite.setOnClickListener(onFavoriteClick);
			
			// The first meaning of the first group supplies both the sound URL and, in the
			// listeners, the title.
			LanguageMeaningsObject input = WordTranslate.getInputLanguageMeanings().get(0).get(0);
			String soundUrl = input.getSoundURL();
			// A null or empty URL hides the speaker, and _SoundUrl keeps its empty default.
			if (soundUrl != null && soundUrl.length() > 0) {
				_SoundUrl = soundUrl;
				PlaySound.setOnClickListener(listenerPlaySound);
			}
			else {
				PlaySound.setVisibility(View.GONE);
			}
			
			// Anonymous users skip this block, so _MelingoID stays 0 and _isFavorite stays false.
			if (isLoggedIn){
				
				_MelingoID  = Integer.valueOf(WordTranslate.getId());
				boolean isFavorite =  ApplicationData.getInstance().UserDetails.isPersonalWord(_MelingoID);
				_isFavorite = isFavorite;
				Log.d("MelingoID",String.valueOf(_MelingoID));
				Log.d("isFavorite",String.valueOf(isFavorite));
				
				TranslationResultFromEnglishController.updateIsFavorite(isFavorite,ChekIsFavorite,_Context);
			}
			// Runs last, so a failure in any earlier step leaves the share button without
			// listeners.
			_ShareBtnView.registerListeners();
		}
		catch(Exception e)
		{
			Log.e("TranslationResultFromEnglishView", "Error on RegisterViewToController. Error=" + e.toString());
		}
		
	}
		
	/**
	 * Splits the sample sentences across two fields. With five sentences, the main field gets s0,
	 * a blank line and s1. The expansion field gets a line break, then s2 and s3 each followed by
	 * two breaks, then s4. With exactly three sentences, the expansion holds a break and s2. With
	 * one sentence, only s0 and its breaks are shown, and the expand control is hidden.
	 */
	private void BuildExampleSentencesPhrase()
	{	
		if (WordTranslate.getSampleSentences().size() > 0)
		{
			LinearLayoutExampleSentences.setVisibility(View.VISIBLE);
			SpannableStringBuilder spannedBuilder = new SpannableStringBuilder();
			String newLineString = "<br/>";
			// append the html to the string builder
			int i = 0;
			// The i < 1 bound lets this loop run at most once, for the first sentence only.
			while (i < WordTranslate.getSampleSentences().size() && i < 1)
			{       
				String htmlFormatSentence = WordTranslate.getSampleSentences().get(i);
				spannedBuilder.append(Html.fromHtml(htmlFormatSentence + newLineString + newLineString));
				i++;
			}
			if (WordTranslate.getSampleSentences().size() >= 2)
			{
				// The second sentence gets no trailing breaks, so the main field ends on its text.
				String htmlFormatSentence = WordTranslate.getSampleSentences().get(1); // get the second sentence
				spannedBuilder.append(Html.fromHtml(htmlFormatSentence));
			}
			ExampleSentencs.setText(spannedBuilder);	
			
			if (WordTranslate.getSampleSentences().size() > 2) // Add Expand SentencesPhrase
			{	
				//  The rest of the sentencesPhrase 
				SpannableStringBuilder spannedBuilderSentencesExpansion = new SpannableStringBuilder();
				// append the html to the string builder for sentences expansion
				spannedBuilderSentencesExpansion.append(Html.fromHtml(newLineString));
				i = 2; // Start from third sentence
				// Stops one short of the end so the last sentence can be appended without trailing
				// breaks.
				while (i < WordTranslate.getSampleSentences().size() - 1)
				{       
					String htmlFormatSentence = WordTranslate.getSampleSentences().get(i);
					spannedBuilderSentencesExpansion.append(Html.fromHtml(htmlFormatSentence + newLineString + newLineString));
					i++;
				}
				// add the last example sentence
				String htmlFormatSentence = WordTranslate.getSampleSentences().get(WordTranslate.getSampleSentences().size() - 1);
				spannedBuilderSentencesExpansion.append(Html.fromHtml(htmlFormatSentence));

				ExampleSentencesExpansion.setText(spannedBuilderSentencesExpansion);
				ExpandSentencesButton.setVisibility(View.VISIBLE);

				// The whole sentences layout is the click target; whether the extra sentences
				// start out visible depends on the layout, not on this code.
				LinearLayoutExampleSentences.setOnClickListener(toggleExampleSentences);	
			}
			else //hide Sentences Expansion(more sentences button) 
			{
				// Only the expand control is hidden; the one or two sentences already set stay
				// visible.
				layoutExpandSentences.setVisibility(View.GONE);
			}
		}
		else
		{
			LinearLayoutExampleSentences.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Returns true only when the inflections text was set. On an exception it returns false
	 * without changing the view's visibility.
	 */
	private boolean BuildInflections()
	{
		
		try {
			if(WordTranslate.getInflections().size() > 0)
			{
				List<InflectionsObject> list_inflections = WordTranslate.getInflections();
				
				StringBuilder inflectionsStringBuilder = new StringBuilder();
				
				for(int i = 0; i < list_inflections.size(); i++){
					
					InflectionsObject inflectionObject = list_inflections.get(i);
					
					String textToAppend = "<i>"+ inflectionObject.text +"</i>, ";
					// Codes in the plural list get a "plural:" prefix. For example, "mouse"
					// inflections ["mice" (plural code), "mouses"] produce "plural: <i>mice</i>,
					// <i>mouses</i>".
					if (ConstsDictionary.INFLECTION_CODES_PLURAL_LIST.contains(inflectionObject.code))
					{
						textToAppend = "plural: <i>" + inflectionObject.text + "</i>, ";
					}
					inflectionsStringBuilder.append(textToAppend);
				}
				String inflectionsString = inflectionsStringBuilder.toString();
				
				// Drops the trailing ", " (two characters); the list is non-empty here, so the
				// string is always at least that long.
				InflectionsTextView.setText(Html.fromHtml(inflectionsString.substring(0, inflectionsString.length()-2)));
				InflectionsTextView.setVisibility(View.VISIBLE);
				return true;
			}
			else
				InflectionsTextView.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.e("getView.BuildInflections", "Error trying build inflections. Error=" + e.toString());
		}
		
		return false;
		
	}
	
	/**
	 * Builds one clickable span per synonym over a comma-joined string. For ["big", "large"], the
	 * builder holds "big, large, ", the spans start as [0,5) and [5,12), and the last is cut to
	 * [5,10) to match the shortened text "big, large". Every span but the last therefore also
	 * covers its following ", ".
	 */
	private void buildSynonyms()
	{
		String strSynonym;
		SpannableString strSpannableSynonyms;
		if(WordTranslate.SynonymsList.size() > 0)
		{	
			TextView txtSynonymslist;
			List<SpanPropreties> lstSpanPropreties = new ArrayList<SpanPropreties>();
			SpanPropreties tmpPropreties = null;
			StringBuilder sb = new StringBuilder();
			String delim = ", ";
			String delimSynonym;
			for (Iterator<String> iterator = WordTranslate.SynonymsList.iterator(); iterator.hasNext(); ) {
				strSynonym = iterator.next();
				delimSynonym = strSynonym + delim;
				tmpPropreties = new SpanPropreties();
				// Each span gets the trimmed synonym, so stray spaces in the list don't reach the
				// click handler.
				tmpPropreties.SpanClickable = new MyClickableSpan(Utilities.trim(strSynonym),  _Context, "Synonyms");
				tmpPropreties.StartIndex = sb.length();
				sb.append(delimSynonym);
				tmpPropreties.EndIndex = sb.length();
				lstSpanPropreties.add(tmpPropreties);
			}	
			// tmpPropreties is the last span added, and it is non-null because the list was
			// checked to be non-empty.
			tmpPropreties.EndIndex -= delim.length();
			strSpannableSynonyms = new SpannableString(sb.toString().substring(0,sb.length() - delim.length()));
			for (SpanPropreties Proprety: lstSpanPropreties) {
				strSpannableSynonyms.setSpan(Proprety.SpanClickable, Proprety.StartIndex,  Proprety.EndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			synonyms_layout.setVisibility(View.VISIBLE);
			txtSynonymslist = (TextView)synonyms_layout.findViewById(R.id.txtSynonymslist);
			Utilities.createClickableTextView(strSpannableSynonyms, txtSynonymslist);
		}
		else
		{
			synonyms_layout.setVisibility(View.GONE);
		}

		
	}
	
	
	/**
	 * Shows or hides the extra sentences, swapping the label text and arrow icon to match. Any
	 * visibility other than VISIBLE, including INVISIBLE, counts as collapsed, so the first click
	 * expands.
	 */
	private OnClickListener toggleExampleSentences = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{		
			
			// The static category and action are set just before the label event is sent.
			GoogleAnalyticsHelper.GACategory = AnalyticsCategory.Dictionary;
			GoogleAnalyticsHelper.GAAction = AnalyticsAction.DictionaryAction;
			
			if (ExampleSentencesExpansion.getVisibility() != View.VISIBLE)
			{
                GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.ExpandClick);
				ExampleSentencesExpansion.setVisibility(View.VISIBLE);
				txtExpandOrReduceSentences.setText(R.string.example_sentences_less);
				ExpandSentencesButton.setImageResource(R.drawable.navigation_collapse);
			}
			else
			{
                GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.CollapseClick);
				ExampleSentencesExpansion.setVisibility(View.GONE);
				txtExpandOrReduceSentences.setText(R.string.example_sentences_expand);
				ExpandSentencesButton.setImageResource(R.drawable.navigation_expand);
			}	
			
			// Let the translation container layout take the full height again,
			// so the rest of the page is laid out below the changed sentences.
			translationContainerLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
			translationContainerLayout.requestLayout();		
		}
	};
	
	
	
	/**
	 * For logged-in users, starts the favorite task through the controller and passes this view so
	 * it can report back. Others get a login prompt whose intent carries the word id and title as
	 * extras.
	 */
	private OnClickListener onFavoriteClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String translatedWordTitle =  WordTranslate.getInputLanguageMeanings().get(0).get(0).getDisplayText();
			if(ApplicationData.getInstance().UserDetails.isLoggedInUser()) 
			{
				TranslationResultFromEnglishController.startFavoriteTask(TranslationResultFromEnglishView.this, Integer.valueOf(WordTranslate.getId()),_Context,translatedWordTitle,ChekIsFavorite);
				// Counted as soon as the task starts, whatever its result.
				SharedPrefs.incrementFavoriteClicks();

			}
			else 
			{
				  Intent intentToOpenLoginDialogActivity = new Intent(_Context,LoginDialogActivity.class);
				  intentToOpenLoginDialogActivity.putExtra("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID", Integer.valueOf(WordTranslate.getId())); 
				  intentToOpenLoginDialogActivity.putExtra("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE", translatedWordTitle); 
				  Utilities.anonymusAlertPromt(_Context ,intentToOpenLoginDialogActivity); 
			}
		}
	};
	
	
	private String _SoundUrl="";
	/**
	 * Reads _SoundUrl, which RegisterViewToController sets before attaching this listener, and
	 * passes this view so playback progress comes back through the IPlaySoundView callbacks.
	 */
	private OnClickListener listenerPlaySound = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try{
				
				String pTitle = WordTranslate.getInputLanguageMeanings().get(0).get(0).getDisplayText();
				
				GoogleAnalyticsHelper.GACategory = AnalyticsCategory.Dictionary;
				GoogleAnalyticsHelper.GAAction = AnalyticsAction.DictionaryAction;
				// The label is the PlaySoundClick label with the word title appended.
				GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.PlaySoundClick + pTitle);
				
				Utilities.PlaySound(_Context, _SoundUrl,TranslationResultFromEnglishView.this);
			}
			catch (Exception e) {
				Log.e("getView.onClick", "Error trying to play sound. Error=" + e.toString());
			}
		}
	};
	
	/**
	 * The XOR makes the toast appear only when the state actually changes. For example, false to
	 * true shows the add toast, while true to true shows nothing. The UI update is posted through
	 * the favorite view, so it runs on the UI thread, and the Runnable reads _isFavorite when it
	 * runs.
	 */
	@Override
	public void onFavoirteChange(final boolean isFavorite){
		final boolean showToast = isFavorite ^_isFavorite;
		_isFavorite = isFavorite;
		ChekIsFavorite.post(new Runnable() {
			@Override
			public void run() {
				TranslationResultFromEnglishController.updateIsFavorite(_isFavorite, ChekIsFavorite,_Context);
				if (showToast){
					String s = isFavorite?_Context.getString(R.string.add_to_favorite_toast):_Context.getString(R.string.remove_from_favorite_toast);
					Toast.makeText(_Context, s, Toast.LENGTH_SHORT).show();
				}

			}
		});
		
	}


	@Override
	public void showFailToUpdateFavoriteMsg(){
		// Shows the network error message with the favorite-specific no-internet text.
		ErrorDialog.showNetworkErrorMessage(_Context, _Context.getString(R.string.add_to_favorite_no_internet_message));
	}
	
	@Override
	public void onPlaySoundStart()
	{
		// INVISIBLE keeps the speaker's space so the row doesn't shift while the progress bar
		// shows.
		PlaySound.setVisibility(View.INVISIBLE);
		SpeakerProgressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPlaying()
	{ /*nothing to do*/ }

	@Override
	public void onPlaySoundComplete()
	{	
		// Restores the speaker and removes the progress bar from the layout.
		PlaySound.setVisibility(View.VISIBLE);
		SpeakerProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void AppendTranslatedValueWithoutDelim(SpannableString wordDisplayText, LinearLayout linearRowToAdd)
	{
		TextView outputMeaningTextView = CreateBasicTextView();
		outputMeaningTextView.setText(wordDisplayText.toString());
		
		linearRowToAdd.addView(outputMeaningTextView);
	}

	@Override
	public void showExpandBtnWithValue(boolean isExpanded) {
		// Nothing to do
		
	}

	@Override
	public void setTranslation(String translation) {
		// Nothing to do
		
	}
	
	@Override
	public void soundFailedDueToUnavailableInternt()
	{
		// Shows the network error message with the sound-specific no-internet text.
		ErrorDialog.showNetworkErrorMessage(_Context, _Context.getString(R.string.listen_word_no_internet_message));		
	}
}
