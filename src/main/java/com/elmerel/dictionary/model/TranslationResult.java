/*
 * Turns a translation service's JSON reply into one object that screens read through getters. The
 * static ConvertJSONResultsToTranslationResultObject reads fields by keys mostly taken from string
 * resources. It builds word entries through ParseWordList, which in turn uses the meanings,
 * string-array, synonym-link and synonym-block helpers, and then hands the plain lists to the
 * constructor. The constructor wraps non-empty suggestion lists into Suggestions with localized
 * headers and stamps each word entry with its translation direction. Absent optional arrays become
 * empty lists, while a missing top-level required key makes the whole parse return null.
 */
package com.elmerel.dictionary.model;

import android.content.Context;
import android.util.Log;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.dictionary.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the primary direction (words, suggestion lists) next to second-language counterparts
 * suffixed L2, each parsed from its own JSON key.
 */
public class TranslationResult {
	/**
	 * These keys are used as literal strings, unlike most keys, which are read from string
	 * resources at parse time.
	 */
	private static final String WOTD_IMAGE_CAPTION = "WOTDtooltip";
	public static final String WOTD_IMAGE_URL = "WOTDimageURL";
	private static String LOG_TAG = "TRANSLATION_RESULT_OBJECT";
	private static String SERVICE_URL_TAG_SYNONYMLIST = "SynonymsList";
	private static String SERVICE_URL_TAG_RELATED_PHARSES = "QueryRelatedCollocations";
	private String resultType;
	/**
	 * Each Suggestions field is null when its source list was empty, because createSuggestionList
	 * returns null for size 0.
	 */
	private Suggestions reviseList;
	private Suggestions correctionList;
	private Suggestions alternateList;
	private String query;
	private String translationType;
	private String status;
	private List<TranslationEntry> words;
	private List<WikipediaResult> wikipediaResultsList;
	/**
	 * True only when the reply's machine-translate value reads as the text true;
	 * machineTranslateObject stays null unless a result is also present.
	 */
	private Boolean shouldUseMachineTranslate;
	private ServerInfo machineTranslateObject;
	private Suggestions correctionListL2;
	private Suggestions alternateListL2;
    private Suggestions reviseListL2;
    private List<TranslationEntry> words_L2;
    /**
     * Public and read directly by callers; it always holds a list, empty when the related-phrases
     * key is absent or null.
     */
    public RelatedPhrases RelatedPharsesList;
    
    /**
     * Expects non-null lists and a non-null translationType; the Wikipedia list is copied into a
     * new list, while word entries are the same objects, changed in place by AddWordObjects.
     */
    public TranslationResult(String resultType, String status, List<String> alternateStrings, List<String> alternateStrings_L2, String query, List<String> reviseStrings, List<String> reviseStrings_L2, List<String> correctionStrings, List<String> correctionStrings_L2, String translationType, String translationType_L2,
			List<TranslationEntry> wordList, List<TranslationEntry> wordList_L2, List<WikipediaResult> wikipediaResultsList,
			Boolean shouldUseMachineTranslae, ServerInfo machineTranslateObject, RelatedPhrases relatedPharses) {
		this.resultType = resultType;
		this.status = status;
		// Only an exact match with the l2ToL1 constant switches the primary lists to the L2
		// headers; the three L2 lists use the L2 headers in every case.
		boolean isL2ToL1 = translationType.equals(AppConstants.l2ToL1);
		// Header strings come from the application singleton's context, not from any
		// caller-supplied context.
		Context context =  BritannicaAppliction.getInstance(); 
		// Primary lists are tagged L2 and the second-language lists L1; Suggestions receives the
		// tag as given.
		this.alternateList = createSuggestionList(alternateStrings, "L2", isL2ToL1 ? context.getString(R.string.suggestions_header_alternate_l2) : context.getString(R.string.suggestions_header_alternate));
		this.alternateListL2 = createSuggestionList(alternateStrings_L2, "L1", context.getString(R.string.suggestions_header_alternate_l2));
		this.query = query;
		this.reviseList = createSuggestionList(reviseStrings, "L2", isL2ToL1 ? context.getString(R.string.suggestions_header_revise_l2) : context.getString(R.string.suggestions_header_revise));
		this.reviseListL2 = createSuggestionList(reviseStrings_L2, "L1", context.getString(R.string.suggestions_header_revise_l2));
		this.correctionList = createSuggestionList(correctionStrings, "L2", isL2ToL1 ? context.getString(R.string.suggestions_header_correction_l2) : context.getString(R.string.suggestions_header_correction));
		this.correctionListL2 = createSuggestionList(correctionStrings_L2, "L1", context.getString(R.string.suggestions_header_correction_l2));
		this.translationType  = translationType;
		this.words = AddWordObjects(wordList, translationType);
		// The second list is stamped with the direction the parser passes in, which is a fixed
		// resource string rather than a value from the reply.
		this.words_L2 = AddWordObjects(wordList_L2, translationType_L2);
		this.wikipediaResultsList = new ArrayList<WikipediaResult>(wikipediaResultsList.size());
		for (int i = 0; i < wikipediaResultsList.size(); i++) {
			this.wikipediaResultsList.add(wikipediaResultsList.get(i));
		}
		this.shouldUseMachineTranslate = shouldUseMachineTranslae;
		this.machineTranslateObject = machineTranslateObject;
		this.RelatedPharsesList = relatedPharses;
	}

	/**
	 * Returns a new list holding the same TranslationEntry objects, each with its
	 * translationDirection overwritten, so the caller's entries are modified too.
	 */
	private List<TranslationEntry> AddWordObjects(List<TranslationEntry> wordList,String translationType) {
		List<TranslationEntry> newWordList = new ArrayList<TranslationEntry>(wordList.size());
		
		for (int i = 0; i < wordList.size(); i++) {
			TranslationEntry entry = wordList.get(i);
			
			entry.translationDirection = translationType;
			
			newWordList.add(entry);
		}
		return newWordList;
	}

	/**
	 * Reads an array of arrays, where each inner array becomes one list of WordEntry objects. For
	 * example [[{display,sound,Translation},{display}],[]] yields two lists, the first with one
	 * entry because the second object lacks a sound field, the second empty.
	 */
	private static List<List<WordEntry>> ConvertJSONLanguageMeaningsArrayToArrayListLanguageMeaningsObject(JSONObject jsonObject, String arrayName,
			String displayTextField, String soundUrlField) {
		List<List<WordEntry>> languageMeaningsList = null;
		try {
			// A key that is absent or JSON null gives an empty outer list, not null.
			if (jsonObject.isNull(arrayName))
				return new ArrayList<List<WordEntry>>(0);
				
			JSONArray languageMeaningsJSONArray = jsonObject.getJSONArray(arrayName);
			languageMeaningsList = new ArrayList<List<WordEntry>>(languageMeaningsJSONArray.length());
			
			for (int i = 0; i < languageMeaningsJSONArray.length(); i++) {
				JSONArray partOfSpeechArr = languageMeaningsJSONArray.getJSONArray(i);
				
				List<WordEntry> wordEntryList = new ArrayList<WordEntry>();
				
				for (int wordentri = 0; wordentri < partOfSpeechArr.length(); wordentri++) {
					JSONObject wordEntryJsonObj = partOfSpeechArr.getJSONObject(wordentri);
					
					// Objects missing either the display or the sound field are skipped silently
					// rather than failing the parse.
					if (!wordEntryJsonObj.has(displayTextField) || !wordEntryJsonObj.has(soundUrlField))
						continue;
						
					String displayText = wordEntryJsonObj.getString(displayTextField);
					String soundUrl = wordEntryJsonObj.getString(soundUrlField);
					// Translation is required once the other two fields exist; if it is missing,
					// the thrown exception ends all further groups.
					String translation = wordEntryJsonObj.getString("Translation");
					
					WordEntry wordEntry = new WordEntry(displayText, soundUrl, translation);
					
					wordEntryList.add(wordEntry);
				}
				
				languageMeaningsList.add(wordEntryList);
			}
		}
		catch (Exception ex) {
			// On failure the entries parsed so far (or null) are returned
			Log.e(LOG_TAG, "Error on ConvertJSONLanguageMeaningsArrayToArrayListLanguageMeaningsObject. Exception='" + ex.toString() + "'");
		}
		
		return languageMeaningsList;
	}

	/**
	 * Returns null on any exception, such as malformed JSON or a missing resultType, status,
	 * query, translationType or machine-translate key, and logs the full input.
	 */
	public static TranslationResult ConvertJSONResultsToTranslationResultObject(String input, Context context) {
		TranslationResult tranlationObject = null;
		try {
			JSONObject jsonObject = new JSONObject(input);
			String resultType = jsonObject.getString(context.getString(R.string.SERVICE_URL_TAG_RESULTTYPE));
			String status = jsonObject.getString(context.getString(R.string.SERVICE_URL_TAG_STATUS));
			List<String> alternateList = ConvertJSONStringArrayToArrayListString(jsonObject, context.getString(R.string.SERVICE_URL_TAG_ALTERNATELIST), context.getString(R.string.SERVICE_URL_TAG_ALTERNATELIST_WORD));
			List<String> alternateListL2 = ConvertJSONStringArrayToArrayListString(jsonObject, context.getString(R.string.SERVICE_URL_TAG_ALTERNATELIST_L2), context.getString(R.string.SERVICE_URL_TAG_ALTERNATELIST_WORD));
			String query = jsonObject.getString(context.getString(R.string.SERVICE_URL_TAG_QUERY));
			List<String> reviseList = ConvertJSONStringArrayToArrayListString(jsonObject, context.getString(R.string.SERVICE_URL_TAG_REVISELIST), context.getString(R.string.SERVICE_URL_TAG_REVISELIST_VALUE));
			List<String> reviseListL2 = ConvertJSONStringArrayToArrayListString(jsonObject, context.getString(R.string.SERVICE_URL_TAG_REVISELIST_L2), context.getString(R.string.SERVICE_URL_TAG_REVISELIST_VALUE));			
			List<String> correctionList = ConvertJSONStringArrayToArrayListString(jsonObject, context.getString(R.string.SERVICE_URL_TAG_CORRECTIONLIST), context.getString(R.string.SERVICE_URL_TAG_CORRECTIONLIST_WORD));
			List<String> correctionListL2 = ConvertJSONStringArrayToArrayListString(jsonObject, context.getString(R.string.SERVICE_URL_TAG_CORRECTIONLIST_L2), context.getString(R.string.SERVICE_URL_TAG_CORRECTIONLIST_WORD));
			String translationType = jsonObject.getString(context.getString(R.string.SERVICE_URL_TAG_TRANSLATIONTYPE));
			// ParseWordList catches its own errors and never returns null, so a bad words array
			// cannot fail the whole parse.
			List<TranslationEntry> wordList = ParseWordList(jsonObject, context, context.getString(R.string.SERVICE_URL_TAG_WORDS));
			List<TranslationEntry> wordList_L2 = ParseWordList(jsonObject, context, context.getString(R.string.SERVICE_URL_TAG_WORDSL2));
			List<WikipediaResult> wikipediaResultsList = null;
			// An absent or null Wikipedia key leaves the list null until the empty-list fallback
			// below.
			if (!jsonObject.isNull(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST))) {
				JSONArray wikipediaListJSONArray = jsonObject.getJSONArray(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST));
				wikipediaResultsList = new ArrayList<WikipediaResult>(wikipediaListJSONArray.length());
				for (int i = 0; i < wikipediaListJSONArray.length(); i++) {					
					JSONObject wikipediaResult = wikipediaListJSONArray.getJSONObject(i);
					
					String wikiResultType = wikipediaResult.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_RESULTTYPE));
					String fromTitle = wikipediaResult.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_FROMTITLE));
					String fromLanguage = wikipediaResult.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_FROMLANGUAGE));
					String toLanguage = wikipediaResult.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_TOLANGUAGE));
					String toTitle = wikipediaResult.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_TOTITLE));
					String content = wikipediaResult.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_CONTENT));
					
					List<String> redirections = new ArrayList<String>();
					if (!wikipediaResult.isNull(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_REDIRECTIONS))) {
						JSONArray redirectionsJSONArr = wikipediaResult.getJSONArray(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_REDIRECTIONS));
						for (int r = 0; r < redirectionsJSONArr.length(); r++) {
							redirections.add(redirectionsJSONArr.getString(r));
						}
					}
					
					// Every Wikipedia result receives the top-level query, not a per-result value.
					WikipediaResult wikipediaResultObject = new WikipediaResult(wikiResultType, query, fromTitle, fromLanguage, toLanguage, toTitle, content, redirections);
					wikipediaResultsList.add(wikipediaResultObject);
				}
			}
			if (wikipediaResultsList == null)
				wikipediaResultsList = new ArrayList<WikipediaResult>(0);
			
			Boolean shouldUseMachineTranslate = false;
			ServerInfo machineTranslateObject = null;
			// Compared as text, so any value other than the exact string true leaves machine
			// translation off.
			String machineTranslate = jsonObject.getString(context.getString(R.string.SERVICE_URL_TAG_MACHINETRANSLATE));
			if (machineTranslate.equals("true")) {
				shouldUseMachineTranslate = true;
				if (!jsonObject.isNull(context.getString(R.string.SERVICE_URL_TAG_MACHINETRANSLATE_RESULT))) {
					String machineTranslateInput = jsonObject.getString(context.getString(R.string.SERVICE_URL_TAG_MACHINETRANSLATE_RESULT));
					
					Gson gson = new Gson();
					// The result field is read as a string and then parsed by Gson into
					// ServerInfo.
					machineTranslateObject = gson.fromJson(machineTranslateInput, ServerInfo.class);
				}
				
				if (!jsonObject.isNull(context.getString(R.string.SERVICE_URL_TAG_MACHINETRANSLATE_TOKENS))) {
					JSONArray tokensJSONArr = jsonObject.getJSONArray(context.getString(R.string.SERVICE_URL_TAG_MACHINETRANSLATE_TOKENS));
					
					// When tokens are present the primary word list is replaced entirely; an empty
					// tokens array therefore leaves no primary words.
					wordList = new ArrayList<TranslationEntry>();
					for (int i = 0; i < tokensJSONArr.length(); i++) {
						JSONObject tokenJSON = tokensJSONArr.getJSONObject(i);
						// Each token carries its own words array, and they are concatenated in
						// token order; tokens with 2 and 1 words give a list of 3 entries.
						wordList.addAll(ParseWordList(tokenJSON, context, context.getString(R.string.SERVICE_URL_TAG_WORDS)));
					}
				}
			}
			RelatedPhrases relatedPharsesList = new RelatedPhrases();
            relatedPharsesList.RelatedPharses = ConvertJSONStringArrayToArrayListString(jsonObject,SERVICE_URL_TAG_RELATED_PHARSES);
        
			// The second direction is passed as the TRANSLATION_TYPE_TO_ENGLISH resource string,
			// not read from the reply.
			tranlationObject = new TranslationResult(resultType, status, alternateList, alternateListL2, query, reviseList, reviseListL2, correctionList, correctionListL2, translationType, context.getString(R.string.TRANSLATION_TYPE_TO_ENGLISH) , wordList, wordList_L2, wikipediaResultsList,
					shouldUseMachineTranslate, machineTranslateObject, relatedPharsesList);
		}
		catch (Exception ex) {
			tranlationObject = null;
			Log.e(LOG_TAG, "Error parsing data. input json=<InputStart>" + input + "<InputEnd>. Error='" + ex.toString() + "'");
		}
		
		return tranlationObject;
	}

	/**
	 * Reads a plain array of strings; an absent or null key gives an empty list, while a non-array
	 * value throws to the caller.
	 */
	private static List<String> ConvertJSONStringArrayToArrayListString(JSONObject jsonObject, String arrayPath) throws JSONException {
		List<String> list = null;
		if (!jsonObject.isNull(arrayPath)) {
			JSONArray jsonArrayObject = jsonObject.getJSONArray(arrayPath);
			list = new ArrayList<String>(jsonArrayObject.length());
			
			for (int i = 0; i < jsonArrayObject.length(); i++) {
				list.add(jsonArrayObject.getString(i));
			}
		}
		
		if (list == null)
			list = new ArrayList<String>(0);
			
		return list;
	}
	
	
	/**
	 * Reads an array of objects and keeps one property from each. Objects without it are skipped,
	 * so [{w:"a"},{x:"b"},{w:"c"}] with property w gives ["a","c"].
	 */
	private static List<String> ConvertJSONStringArrayToArrayListString(JSONObject jsonObject, String arrayPath, String propertyPath) throws JSONException {
		List<String> list = null;
		if (!jsonObject.isNull(arrayPath)) {
			JSONArray jsonArrayObject = jsonObject.getJSONArray(arrayPath);
			list = new ArrayList<String>(jsonArrayObject.length());
			for (int i = 0; i < jsonArrayObject.length(); i++) {
				JSONObject wordObject = jsonArrayObject.getJSONObject(i);
				if (wordObject.has(propertyPath)) {
					list.add(wordObject.getString(propertyPath));
				}
			}
		}
		if (list == null)
			list = new ArrayList<String>(0);
		return list;
	}
	
	/**
	 * On an exception it logs and returns the words built so far, so one bad word drops itself and
	 * every word after it; the result is never null.
	 */
	private static List<TranslationEntry> ParseWordList(JSONObject jsonObject, Context context, String propertyPath) {
		List<TranslationEntry> wordList = null;
		try {
			if (!jsonObject.isNull(propertyPath)) {
				JSONArray wordsListJsonArr = jsonObject.getJSONArray(propertyPath);
				wordList = new ArrayList<TranslationEntry>(wordsListJsonArr.length());
				for (int i = 0; i < wordsListJsonArr.length(); i++) {
					JSONObject word = wordsListJsonArr.getJSONObject(i);
							
					String wordId = word.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_ID));
					
					List<List<WordEntry>> inputLanguageMeanings = ConvertJSONLanguageMeaningsArrayToArrayListLanguageMeaningsObject(word, context.getString(R.string.SERVICE_URL_TAG_WORDS_INPUTLANGUAGEMEANINGS), context.getString(R.string.SERVICE_URL_TAG_WORDS_INPUTLANGUAGEMEANINGS_DISPLAYTEXT),
							context.getString(R.string.SERVICE_URL_TAG_WORDS_INPUTLANGUAGEMEANINGS_SOUNDURL));
					List<List<WordEntry>> outputLanguageMeanings = ConvertJSONLanguageMeaningsArrayToArrayListLanguageMeaningsObject(word, context.getString(R.string.SERVICE_URL_TAG_WORDS_OUTPUTLANGUAGEMEANINGS), context.getString(R.string.SERVICE_URL_TAG_WORDS_OUTPUTLANGUAGEMEANINGS_DISPLAYTEXT),
							context.getString(R.string.SERVICE_URL_TAG_WORDS_OUTPUTLANGUAGEMEANINGS_SOUNDURL));
					
					String partOfSpeech = word.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_PARTOFSPEECH));
					
					List<Inflection> inflectionList = null;					
					// Inflections are optional; each present inflection object must have code,
					// text and title, or the word fails.
					if (!word.isNull(context.getString(R.string.SERVICE_URL_TAG_WORDS_INFLECTTIONS))) {					
						JSONArray inflectionJSONArr = word.getJSONArray(context.getString(R.string.SERVICE_URL_TAG_WORDS_INFLECTTIONS));
						inflectionList = new ArrayList<Inflection>(inflectionJSONArr.length());
						
						for (int j = 0; j < inflectionJSONArr.length(); j++) {
							JSONObject infleectionObject = inflectionJSONArr.getJSONObject(j);
							
							String code = infleectionObject.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_INFLECTTIONS_CODE));
							String text = infleectionObject.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_INFLECTTIONS_TEXT));
							String title = infleectionObject.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_INFLECTTIONS_TITLE));
										
							Inflection inflection = new Inflection(code, text, title);
							
							inflectionList.add(inflection);
						}
					}
					
					if (inflectionList == null)
						inflectionList = new ArrayList<Inflection>(0);
					
					// Sample sentences and synonyms use the plain-string overload, so each falls
					// back to an empty list.
					List<String> sampleSentences = ConvertJSONStringArrayToArrayListString(word, context.getString(R.string.SERVICE_URL_TAG_WORDS_SAMPLESENTENCES));
					List<String> synonymsList = ConvertJSONStringArrayToArrayListString(word,SERVICE_URL_TAG_SYNONYMLIST);
					// The image URL and caption keys are required on every word; a missing one
					// aborts this and all later words.
					String imageURL = word.getString(WOTD_IMAGE_URL);
					String imageCaption = word.getString(WOTD_IMAGE_CAPTION);
					String additionalContent = Utilities.getAdditionalContent(word, word, "UsageNotes");
					
					// Both synonym blocks and synonym links may be null when their keys are absent
					// or their arrays are empty.
					List<SynonymsBlock> synonymsBlocks = SynonymsBlock.getSynonymsExpensionBlocks(word);
					 List<String> synonmysLinkList = getSynonymsLinks(word);
					TranslationEntry wordEntryObject = new TranslationEntry(wordId, inputLanguageMeanings, outputLanguageMeanings, partOfSpeech, inflectionList, sampleSentences, synonymsList,imageURL,imageCaption, additionalContent, synonymsBlocks, synonmysLinkList);
					
					wordList.add(wordEntryObject);				
				}
			}
		}
		catch (Exception ex) {
			Log.e(LOG_TAG, "[ParseWordList]Failed parsgin wordlist");
		}
		
		if (wordList == null)
			wordList = new ArrayList<TranslationEntry>(0);
			
		return wordList;
	}
	/**
	 * A null return for an empty list is what makes the matching getters return null.
	 */
	private Suggestions createSuggestionList(List<String> wordsList, String language, String header) {
		return wordsList.size() > 0 ?  new Suggestions(wordsList, language, header) : null;
	}

	/**
	 * Returns null when SynonymsLinks is absent, null or empty; otherwise each element must be an
	 * object with an Entry string.
	 */
	private static List<String> getSynonymsLinks(JSONObject jsonObject) throws JSONException{
		List<String> sysnonymsLinks = null;
		
		if(jsonObject.has("SynonymsLinks") && !jsonObject.isNull("SynonymsLinks")){
			JSONArray wordListJsonArray = jsonObject.getJSONArray("SynonymsLinks");
			if (wordListJsonArray.length() != 0){
				sysnonymsLinks = new ArrayList<String>(wordListJsonArray.length());
			for (int i = 0; i < wordListJsonArray.length(); i++) {
			JSONObject entryObject = wordListJsonArray.getJSONObject(i);
			sysnonymsLinks.add(entryObject.getString("Entry"));
			}
		}
	}
		return sysnonymsLinks;
	}
	
	public String getResultType() {
		return resultType;
	}

	public Suggestions getReviseList() {
		return reviseList;
	}

	public Suggestions getCorrectionList() {
		return correctionList;
	}

	public Suggestions getAlternateList() {
		return alternateList;
	}
	
	public String getQuery() {
		return query;
	}

	public String getTranslationType() {
		return translationType;
	}

	public String getStatus() {
		return status;
	}

	public List<TranslationEntry> getWords() {
		return words;
	}
	
	public List<TranslationEntry> getWords_L2() {
		return words_L2;
	}

	public List<WikipediaResult> getWikipediaResultsList() {
		return wikipediaResultsList;
	}

	public Boolean shouldUseMachineTranslate() {
		return shouldUseMachineTranslate;
	}
	
	public ServerInfo getMachineTranslateObject() {
		return machineTranslateObject;
	}
	
	public Suggestions getAlternateListL2() {
		return alternateListL2;
	}

	public Suggestions getReviseListL2() {
		return reviseListL2;
	}

	public Suggestions getCorrectionListL2() {
		return correctionListL2;
	}
	
	/**
	 * Flattens every output-meaning list of every primary word into one list, in order; the
	 * second-language words are not included.
	 */
	public List<WordEntry> getReverseTranslationList() {
		List<WordEntry> translationList = new ArrayList<WordEntry>();
		for (TranslationEntry entry : this.getWords()) {
			for (List<WordEntry> entryWordsList : entry.getOutputLanguageMeanings())
				translationList.addAll(entryWordsList);
		}
		return translationList;
	}

	/**
	 * One synonym group; its fields are public and set only by the JSON constructor.
	 */
	public static class SynonymsBlock {
		public String mSynonymsSummary;
		public List<String> mSynonymsContent;
		
		/**
		 * SynSummary is required, while SynContent falls back to an empty list when absent or
		 * null.
		 */
		SynonymsBlock(JSONObject object) throws JSONException {
			mSynonymsSummary = object.getString("SynSummary");
			mSynonymsContent = ConvertJSONStringArrayToArrayListString(object, "SynContent");
		}
		
		/**
		 * Returns null when SynonymsBlocks is absent, null or empty; any malformed block throws to
		 * the caller.
		 */
		public static List<SynonymsBlock> getSynonymsExpensionBlocks(JSONObject jsonObject) throws JSONException{
			List<SynonymsBlock> synonymsBlocks = null;
			
			if(jsonObject.has("SynonymsBlocks") && !jsonObject.isNull("SynonymsBlocks")){
				JSONArray wordListJsonArray = jsonObject.getJSONArray("SynonymsBlocks");
				if (wordListJsonArray.length() != 0){
					synonymsBlocks = new ArrayList<TranslationResult.SynonymsBlock>(wordListJsonArray.length());
				for (int i = 0; i < wordListJsonArray.length(); i++) {
				JSONObject entryObject = wordListJsonArray.getJSONObject(i);
				synonymsBlocks.add(new SynonymsBlock(entryObject));
				}
			}
		}
			return synonymsBlocks;
		}
	}
}
