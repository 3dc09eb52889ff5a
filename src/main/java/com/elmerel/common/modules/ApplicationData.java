/*
 * Holds app-wide state as a lazily created singleton. saveState writes the whole object to
 * SharedPreferences as one Gson JSON string, and getInstance reads it back once and then clears
 * the stored copy. Some pieces have their own preference keys: multiple-choice game results,
 * private list metadata and recent translation IDs. These load lazily from those keys and are
 * written back when they change or are saved. GameResultsStore keeps results in a map keyed by
 * list ID, and the sign of the key tells private lists from other lists.
 */
package com.elmerel.common.modules;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.models.LastSearches;
import com.elmerel.common.models.ListUpdateModel;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.tabs.GsonUtils;
import com.elmerel.common.tabs.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationData implements  Cloneable {

    private String LOG_TAG;

    public boolean appIsOpenedByLink = false;
    public boolean isRestarting = false;
    public boolean _SynchGameResult = false;
    /**
     * In-memory copy of the private list metadata kept under PREFF_PRIVATE_LISTS_META_DATA; null
     * means it is not loaded yet or nothing is stored.
     */
    private List<WordListsMetaDataModel> _privateListsMetaData;
    public String currentDictionrySearch;
    public ConcurrentHashMap<Integer,ListUpdateModel> NonUpdatedGameResults;


    /**
     * Game results keyed by list ID. A negative key marks a personal or private list and a
     * positive key marks any other list, so a private list and a public list with the same number
     * get separate entries.
     */
    public static class GameResultsStore{

        private ConcurrentHashMap<Integer,MultiChoiceGameResult> gameResults;

        /**
         * Restores the map from the JSON written by saveResults, or starts with an empty map when
         * the preference is null or empty.
         */
        public GameResultsStore(){
            String prefsValue = SharedPrefs.getString("PREF_USER_MULTI_CHOICE_RESULT");
            if (!Utilities.isNullOrEmpty(prefsValue)) {
                gameResults = new Gson().fromJson(prefsValue,
                        new TypeToken<ConcurrentHashMap<Integer,MultiChoiceGameResult>>() {
                        }.getType());
            } else {
                gameResults = new ConcurrentHashMap<Integer,MultiChoiceGameResult>();
            }

        }

        /**
         * Sets the sign of the key before storing: a Personal game for list 12 is stored under
         * -12, and any other game type for list -7 is stored under 7. A fresh result replaces any
         * result already stored under that key.
         */
        public MultiChoiceGameResult createGameResult(int listId, CommonTypes.GameType type){

            //making sure listId is negative if it represent a private list
            if ((type == CommonTypes.GameType.Personal && listId > 0) || (type != CommonTypes.GameType.Personal && listId < 0)){
                listId = -listId;
            }

            MultiChoiceGameResult gameResult = new MultiChoiceGameResult(listId, type);
            gameResults.put(listId, gameResult);

            return gameResult;
        }

        /**
         * Uses the same sign rule as createGameResult but takes a boolean, so getGameResult(12,
         * true) looks up key -12. Returns null when no result is stored.
         */
        public MultiChoiceGameResult getGameResult(int listId, boolean privateType){

            if ((privateType && listId > 0) || (!privateType && listId < 0)){
                listId = -listId;
            }

            return gameResults.get(listId);
        }

        /**
         * Builds the result from the database model and stores it under the ID the result reports.
         * The sign rule used above is not applied here, and any entry with that key is replaced.
         */
        public MultiChoiceGameResult addGameResultFromDb(ListUpdateModel dbGameResult){
            MultiChoiceGameResult gameResult = MultiChoiceGameResult.FactoryFromDBGameResult(dbGameResult, false);
            gameResults.put(gameResult.getListID(), gameResult);
            return gameResult;
        }

        public MultiChoiceGameResult getGameResultForList(WordListsMetaDataModel list){
            return getGameResult(list.ID, list.isPrivateList());
        }

        /**
         * Walks the live entry set of the concurrent map, so it does not throw on concurrent
         * changes, but it may or may not see entries added during the walk.
         */
        public GameResultIterator getResultIterator(){

            Iterator<Map.Entry<Integer,MultiChoiceGameResult>> iterator = gameResults.entrySet().iterator();
            return new GameResultIterator(iterator);

        }

        public static class GameResultIterator{

            Iterator iterator;

            private GameResultIterator(Iterator iterator){
                this.iterator = iterator;
            }

            public boolean hasNext(){
                return this.iterator.hasNext();
            }

            public MultiChoiceGameResult next(){
                return ((Map.Entry<Integer,MultiChoiceGameResult>)iterator.next()).getValue();
            }

        }

        /**
         * Writes the whole map as JSON under the same key the constructor reads; results stay only
         * in memory until this is called.
         */
        public void saveResults(){
            SharedPrefs.putString("PREF_USER_MULTI_CHOICE_RESULT", new Gson().toJson(gameResults));
        }
    }

    /**
     * Recent translation IDs, loaded lazily from the PreviousTranslationsIDs preference and kept
     * out of the saved state JSON.
     */
    private ArrayList<Integer> mPreviousTranslations;

    public void saveState() {
        // Clearing the list before serializing keeps it out of the state JSON; it lives under its
        // own key and reloads on the next access.
        mPreviousTranslations = null;
        String json = GsonUtils.getGson().toJson(this);

        SharedPreferences prefs = BritannicaAppliction.getInstance().getSharedPreferences(PREF_APPLICATION_STATE, 0);
        // commit writes synchronously, so the state is stored before the adapters and pending
        // runnables are persisted.
        prefs.edit().putString(application_state_key, json).commit();
        GsonUtils.saveAdapters();
        Utilities.persistPendingRunnables();
    }

    public static boolean bLoadStateFromCache = true;
    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees the
     * fully assigned reference.
     */
    private static volatile ApplicationData instance = null;

    /**
     * Fresh state with default members. It clears bLoadStateFromCache, and GameResultsStore still
     * reads the game results kept under their own preference key.
     */
    private ApplicationData(){
        bLoadStateFromCache = false;
        UserDetails = new UserDetails();
        CurrentListItems = new QuizListItemsModel();
        LastSearches = new LastSearches(new ArrayList<String>());
        GamesResults = new GameResultsStore();
        CurrentMultiChoiceItems = new QuizListItemsModel();
    }

    /**
     * Double-checked lazy creation. The first call restores the state saved by saveState when the
     * app version is unchanged, bLoadStateFromCache is set and a non-empty state string exists;
     * otherwise it builds fresh state. If deserializing throws, the raw JSON is sent to Analytics
     * and fresh state is used.
     */
    public static ApplicationData getInstance() {

        if (instance == null) {
            synchronized (ApplicationData.class) {
                if (instance == null) {
                    boolean hasState = false;
                    SharedPreferences prefs = BritannicaAppliction.getInstance().getSharedPreferences(PREF_APPLICATION_STATE, 0);
                    String val = prefs.getString(application_state_key, "");
                    hasState = !val.equals("");
                    // a version upgrade always forces a new instance
                    if (!isVersionUpgraded() && bLoadStateFromCache && hasState) {
                        final Gson gson = GsonUtils.getGson();
                        Log.d("robin", "getInstance1");
                        try {
                            ApplicationData restored = gson.fromJson(val, ApplicationData.class);
                            // Published first: didSetToAppUser syncs through getInstance(), which
                            // must already return this instance.
                            instance = restored;
                            if (restored.UserDetails != null) {
                                restored.UserDetails.didSetToAppUser();
                            }
                        } catch (Exception e) {
                            Analytics.sendExceptionDescription(BritannicaAppliction.getInstance(), val);
                            instance = new ApplicationData();
                        }
                    } else {
                        bLoadStateFromCache = false;
                        instance = new ApplicationData();
                        Log.d("ApplicationData", "new " + Boolean.toString(bLoadStateFromCache) + Boolean.toString(hasState));
                    }
                    // The stored state is emptied once it is read, whether or not it was restored,
                    // so each save is loaded at most once; a later launch can restore only if
                    // saveState has run again.
                    if(hasState) {
                        prefs.edit().putString(application_state_key, "").commit();
                    }
                }

            }
        }

        return instance;
    }

    /**
     * Compares the package versionCode with the value under CurrentVerison, which defaults to -1
     * so a first run counts as an upgrade, and stores the new code when it is higher. If the
     * package lookup fails, the stored value is used and no upgrade is reported.
     */
    private static boolean isVersionUpgraded() {
        final String PREF_APPLICATION_VERSION = "CurrentVerison";
        int appCurrentVersion = SharedPrefs.getInt(PREF_APPLICATION_VERSION, -1);
        boolean hasUpgraded = false;

        int currentNumberVersion;

        try {
            final BritannicaAppliction instance = BritannicaAppliction.getInstance();
            currentNumberVersion = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            currentNumberVersion = appCurrentVersion;
        }

        if(currentNumberVersion > appCurrentVersion) {
            SharedPrefs.putInt(PREF_APPLICATION_VERSION, currentNumberVersion);
            hasUpgraded  = true;
        }

        return hasUpgraded;
    }

    /**
     * Returns the first private list whose type equals the argument, or null when none matches or
     * no metadata is loaded. It reads through the singleton, not through this object.
     */
    public WordListsMetaDataModel getMetaDataByType(String type){
        List<WordListsMetaDataModel> listsMetaData = ApplicationData.getInstance().getPrivateListsMetaData();
        if (listsMetaData != null){
            for(WordListsMetaDataModel listMetaData : listsMetaData){
                if(listMetaData.type.equals(type)){
                    return listMetaData;
                }
            }
        }

        return null;
    }

    public QuizListItemsModel CurrentListItems;
    public QuizListItemsModel CurrentMultiChoiceItems;
    private static final String PREF_APPLICATION_STATE = "PREF_APPLICATION_STATE";
    private static final String application_state_key = "application_state_key";
    public LastSearches LastSearches;
    private UserDetails UserDetails;
    public GameResultsStore GamesResults;
    /**
     * Loads the IDs from preferences on the first call; an absent key gives an empty list. With
     * clone true the caller gets a shallow copy it may change freely; with false it gets the
     * cached list itself, which addPreviousTranslations edits in place.
     */
    public synchronized List<Integer> getPreviousTranslations(boolean clone) {
        if(mPreviousTranslations == null) {
            Type listOfMyClassObject = new TypeToken<ArrayList<Integer>>() {}.getType();
            Gson gson = GsonUtils.getGson();
            String prefsValue = SharedPrefs.getString("PreviousTranslationsIDs", "[]");
            mPreviousTranslations = gson.fromJson(prefsValue, listOfMyClassObject);
        }
        if(clone) {
            ArrayList<Integer> prevTrans = mPreviousTranslations;
            return (List<Integer>)prevTrans.clone();
        } else {
            return mPreviousTranslations;
        }
    }

    public synchronized List<Integer> getPreviousTranslationIds() {
        return getPreviousTranslations(true);
    }

    /**
     * When clearAuthorization is true, the outgoing user's authorization is cleared before the
     * swap. The incoming user, if any, is then notified through didSetToAppUser, and a null value
     * leaves no current user.
     */
    public synchronized void setUserDetails(UserDetails value, boolean clearAuthorization) {
        if(UserDetails != null && clearAuthorization) {
            UserDetails.ClearAuthorization();
        }
        UserDetails = value;
        if(UserDetails != null) {
            UserDetails.didSetToAppUser();
        }
    }

    public synchronized UserDetails getUserDetails() {
        return UserDetails;
    }

    /**
     * Updates the cache and the preference together. Null stores an empty string, which
     * getPrivateListsMetaData treats as nothing stored.
     */
    public void setPrivateListsMetaData(List<WordListsMetaDataModel> privateListsMetaData){
        _privateListsMetaData = privateListsMetaData;

        if(privateListsMetaData != null) {
            SharedPrefs.putString("PREFF_PRIVATE_LISTS_META_DATA", new Gson().toJson(privateListsMetaData));
        }
        else {
            // if null is passed set the preferences to empty
            SharedPrefs.putString("PREFF_PRIVATE_LISTS_META_DATA", "");
        }
    }

    /**
     * Reads the preference only while the cache is null. An empty string, or JSON that fails to
     * parse (which is logged), leaves the cache null, so the next call tries again.
     */
    public List<WordListsMetaDataModel> getPrivateListsMetaData(){

        if (_privateListsMetaData == null){
            String Json = SharedPrefs.getString("PREFF_PRIVATE_LISTS_META_DATA");
            if (!Json.equals("")){
                try{
                    Type listOfMyClassObject = new TypeToken<List<WordListsMetaDataModel>>() {}.getType();
                    _privateListsMetaData = new Gson().fromJson(Json,listOfMyClassObject);
                }catch (Exception ex)
                {
                    Log.d("[" + LOG_TAG + "][Failed deserilaizing json string to object][json=" + Json + "]" ,ex.toString());
                }
            }
        }
        return _privateListsMetaData;
    }

    /**
     * Empties the stored results first, so the new store, whose constructor reads that key, starts
     * with an empty map.
     */
    public void clearMultiChoiceResults() {
        SharedPrefs.putString("PREF_USER_MULTI_CHOICE_RESULT", "");
        GamesResults = new ApplicationData.GameResultsStore();
    }

    /**
     * super.clone copies fields shallowly. User details, both item models, each private list entry
     * and the last searches are then cloned, while GamesResults, NonUpdatedGameResults and the
     * recent translation list stay shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        ApplicationData clone = (ApplicationData)super.clone();
        if (this.UserDetails != null){
            clone.UserDetails = (UserDetails)this.UserDetails.clone();
        }

        if (this.CurrentMultiChoiceItems != null){
            clone.CurrentMultiChoiceItems = (QuizListItemsModel)this.CurrentMultiChoiceItems.clone();
        }

        if (this.CurrentListItems != null){
            clone.CurrentListItems = (QuizListItemsModel)this.CurrentListItems.clone();
        }

        if (this._privateListsMetaData != null){
            clone._privateListsMetaData = new ArrayList<WordListsMetaDataModel>(this._privateListsMetaData.size());
            for(WordListsMetaDataModel listMetaDataModel : this._privateListsMetaData){
                clone._privateListsMetaData.add((WordListsMetaDataModel)listMetaDataModel.clone());
            }
        }

        if (this.LastSearches != null){
            clone.LastSearches = (LastSearches)this.LastSearches.clone();
        }

        return clone;
    }

    /**
     * Moves each ID to the end, removing any earlier copy, then drops the oldest IDs from the
     * front until at most 30 remain, and persists the list. Example: [1, 2, 3] plus [2, 4] gives
     * [1, 3, 2, 4].
     */
    public synchronized void addPreviousTranslations(List<Integer> transIds) {

        ArrayList<Integer> prevTrans = (ArrayList<Integer>)getPreviousTranslations(false);

        for (Integer tranId : transIds) {

            int removeIndex = prevTrans.indexOf(tranId);
            if(removeIndex != -1) {
                prevTrans.remove(removeIndex);
            }
            prevTrans.add(tranId);
        }

        while(prevTrans.size() > 30) { prevTrans.remove(0); }

        SharedPrefs.putString("PreviousTranslationsIDs", GsonUtils.getGson().toJson(prevTrans));
    }

}
