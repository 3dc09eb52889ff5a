/*
 * Models one quiz question with its word data, and builds lists of these items from two JSON
 * formats that a service returns. Each parser walks a JSON array and turns each element into a
 * QuizItemModel. It mixes the correct answer in with three distractors and shuffles them, and it
 * can record each item's ID-to-position mapping in a SparseIntArray that the caller supplies.
 * Per-game results live in a QuizItemResult, which resetGameParams replaces. The pronunciation
 * flag follows the sound start and complete callbacks. clone copies the list fields, so list
 * changes made on a copy do not reach the original, and equality depends on MelingoID alone.
 */
package com.elmerel.common.models;

import android.util.Log;
import android.util.SparseIntArray;

import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.tabs.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizItemModel implements Utilities.SoundListener, Cloneable {
    /**
     * Reads a JSON array in which each element holds an EntryPOCO object plus the sibling fields
     * PosName, ListExampleSentencesDict and ListExampleSentencesFC. MelingoId fills both MelingoID
     * and NodeID, isFavorite is false for every item, and all items share one empty Inflections
     * list instance. Any exception ends the loop and is only logged, so the caller gets the items
     * parsed before the failure, possibly none, and no exception reaches the caller.
     */
    public static List<QuizItemModel> parseMWJsonToListOfQuizItems(String json, String aType, Exception ex, SparseIntArray melingoIdToIndex) {
        Log.d("ParseServiceRespone", String.valueOf(Thread.currentThread().getId()));

        int ID = -999;
        String Title = "";
        List<String> TranslationsList;
        String PartOfSpeech = "";
        String SoundURL = "";
        List<String> Inflections = new ArrayList<>();
        List<String> UsageExamplesList = new ArrayList<>();
        boolean isFavorite = false;
        CommonTypes.TriState LastAnswerResult = CommonTypes.TriState.None;
        List<String> DistractionsList;
        String CorrecttAnswer = "";
        String UsageSampelsFlashCard = "";
        String UsageNotesFlashCard = "";

        List<QuizItemModel> retValue = new ArrayList<>();
        List<Integer> personalWordIds = new ArrayList<>();

        try {
            JSONObject objTmp;
            JSONArray jsonArray = new JSONArray(json);
            for (int index = 0; index < jsonArray.length(); index++) {
                objTmp = jsonArray.getJSONObject(index).getJSONObject("EntryPOCO");
                ID = objTmp.getInt("MelingoId");
                PartOfSpeech = jsonArray.getJSONObject(index).getString("PosName");
                // org.json returns the text null for a JSON null, so removing every null substring
                // turns a missing part of speech into an empty string.
                PartOfSpeech = Utilities.trimTrailing(PartOfSpeech).replace("null", "").toLowerCase();
                CorrecttAnswer = objTmp.getString("CorrectAns");

                String ListExampleSent = jsonArray.getJSONObject(index).getString("ListExampleSentencesDict");
                // The example sentences are read as text, checked for a null value, and only then
                // parsed as a JSON array, so a null field gives an empty list instead of an
                // exception.
                if (Utilities.isNullOrNullString(ListExampleSent))
                    UsageExamplesList = new ArrayList<>();
                else
                    UsageExamplesList = Utilities.parseStringList(new JSONArray(ListExampleSent), true);

                Title = objTmp.getString("Entry");
                Title = Utilities.trimTrailing(Title);
                SoundURL = objTmp.getString("PronunciationFile");
                SoundURL = Utilities.trimTrailing(SoundURL).replace("null", "");
                TranslationsList = new ArrayList<>();
                TranslationsList.add(objTmp.getString("TranslationFull"));
                LastAnswerResult = CommonTypes.TriState.None;
                DistractionsList = new ArrayList<>();
                DistractionsList.add(objTmp.getString("Distractor1"));
                DistractionsList.add(objTmp.getString("Distractor2"));
                DistractionsList.add(objTmp.getString("Distractor3"));
                // The correct answer joins the three distractors before Utilities.shuffle reorders
                // the list, so the four choices come out in a mixed order.
                DistractionsList.add(CorrecttAnswer);
                while (DistractionsList.size() < 4){
                    DistractionsList.add("myDistractionsList");
                }
                Utilities.shuffle(DistractionsList);

                List<String> listExampleSent_FC;
                // Only the first flash-card example sentence is kept; a null-valued list gives an
                // empty string.
                if (Utilities.isNullOrNullString(jsonArray.getJSONObject(index).getString("ListExampleSentencesFC")))
                    listExampleSent_FC = new ArrayList<>();
                else
                    listExampleSent_FC = Utilities.parseStringList(
                        jsonArray.getJSONObject(index).getJSONArray("ListExampleSentencesFC"), true);

                if (listExampleSent_FC.size() > 0)
                    UsageSampelsFlashCard= listExampleSent_FC.get(0);
                else
                    UsageSampelsFlashCard = "";
                UsageNotesFlashCard = Utilities.getAdditionalContent(jsonArray.getJSONObject(index), objTmp, "UsageNote");

                QuizItemModel objectItem = new QuizItemModel(ID, ID, "", Inflections, PartOfSpeech, UsageExamplesList, SoundURL, Title, TranslationsList, isFavorite, LastAnswerResult, DistractionsList, CorrecttAnswer, UsageSampelsFlashCard, UsageNotesFlashCard, null, aType);
                retValue.add(objectItem);
                personalWordIds.add(ID);
                // Maps each MelingoId to its position in the returned list; if a MelingoId
                // repeats, put replaces the entry, so the later position wins.
                if(melingoIdToIndex != null) melingoIdToIndex.put(ID, index);
                Log.d("[parseMWJsonToListOfQuizItems]JSON Parser", objectItem.toString());
            }

            // The IDs are published to the user's details only for lists of type user, and only if
            // the whole array parsed without error, since this sits after the loop inside the try.
            if (aType != null && aType.equals("user")) {
                ApplicationData.getInstance().getUserDetails().putPersonalWordIds(personalWordIds);
            }
        } catch (Exception e) {
            Log.e("[parseMWJsonToListOfQuizItems]JSON Parser", "Error parsing data " + e.toString());
        }
        return retValue;
    }
    /**
     * Reads quick-quiz questions, each held under ChallengeQuizzesPOCO, and places each item by
     * its Order field in a fixed array of ten slots rather than by its array position. Items get
     * MelingoID 0 and take NodeID from the quiz ID, with no part of speech, examples or
     * translations, and Feedback comes from the outer element's Answer field. The result is an
     * Arrays.asList view of that array, so its size is always ten, slots with no matching Order
     * stay null, and add or remove throw UnsupportedOperationException.
     */
    public static List<QuizItemModel> parseMWQuickQuizJsonToListOfQuizItems(String json, String aType, Exception ex, SparseIntArray melingoIdToIndex) {
        Log.d("ParseServiceRespone", String.valueOf(Thread.currentThread().getId()));

        int ID = -999;
        String Title = "";
        List<String> Inflections = new ArrayList<>();
        String Feedback = "";
        CommonTypes.TriState LastAnswerResult = CommonTypes.TriState.None;
        List<String> DistractionsList = new ArrayList<>();
        String CorrecttAnswer = "";

        QuizItemModel[] retValue = new QuizItemModel[10];

        try {
            JSONObject wordObj;
            JSONArray jsonArray = new JSONArray(json);
            int len = jsonArray.length();
            for (int index = 0; index < len; index++) {
                wordObj = jsonArray.getJSONObject(index).getJSONObject("ChallengeQuizzesPOCO");

                //Single ordered quizItem
                ID = wordObj.getInt("ID");
                Title = wordObj.getString("Question");
                Title = Utilities.trimTrailing(Title);
                LastAnswerResult = CommonTypes.TriState.None;
                CorrecttAnswer = wordObj.getString("Answer");
                DistractionsList = new ArrayList<>();
                DistractionsList.add(wordObj.getString("Distractor1"));
                DistractionsList.add(wordObj.getString("Distractor2"));
                DistractionsList.add(wordObj.getString("Distractor3"));
                DistractionsList.add(CorrecttAnswer);
                while (DistractionsList.size() < 4){
                    DistractionsList.add("myDistractionsList");
                }
                Utilities.shuffle(DistractionsList);

                Feedback = jsonArray.getJSONObject(index).getString("Answer");

                QuizItemModel objectItem = new QuizItemModel(0, ID, "", Inflections, null, null, "", Title, null, false, LastAnswerResult, DistractionsList, CorrecttAnswer, "", "", Feedback, aType);

                // "Order" is 1-based
                int i = wordObj.getInt("Order") - 1;
                // An Order of 3 lands in slot 2. An Order below 1 or above 10 throws
                // ArrayIndexOutOfBoundsException; the catch logs it and parsing stops with only
                // the slots filled so far.
                retValue[i] = objectItem;
                if(melingoIdToIndex != null) {
                    // Here the map points the quiz ID to its Order slot, not to its position in
                    // the JSON array.
                    melingoIdToIndex.put(ID, i);
                }
                Log.d("[parseMWJsonToListOfQuizItems]JSON Parser", objectItem.toString());
            }

        } catch (Exception e) {
            Log.e("[parseMWJsonToListOfQuizItems]JSON Parser", "Error parsing data " + e.toString());
        }
        return Arrays.asList(retValue);
    }

    /**
     * The identity used by equals and used as the key in the index maps.
     */
    public int MelingoID;
    public int NodeID;
    public String ImageURL;
    public String Title;
    public List<String> TranslationsList;
    public String PartOfSpeech;
    public List<String> Inflections;
    public List<String> UsageExamplesList;
    public String Feedback;
    public List<String> DistractionsList;
    public String SoundURL;
    /**
     * True between playSoundStart and playSoundComplete.
     */
    public boolean inPronunciation = false;
    public String CorrecttAnswer;
    public String UsageSampelsFlashCard;
    public String UsageNotesFlashCard;

    public boolean isFavorite;
    public boolean isLastAnswerCorrect;
    /**
     * Both static parsers always set None here; the list-response parser in QuizListItemsModel
     * sets it from the item's last answer.
     */
    public CommonTypes.TriState LastAnswerResult;
    /**
     * Holds the score for the current game only. The data constructor creates it and
     * resetGameParams replaces it, while the no-argument constructor leaves it null.
     */
    public QuizItemResult ItemResult;

    public String Type;

    public boolean isInPronunciation()
    {
        return inPronunciation;
    }

    public QuizItemModel() {
        inPronunciation = false;
    }


    /**
     * Stores every argument as given, list references included, so a later change to a passed list
     * shows in this item; only ItemResult is created fresh.
     */
    public QuizItemModel(int melingoID, int nodeID, String imageURL, List<String> inflections, String partOfSpeech, List<String> usageExamplesList, String soundURL, String title, List<String> translationsList, boolean isFavorite, CommonTypes.TriState lastAnswerResult, List<String> distractionsList, String correctAnswer, String usageSampelsFlashCard, String usageNotesFlashCard, String feed, String aType)
    {
        ItemResult = new QuizItemResult();
        MelingoID = melingoID;
        NodeID = nodeID;
        ImageURL = imageURL;
        Inflections = inflections;
        PartOfSpeech = partOfSpeech;
        UsageExamplesList = usageExamplesList;
        SoundURL = soundURL;
        TranslationsList = translationsList;
        Title = title;
        this.isFavorite = isFavorite;
        this.LastAnswerResult = lastAnswerResult;
        this.DistractionsList = distractionsList;
        this.CorrecttAnswer = correctAnswer;
        this.UsageSampelsFlashCard = usageSampelsFlashCard;
        this.UsageNotesFlashCard = usageNotesFlashCard;
        this.Feedback = feed;
        this.Type = aType;
    }

    public void setIsFavorite(boolean state) {
        this.isFavorite = state;
    }
    @Override
    public void playSoundStart() {
        inPronunciation = true;
    }
    @Override
    public void playSoundComplete() {
        inPronunciation = false;
    }

    public void resetGameParams() {
        ItemResult = new QuizItemResult();
    }

    /**
     * super.clone copies fields shallowly, and the four lists are then copied so that reordering
     * or editing a clone's lists leaves the original's lists intact. ItemResult, the strings and
     * Type stay shared, and a null list stays null.
     */
    public Object clone() throws CloneNotSupportedException{
        QuizItemModel clone = (QuizItemModel)super.clone();
        if (Inflections != null)
            clone.Inflections = new ArrayList<>(Inflections);
        if (UsageExamplesList != null)
            clone.UsageExamplesList = new ArrayList<>(UsageExamplesList);
        if (TranslationsList != null)
            clone.TranslationsList = new ArrayList<>(TranslationsList);
        if (DistractionsList != null)
            clone.DistractionsList = new ArrayList<>(DistractionsList);

        return clone;
    }

    /**
     * Counts the semicolon-separated translations across all entries; for example, the entries
     * "go; walk" and "run" give 3. String.split drops trailing empty pieces, so "go;" counts 1,
     * and an empty entry also counts 1. Throws if TranslationsList is null, which it is for
     * quick-quiz items.
     */
    public int translationListSize() {
        int count = 0;
        int size = TranslationsList.size();
        for (int i = 0; i < size; i++)
        {
            count += TranslationsList.get(i).split(";").length;
        }
        return count;
    }

    public String getTranslationText() {
        // -999 marks an open bound, so every translation is returned.
        return getTranslationTextFromIndex(-999, -999);
    }

    public String getTranslationTextFromIndex(int startIndex) {
        return getTranslationTextFromIndex(startIndex, -999);
    }

    /**
     * Numbers the semicolon-separated pieces of all entries in one sequence starting at 0, and
     * keeps the pieces from startIndex up to, but not including, stopAtIndex. Each kept piece is
     * trimmed, and one entry's kept pieces are joined with newlines. With the single entry "a; b;
     * c", startIndex 1 and stopAtIndex -999, pieces 1 and 2 are kept, giving b and c on two lines.
     */
    public String getTranslationTextFromIndex(int startIndex, int stopAtIndex) {
        StringBuilder translationString = new StringBuilder();
        StringBuilder translationGrpString = new StringBuilder();
        String translationListItemText;
        int size = TranslationsList.size();
        int index = 0;
        for (int i = 0; i < size; i++)
        {
            translationListItemText = TranslationsList.get(i);
            int len;
            len = translationListItemText.split(";").length;

            translationGrpString.setLength(0);
            for (int j = 0; j < len; j++, index++) {
                // continue still runs the loop update, so index advances for skipped pieces and
                // the numbering stays continuous across entries.
                if (!((index < stopAtIndex || stopAtIndex == -999) && (index >= startIndex || startIndex == -999))) continue;
                translationGrpString.append(translationListItemText.split(";")[j].trim());
                translationGrpString.append("\n");
            }
            // Removes the newline after this entry's last kept piece.
            if (translationGrpString.length() > 0) translationGrpString.deleteCharAt(translationGrpString.length() - 1);
            if (!Utilities.isNullOrEmpty(translationListItemText)) {
                translationString.append(translationGrpString);
            }
        }

        return translationString.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their MelingoID values match, whatever their other fields hold.
        if (obj instanceof QuizItemModel) {
            int melingoID = ((QuizItemModel)obj).MelingoID;
            return melingoID == this.MelingoID;
        }
        return false;
    }
    @Override
    public String toString() {
        return "ID: " + MelingoID + " Title: " + Title;
    }
}
