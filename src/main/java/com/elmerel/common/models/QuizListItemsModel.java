/*
 * Holds a word list's quiz items together with its metadata and an optional map from MelingoID to
 * position, and can build the item list by parsing a service response. The parsing constructor
 * sets ID, ListDictionaryItem and ListsMetaData only after every item has parsed, and it creates
 * each item with QuizItemModel's data constructor. Game helpers sum points, detect wrong answers
 * and reset results across the items, and moveRandomItemToTopOfList keeps the index map in step
 * with the reordered list. clone deep-copies the items, while the metadata and the map stay
 * shared.
 */
package com.elmerel.common.models;

import android.util.Log;
import android.util.SparseIntArray;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.tabs.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizListItemsModel implements Cloneable {
    public int ID;
    public List<QuizItemModel> ListDictionaryItem;
    public WordListsMetaDataModel ListsMetaData;
    /**
     * Maps MelingoID to an item's position in ListDictionaryItem. Only the constructors that take
     * this map set it, so it is null after parsing.
     */
    public SparseIntArray MelingoIdToIndexMap;

    public boolean isPrivateList = false;
    /**
     * Starts true and is set by no constructor; cloneWithoutListDictionaryItem copies it over.
     */
    public boolean isShuffleAllItems = true;

    /**
     * Leaves ListDictionaryItem and the map null, with ID -999 and empty metadata.
     */
    public QuizListItemsModel() {
        super();
        ID = -999;
        ListsMetaData = new WordListsMetaDataModel();
    }
    public QuizListItemsModel(int id, WordListsMetaDataModel listMetaData,SparseIntArray melingoIdToIndexMap) {
        this(id,null, listMetaData, melingoIdToIndexMap);
    }
    public QuizListItemsModel(int id,List<QuizItemModel> listItem, WordListsMetaDataModel listMetaData, SparseIntArray melingoIdToIndexMap) {
        this.ID = id;
        this.ListDictionaryItem = listItem;
        this.ListsMetaData = listMetaData;
        this.MelingoIdToIndexMap = melingoIdToIndexMap;
    }
    /**
     * Expects a JSON object whose list array holds the item array as its first element, and it
     * needs listMetaData with a non-null type. On any exception the error is only logged and the
     * fields assigned after the loop stay unset: ID stays 0, ListDictionaryItem and ListsMetaData
     * stay null, and isPrivateList stays false.
     */
    public QuizListItemsModel(String responseValue, WordListsMetaDataModel listMetaData, boolean isPrivateList) {
        Log.d("ParseServiceRespone", String.valueOf(Thread.currentThread().getId()));

        Long start = System.currentTimeMillis();

        int ID = -999;
        String Title = "";
        List<String> TranslationsList;
        String PartOfSpeech;
        String SoundURL;
        List<String> Inflections = new ArrayList<>();
        List<String> UsageExamplesList;
        CommonTypes.TriState LastAnswerResult = CommonTypes.TriState.None;
        List<String> DistractionsList;
        String CorrecttAnswer;
        String UsageSampelsFlashCard;
        String UsageNotesFlashCard;
        List<QuizItemModel> retValue = new ArrayList<>();
        List<Integer> personalWordIds = new ArrayList<>();

        // Read once before the loop; for a logged-out user the private-list flag is never read, so
        // every item is non-favorite.
        boolean isUser = ApplicationData.getInstance().getUserDetails().isLoggedInUser();

        try {
            JSONObject objTmp;
            JSONObject responseObj = new JSONObject(responseValue);
            JSONArray a = responseObj.getJSONArray("list");
            JSONArray jsonArray = a.getJSONArray(0);
            for (int index = 0; index < jsonArray.length(); index++) {

                objTmp = jsonArray.getJSONObject(index);

                ID = objTmp.getInt("field_melingo_id");
                int NodeID = objTmp.getInt("nid");
                PartOfSpeech = objTmp.getString("field_pos");
                PartOfSpeech = Utilities.trimTrailing(PartOfSpeech).replace("null", "").toLowerCase();
                CorrecttAnswer = objTmp.getString("field_correct_answer");

                UsageExamplesList = Utilities.parseStringList(objTmp.getJSONArray("field_sentences"), true);
                Title = objTmp.getString("title");
                Title = Utilities.trimTrailing(Title);
                SoundURL = objTmp.getString("field_sound");
                SoundURL = Utilities.trimTrailing(SoundURL).replace("null", "");
                // When the item has any sound file, the URL is rebuilt from
                // AppConstants.soundUrlGames plus the trimmed title, and the file value from the
                // response is dropped.
                if (!SoundURL.equals("")) {
                    SoundURL = AppConstants.soundUrlGames + Title;
                }
                TranslationsList = Utilities.parseStringList(objTmp.getJSONArray("field_translations"));

                boolean isFavorite_private = false;
                if (isUser) {
                    isFavorite_private = objTmp.getBoolean("is_in_user_private_list");
                }

                // Maps "correct" to True and "false" to False; any other text, the null text
                // included, gives None.
                LastAnswerResult = getUserLastAnswer(objTmp.getString("last_answer"));
                // If field_distractors yields fewer than three entries, the list is padded with a
                // fixed placeholder after the correct answer is added, so the shuffled list always
                // has at least four choices.
                DistractionsList = Utilities.parseStringList(objTmp.getJSONArray("field_distractors"), "field_distractor");
                DistractionsList.add(CorrecttAnswer);

                while (DistractionsList.size() < 4){
                    DistractionsList.add("myDistractionsList");
                }
                Utilities.shuffle(DistractionsList);

                UsageSampelsFlashCard = objTmp.getString("field_flashcard_sample_sentence");
                UsageSampelsFlashCard = Utilities.replaceTags(UsageSampelsFlashCard);
                UsageNotesFlashCard = objTmp.getString("field_flashcard_usage_notes");
                UsageNotesFlashCard = Utilities.replaceTags(UsageNotesFlashCard);

                QuizItemModel objectItem = new QuizItemModel(ID, NodeID, "", Inflections, PartOfSpeech, UsageExamplesList, SoundURL, Title, TranslationsList, isFavorite_private, LastAnswerResult, DistractionsList, CorrecttAnswer, UsageSampelsFlashCard, UsageNotesFlashCard,  null, listMetaData.type);
                retValue.add(objectItem);
                personalWordIds.add(ID);
                Log.d("[QuizListItemsModel]JSON Parser", objectItem.toString());
            }

            // These are assigned only after the loop finishes, so a failure part-way leaves this
            // object with no items rather than a partial list.
            this.ID = listMetaData.ID;
            this.ListDictionaryItem = retValue;
            this.ListsMetaData = listMetaData;
            this.isPrivateList = isPrivateList;

            // Personal word IDs are published only for lists whose type is user.
            if (ListsMetaData.type.equals("user"))
                ApplicationData.getInstance().getUserDetails().putPersonalWordIds(personalWordIds);

        } catch (Exception e) {
            Log.e("[QuizListItemsModel]JSON Parser", "Error parsing data " + e.toString());
        }
        Long stop = System.currentTimeMillis();
        Long totalTime = stop - start;
        // Logs the elapsed whole seconds modulo 60, then the total milliseconds; for example,
        // 61500 ms logs 1 and then 61500.
        String time = String.valueOf((totalTime / 1000) % 60);
        Log.d("TotalTime", time);
        Log.d("TotalTime", String.valueOf(totalTime));

    }
    /**
     * Runs the full parse, including its logging and any personal-word-ID update, and then
     * replaces the parsed items with listItem.
     */
    public QuizListItemsModel(String responseValue, WordListsMetaDataModel listMetaData, boolean isPrivateList, List<QuizItemModel> listItem) {
        this(responseValue, listMetaData, isPrivateList);
        this.ListDictionaryItem = listItem;
    }

    public Object clone() throws CloneNotSupportedException{
        // Each item is cloned into a new list, so item lists and results can change without
        // touching the source, while ListsMetaData and MelingoIdToIndexMap stay shared.
        QuizListItemsModel clone = (QuizListItemsModel)super.clone();
        if (this.ListDictionaryItem != null) {
            clone.ListDictionaryItem = new ArrayList<>(this.ListDictionaryItem.size());
            for (QuizItemModel quizItem : this.ListDictionaryItem) {
                clone.ListDictionaryItem.add((QuizItemModel) quizItem.clone());
            }
        }
        return clone;
    }
    public QuizListItemsModel cloneWithoutListDictionaryItem() {
        // Shares the same metadata object, and both the item list and the index map are null.
        QuizListItemsModel clone = new QuizListItemsModel(this.ID, null, this.ListsMetaData, null);
        clone.isPrivateList = this.isPrivateList;
        clone.isShuffleAllItems = this.isShuffleAllItems;
        return clone;
    }

    /**
     * Needs a non-null ListDictionaryItem and a non-null ItemResult on every item; an empty list
     * gives 0.
     */
    public int GetTotalPoints() {
        int retVal = 0;
        for (QuizItemModel item  : ListDictionaryItem) {
           retVal += item.ItemResult.Points;
        }
        return retVal;
    }
    /**
     * Needs a non-null string.
     */
    protected CommonTypes.TriState getUserLastAnswer(String str)
    {
        return (str.equals("correct") ? CommonTypes.TriState.True : (str.equals("false") ? CommonTypes.TriState.False : CommonTypes.TriState.None));
    }

    /**
     * Returns true as soon as any item's result is not expected; an empty list gives false.
     */
    public boolean thereAreMistakes() {
        boolean retVal = false;
        for (QuizItemModel item  : ListDictionaryItem) {
            if( item.ItemResult.IsExpected == false ) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Gives every item a fresh QuizItemResult, so the points sum becomes 0 and thereAreMistakes
     * becomes true again for a non-empty list.
     */
    public void resetGameParams() {
        for (QuizItemModel item  : ListDictionaryItem) {
            item.resetGameParams();
        }
    }

    /**
     * Moves a random item to the front. Needs a non-empty list, since nextInt throws on 0, and a
     * non-null index map. The items before the moved one, found by their MelingoID, get their
     * mapped index raised by one, and the moved item maps to 0.
     * With index 2, [A,B,C,D] becomes [C,A,B,D].
     */
    public void moveRandomItemToTopOfList(){
        Random rand = new Random();
        int  index = rand.nextInt(ListDictionaryItem.size());
        int key;
        int val;
        for(int i = 0; i < index; i++){
            key = ListDictionaryItem.get(i).MelingoID;
            // SparseIntArray.get returns 0 for an unmapped key, so such an item is stored with
            // index 1.
            val = MelingoIdToIndexMap.get(key);
            MelingoIdToIndexMap.put(key, val +1);
        }
        QuizItemModel first = ListDictionaryItem.remove(index);
        ListDictionaryItem.add(0, first);
        MelingoIdToIndexMap.put(first.MelingoID, 0);
    }
}
