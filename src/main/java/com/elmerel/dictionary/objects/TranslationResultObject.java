/*
 * Turns a dictionary service's JSON response into a TranslationResultObject holding the query,
 * status, suggestion lists for both language sides, parsed word entries, Wikipedia results, a
 * machine-translate flag with its optional payload, and related phrases.
 * ConvertJSONResultsToTranslationResultObject reads each field under a tag name looked up from
 * string resources through the Context. It hands word arrays to ParseWordList and string arrays to
 * the two ConvertJSONStringArrayToArrayListString overloads, then passes everything to the
 * constructor. The constructor wraps suggestion strings in SuggestionObject and stamps each
 * WordObject with a translation direction. Missing or null arrays become empty lists, so the
 * getters return non-null lists.
 */
package com.elmerel.dictionary.objects;

import com.elmerel.dictionary.model.Inflection;
import android.content.Context;
import android.util.Log;

import com.elmerel.dictionary.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paired fields, one plain and one ending in L2, hold the same kind of data for the two language
 * sides of one response.
 */
public class TranslationResultObject {
    private static String LOG_TAG = "TRANSLATION_RESULT_OBJECT";

    private String resultType;
    private String status;
    private List<SuggestionObject> alternateList;
    private List<SuggestionObject> alternateListL2;
    private String query;
    private List<SuggestionObject> reviseList;
    private List<SuggestionObject> reviseListL2;
    private List<SuggestionObject> correctionList;
    private List<SuggestionObject> correctionListL2;
    private String translationType;
    private List<WordObject> words;
    private List<WordObject> words_L2;
    private List<WikipeadiaResultObject> wikipediaResultsList;
    /**
     * A Boxed Boolean, but the parser always passes a non-null value, false unless the service
     * flag reads "true".
     */
    private Boolean shouldUseMachineTranslate;
    private MachineTranslateObject machineTranslateObject;

    /**
     * Unlike the other tags, these two are literal JSON key names and not resource lookups, so
     * renaming them in resources has no effect here.
     */
    private static String SERVICE_URL_TAG_SYNONYMLIST = "SynonymsList";
    private static String SERVICE_URL_TAG_RELATED_PHARSES = "QueryRelatedCollocations";
    /**
     * Public and set directly by the constructor; there is no getter for it.
     */
    public RelatedPharses RelatedPharsesList;


    /**
     * Every list argument must be non-null, because each one is read through size(); the parser
     * meets this by substituting empty lists. Suggestion strings are tagged "L2" for the plain
     * lists and "L1" for the L2 lists. The plain words take translationType and the L2 words take
     * reverseTranlsationType.
     */
    public TranslationResultObject( String resultType,
                                    String status,
                                    List<String> alternateList,
                                    List<String> alternameListL2,
                                    String query,
                                    List<String> reviseList,
                                    List<String> reviseListL2,
                                    List<String> correctionList,
                                    List<String> correctionListL2,
                                    String translationType,
                                    String reverseTranlsationType,
                                    List<WordObject> words,
                                    List<WordObject> wordsL2,
                                    List<WikipeadiaResultObject> wikipediaResultsList,
                                    Boolean shouldUseMachineTranslate,
                                    MachineTranslateObject pMachineTranslateObject,
                                    RelatedPharses pRelatedPharsesList){


        this.resultType = resultType;
        this.status = status;
        this.alternateList = createSuggestionList(alternateList,"L2");
        this.alternateListL2 = createSuggestionList(alternameListL2,"L1");
        this.query = query;
        this.reviseList = createSuggestionList(reviseList,"L2");
        this.reviseListL2 = createSuggestionList(reviseListL2,"L1");
        this.correctionList = createSuggestionList(correctionList,"L2");
        this.correctionListL2 = createSuggestionList(correctionListL2,"L1");
        this.translationType = translationType;
        // The list is new, but its WordObject elements are the caller's own instances, so their
        // translationDirection field is overwritten in place.
        this.words =AddWordObjects(words,translationType); // "add" won't effect prev list
        this.words_L2=AddWordObjects(wordsL2,reverseTranlsationType);

        // Copies the Wikipedia list element by element, so later adds or removes on the caller's
        // list don't change this one.
        this.wikipediaResultsList = new ArrayList<WikipeadiaResultObject>(wikipediaResultsList.size());
        for(int i=0;i<wikipediaResultsList.size();i++) this.wikipediaResultsList.add(wikipediaResultsList.get(i));
        this.shouldUseMachineTranslate = shouldUseMachineTranslate;
        machineTranslateObject = pMachineTranslateObject;
        this.RelatedPharsesList = pRelatedPharsesList;
    }

    /**
     * Keeps the input order and size, giving one SuggestionObject per string with the same
     * language label; an empty input gives an empty list.
     */
    private List<SuggestionObject> createSuggestionList(List<String> suggestionStringList, String languageToRemove)
    {
        List<SuggestionObject> result = new ArrayList<>(suggestionStringList.size());
        for(int i=0; i<suggestionStringList.size(); i++)
        {
            result.add(new SuggestionObject(suggestionStringList.get(i),languageToRemove));
        }

        return result;
    }

    /**
     * Sets translationDirection on each word, then collects the same objects, in order, into a new
     * list of equal size.
     */
    private List<WordObject> AddWordObjects(List<WordObject> words, String translationDirection)
    {
        List<WordObject> result = new ArrayList<>(words.size());
        for(int i=0; i<words.size(); i++)
        {
            WordObject wordObjectToAdd = words.get(i);
            wordObjectToAdd.translationDirection = translationDirection;
            result.add(wordObjectToAdd);
        }

        return result;
    }

    // Machine Translate Getters
    public MachineTranslateObject getMachineTranslateObject(){return machineTranslateObject;}

    // Getters
    public String getResultType(){return resultType;}
    public String getStatus(){return status;}
    public List<SuggestionObject> getAlternateList(){return alternateList;}
    public List<SuggestionObject> getAlternateListL2(){return alternateListL2;}
    public String getQuery(){return query;}
    public List<SuggestionObject> getReviseList(){return reviseList;}
    public List<SuggestionObject> getReviseListL2(){return reviseListL2;}
    public List<SuggestionObject> getCorrectionList(){return correctionList;}
    public List<SuggestionObject> getCorrectionListL2(){return correctionListL2;}
    public String getTranslationType(){return translationType;}
    public List<WordObject> getWords(){return words;}
    public List<WordObject> getWords_L2(){return words_L2;}
    public List<WikipeadiaResultObject> getWikipediaResultsList(){return wikipediaResultsList;}
    public Boolean shouldUseMachineTranslate(){return shouldUseMachineTranslate;}

    /**
     * Returns null when the text isn't valid JSON or a required key is missing, because getString
     * throws and the catch below only logs. Required keys are the result type, status, query,
     * translation type and the machine-translate flag, plus each Wikipedia entry's fields. A
     * suggestion array holding a non-object element also throws here. Word parsing never throws
     * out of ParseWordList.
     */
    public static TranslationResultObject ConvertJSONResultsToTranslationResultObject(String resultsJSON, Context context)
    {
        TranslationResultObject result = null;

        try
        {
            JSONObject jsonObj = new JSONObject(resultsJSON);

            String resultType = jsonObj.getString(context.getString(R.string.SERVICE_URL_TAG_RESULTTYPE));
            String status = jsonObj.getString(context.getString(R.string.SERVICE_URL_TAG_STATUS));
            // Suggestion arrays are arrays of objects; only the value under the inner key is kept,
            // and objects without that key are skipped.
            List<String> alternateList = ConvertJSONStringArrayToArrayListString(jsonObj,
                    context.getString(R.string.SERVICE_URL_TAG_ALTERNATELIST),
                    context.getString(R.string.SERVICE_URL_TAG_ALTERNATELIST_WORD));
            List<String> alternateListL2 = ConvertJSONStringArrayToArrayListString(jsonObj,
                    context.getString(R.string.SERVICE_URL_TAG_ALTERNATELIST_L2),
                    context.getString(R.string.SERVICE_URL_TAG_ALTERNATELIST_WORD));
            String query = jsonObj.getString(context.getString(R.string.SERVICE_URL_TAG_QUERY));
            List<String> reviseList = ConvertJSONStringArrayToArrayListString(jsonObj,
                    context.getString(R.string.SERVICE_URL_TAG_REVISELIST),
                    context.getString(R.string.SERVICE_URL_TAG_REVISELIST_VALUE));
            List<String> reviseListL2 = ConvertJSONStringArrayToArrayListString(jsonObj,
                    context.getString(R.string.SERVICE_URL_TAG_REVISELIST_L2),
                    context.getString(R.string.SERVICE_URL_TAG_REVISELIST_VALUE));
            List<String> correctionList = ConvertJSONStringArrayToArrayListString(jsonObj,
                    context.getString(R.string.SERVICE_URL_TAG_CORRECTIONLIST),
                    context.getString(R.string.SERVICE_URL_TAG_CORRECTIONLIST_WORD));
            List<String> correctionListL2 = ConvertJSONStringArrayToArrayListString(jsonObj,
                    context.getString(R.string.SERVICE_URL_TAG_CORRECTIONLIST_L2),
                    context.getString(R.string.SERVICE_URL_TAG_CORRECTIONLIST_WORD));
            String translationType = jsonObj.getString(context.getString(R.string.SERVICE_URL_TAG_TRANSLATIONTYPE));
            // Words and L2 words use the same parser and differ only by the top-level tag.
            List<WordObject> wordsList = ParseWordList(jsonObj,context,context.getString(R.string.SERVICE_URL_TAG_WORDS));
            List<WordObject> wordsListL2 = ParseWordList(jsonObj,context, context.getString(R.string.SERVICE_URL_TAG_WORDSL2));


            //wikipedia
            List <WikipeadiaResultObject> wikipediaList = null;
            // isNull is true for both a missing key and an explicit JSON null, so either one
            // leaves the Wikipedia list empty.
            if(!jsonObj.isNull(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST)))
            {
                JSONArray wikipediaJsonArray = jsonObj.getJSONArray(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST));
                wikipediaList = new ArrayList<WikipeadiaResultObject>(wikipediaJsonArray.length());
                for(int wikiIterator=0; wikiIterator<wikipediaJsonArray.length();wikiIterator++)
                {
                    JSONObject wikiJson = wikipediaJsonArray.getJSONObject(wikiIterator);
                    String wikiResultType = wikiJson.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_RESULTTYPE));
                    String fromTitle = wikiJson.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_FROMTITLE));
                    String fromLanguage = wikiJson.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_FROMLANGUAGE));
                    String toLanguage = wikiJson.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_TOLANGUAGE));
                    String toTitle = wikiJson.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_TOTITLE));
                    String content = wikiJson.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_CONTENT));
                    List<String> redirections = new ArrayList<String>();
                    // An entry with no redirections still gets an empty list, which the
                    // WikipeadiaResultObject constructor needs because it calls size() on it.
                    if(!wikiJson.isNull(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_REDIRECTIONS))) // REDIRECTIONS may be missing or null
                    {
                        JSONArray redirectionsListArray = wikiJson.getJSONArray(context.getString(R.string.SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_REDIRECTIONS));
                        for(int wikiRedirectionsArrayIndex=0; wikiRedirectionsArrayIndex<redirectionsListArray.length(); wikiRedirectionsArrayIndex++)
                        {
                            redirections.add(redirectionsListArray.getString(wikiRedirectionsArrayIndex));
                        }
                    }

                    // Each Wikipedia result receives the top-level query, not a value from its own
                    // JSON entry.
                    wikipediaList.add(new WikipeadiaResultObject(wikiResultType, query, fromTitle, fromLanguage, toLanguage, toTitle, content, redirections));
                }
            }
            // Keeps the constructor's size() call from failing when there were no Wikipedia
            // results.
            if(wikipediaList==null)wikipediaList=new ArrayList<WikipeadiaResultObject>(0);
            Boolean shouldUseMachineTranslate = false;
            MachineTranslateObject machineTranslateObjToReturn = null;
            // getString coerces a JSON boolean true to the string "true", so a boolean or a string
            // flag both pass. A missing flag throws, and the whole result becomes null.
            if(jsonObj.getString(context.getString(R.string.SERVICE_URL_TAG_MACHINETRANSLATE)).equals("true"))
            {
                shouldUseMachineTranslate = true;

                // shouldUseMachineTranslate can be true while machineTranslateObjToReturn stays
                // null, so callers must check both.
                if(!jsonObj.isNull(context.getString(R.string.SERVICE_URL_TAG_MACHINETRANSLATE_RESULT)))// the machine translate result may be missing or null
                {
                    Gson gson = new Gson();
                    // For a nested JSON object, getString returns its JSON text, which Gson then
                    // maps field by field onto MachineTranslateObject.
                    String machineTranslateJsonString = jsonObj.getString(context.getString(R.string.SERVICE_URL_TAG_MACHINETRANSLATE_RESULT));

                    machineTranslateObjToReturn = gson.fromJson(machineTranslateJsonString, MachineTranslateObject.class);
                }

            }
            RelatedPharses tmpRelatedPharses = new RelatedPharses();
            // Related phrases are a plain array of strings, so the overload without an inner key
            // is used.
            tmpRelatedPharses.RelatedPharses = ConvertJSONStringArrayToArrayListString(jsonObj,SERVICE_URL_TAG_RELATED_PHARSES);

            // The L2 words always get the TRANSLATION_TYPE_TO_ENGLISH resource string as their
            // direction, whatever translationType the response carries.
            result = new TranslationResultObject(resultType,
                    status,
                    alternateList,
                    alternateListL2,
                    query,
                    reviseList,
                    reviseListL2,
                    correctionList,
                    correctionListL2,
                    translationType,
                    context.getString(R.string.TRANSLATION_TYPE_TO_ENGLISH),
                    wordsList,
                    wordsListL2,
                    wikipediaList,
                    shouldUseMachineTranslate,
                    machineTranslateObjToReturn,
                    tmpRelatedPharses);

        }
        catch(Exception e)
        {
            // The whole input JSON goes into the log, bracketed by markers, so the failing payload
            // can be seen.
            Log.e(LOG_TAG, "Error parsing data. input json=<InputStart>" + resultsJSON + "<InputEnd>. Error='"+e.toString()+"'");
        }

        return result;
    }

    /**
     * Catches every exception, so one malformed word, for example one missing its id or part of
     * speech, ends the loop. The words parsed before it are kept and the rest are lost. A missing
     * or null tag, or a failure before the list is created, gives an empty list. The caller never
     * sees an exception.
     */
    private static List<WordObject> ParseWordList(JSONObject jsonObj, Context context, String JsonWordsTag)
    {
        List<WordObject> wordsList = null;
        try
        {
            if(!jsonObj.isNull(JsonWordsTag))
            {
                JSONArray wordsJsonArray = jsonObj.getJSONArray(JsonWordsTag);
                wordsList = new ArrayList<WordObject>(wordsJsonArray.length());
                for(int wordIterator=0; wordIterator<wordsJsonArray.length();wordIterator++)
                {
                    JSONObject wordJsonObject = wordsJsonArray.getJSONObject(wordIterator);

                    String id = wordJsonObject.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_ID));
                    // Meanings come back as groups, one sublist per inner JSON array. These can be
                    // null if the meanings tag holds something other than an array.
                    List<List<LanguageMeaningsObject>> inputLanguageMeanings = ConvertJSONLanguageMeaningsArrayToArrayListLanguageMeaningsObject(wordJsonObject,
                            context.getString(R.string.SERVICE_URL_TAG_WORDS_INPUTLANGUAGEMEANINGS),
                            context.getString(R.string.SERVICE_URL_TAG_WORDS_INPUTLANGUAGEMEANINGS_DISPLAYTEXT),
                            context.getString(R.string.SERVICE_URL_TAG_WORDS_INPUTLANGUAGEMEANINGS_SOUNDURL));

                    List<List<LanguageMeaningsObject>> outputLanguageMeanings = ConvertJSONLanguageMeaningsArrayToArrayListLanguageMeaningsObject(wordJsonObject,
                            context.getString(R.string.SERVICE_URL_TAG_WORDS_OUTPUTLANGUAGEMEANINGS),
                            context.getString(R.string.SERVICE_URL_TAG_WORDS_OUTPUTLANGUAGEMEANINGS_DISPLAYTEXT),
                            context.getString(R.string.SERVICE_URL_TAG_WORDS_OUTPUTLANGUAGEMEANINGS_SOUNDURL));

                    String partOfSpeech = wordJsonObject.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_PARTOFSPEECH));

                    List<Inflection> inflectionsList = null;
                    // Inflections are optional; code, text and title are each required per
                    // inflection, and a missing one aborts this word through the outer catch.
                    if(!wordJsonObject.isNull(context.getString(R.string.SERVICE_URL_TAG_WORDS_INFLECTTIONS)))
                    {
                        JSONArray inflectionsListArray = wordJsonObject.getJSONArray(context.getString(R.string.SERVICE_URL_TAG_WORDS_INFLECTTIONS));
                        inflectionsList = new ArrayList<Inflection>(inflectionsListArray.length());
                        for(int inflectionsArrayIndex=0; inflectionsArrayIndex<inflectionsListArray.length(); inflectionsArrayIndex++)
                        {
                            JSONObject inflectionsJson = inflectionsListArray.getJSONObject(inflectionsArrayIndex);
                            String code = inflectionsJson.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_INFLECTTIONS_CODE));
                            String text = inflectionsJson.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_INFLECTTIONS_TEXT));
                            String title = inflectionsJson.getString(context.getString(R.string.SERVICE_URL_TAG_WORDS_INFLECTTIONS_TITLE));
                            inflectionsList.add(new Inflection(code, text, title));
                        }
                    }
                    if(inflectionsList==null)inflectionsList=new ArrayList<Inflection>(0);
                    List<String> sampleSentencesList = ConvertJSONStringArrayToArrayListString(wordJsonObject,
                            context.getString(R.string.SERVICE_URL_TAG_WORDS_SAMPLESENTENCES));

                    // Synonyms use a literal key, unlike the resource-based tags around it.
                    List<String> SynonymsList = ConvertJSONStringArrayToArrayListString(wordJsonObject,//Synonyms
                                    SERVICE_URL_TAG_SYNONYMLIST);

                    // Sample sentences and synonyms are plain string arrays and are empty when
                    // their tag is missing or null.
                    wordsList.add(new WordObject(id, inputLanguageMeanings, outputLanguageMeanings, partOfSpeech, inflectionsList, sampleSentencesList,SynonymsList));
                }
            }

        }
        catch(Exception e)
        {
            Log.e(LOG_TAG, "[ParseWordList]Failed parsgin wordlist");
        }
        if(wordsList==null)wordsList = new ArrayList<WordObject>(0);

        return wordsList;
    }

    /**
     * Reads an array of objects and keeps each object's jsonInnerKey value. For example,
     * [{"w":"a"},{"x":"b"}] with inner key "w" gives ["a"]. A non-object element throws
     * JSONException to the caller, which in ConvertJSONResultsToTranslationResultObject makes the
     * whole result null.
     */
    private static List<String> ConvertJSONStringArrayToArrayListString(JSONObject jsonObj,String jsonTag, String jsonInnerKey) throws JSONException
    {
        List<String> resultList = null;
        if(!jsonObj.isNull(jsonTag))// the tag may be missing or null
        {
            JSONArray reviseListJsonArray = jsonObj.getJSONArray(jsonTag);
            resultList = new ArrayList<String>(reviseListJsonArray.length());
            for(int iterator=0;iterator<reviseListJsonArray.length();iterator++)
            {
                JSONObject obj = reviseListJsonArray.getJSONObject(iterator);
                if(obj.has(jsonInnerKey))// skip objects without the inner key
                {
                    String stringToAdd = obj.getString(jsonInnerKey);
                    resultList.add(stringToAdd);
                }
            }
        }
        if(resultList==null)resultList=new ArrayList<String>(0);// Created to avoid null pointers in code.
        return resultList;
    }
    /**
     * Reads an array of plain values; getString converts numbers and booleans to their text, so
     * [1,"b"] gives ["1","b"]. Errors propagate to the caller.
     */
    private static List<String> ConvertJSONStringArrayToArrayListString(JSONObject jsonObj,String jsonTag) throws JSONException
    {
        List<String> resultList = null;
        if(!jsonObj.isNull(jsonTag))// the tag may be missing or null
        {
            JSONArray reviseListJsonArray = jsonObj.getJSONArray(jsonTag);
            resultList = new ArrayList<String>(reviseListJsonArray.length());
            for(int iterator=0;iterator<reviseListJsonArray.length();iterator++)
            {
                String stringToAdd = reviseListJsonArray.getString(iterator);
                resultList.add(stringToAdd);
            }
        }
        if(resultList==null)resultList=new ArrayList<String>(0);// Created to avoid null pointers in code.
        return resultList;
    }

    /**
     * Reads an array of arrays of objects. Each inner array becomes one sublist, and entries
     * lacking either key are dropped while the sublist itself is kept. For example,
     * [[{t,s},{t}],[]] gives [[one object],[]]. All exceptions are caught and logged. A failure
     * inside the loop returns the groups parsed so far. A failure before the outer list exists,
     * such as the tag holding a non-array, returns null.
     */
    private static List<List<LanguageMeaningsObject>> ConvertJSONLanguageMeaningsArrayToArrayListLanguageMeaningsObject(
            JSONObject jsonObj,
            String jsonTag,
            String jsonKey_text,
            String jsonKey_soundURL) throws JSONException
    {
        List<List<LanguageMeaningsObject>> resultList = null;
        try
        {
            if(!jsonObj.isNull(jsonTag))
            {
                JSONArray languageMeaningsArray = jsonObj.getJSONArray(jsonTag);
                resultList = new ArrayList<List<LanguageMeaningsObject>>(languageMeaningsArray.length());
                for(int meaningsArrayIndex=0;meaningsArrayIndex<languageMeaningsArray.length();meaningsArrayIndex++)
                {
                    JSONArray wordsSameMeaning = languageMeaningsArray.getJSONArray(meaningsArrayIndex);
                    List<LanguageMeaningsObject> subResultList = new ArrayList<LanguageMeaningsObject>();
                    for(int inputLangArrayIndex=0;inputLangArrayIndex<wordsSameMeaning.length();inputLangArrayIndex++)
                    {
                        JSONObject inputMeaningsJson = wordsSameMeaning.getJSONObject(inputLangArrayIndex);
                        if(inputMeaningsJson.has(jsonKey_text)&& inputMeaningsJson.has(jsonKey_soundURL)) // skip entries missing either the text or the sound URL
                        {
                            String displayText = inputMeaningsJson.getString(jsonKey_text);
                            String soundURL = inputMeaningsJson.getString(jsonKey_soundURL);


                            subResultList.add(new LanguageMeaningsObject(displayText, soundURL));
                        }
                    }
                    resultList.add(subResultList);
                }
            }
            // Reached only when the tag is missing or null, since otherwise the list was already
            // created.
            if(resultList==null)resultList=new ArrayList<List<LanguageMeaningsObject>>(0);// Created to avoid null pointers in code.
        }catch(Exception e)
        {
            Log.e(LOG_TAG, "Error on ConvertJSONLanguageMeaningsArrayToArrayListLanguageMeaningsObject. Exception='"+e.toString()+"'");
        }
        return resultList;
    }
}
