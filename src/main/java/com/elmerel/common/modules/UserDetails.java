/*
 * Holds the signed-in user's identity and the per-user data kept in SharedPrefs: the personal word
 * id set, per-list update models and per-list high scores. Each map is loaded lazily from its JSON
 * preference on first access and written back with Gson by its save method. Personal-word changes
 * run under lock_object and also adjust the size of the "user" entry in ApplicationData's private
 * list metadata. ClearAuthorization resets the sync flags, empties the maps and the personal list,
 * and clears the credentials. Equality compares identity fields only, and clone gives the copy its
 * own word-id map and lock.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.models.BaseModel;
import com.elmerel.common.models.ListUpdateModel;
import com.elmerel.common.models.QuickQuizResult;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.tabs.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UserDetails extends BaseModel implements Cloneable{
    /**
     * Null until the first getPersonalWordIds call. Membership is what counts: isPersonalWord uses
     * containsKey, and this class only ever stores true.
     */
    private ConcurrentHashMap<Integer, Boolean> PersonalWordIds;
    public static final String PREF_FAV_LIMIT             = "PREF_FAV_LIMIT";
    public static final String PREF_FIRST_UPDATE_DONE     = "FIRST_UPDATE_DONE";
    public static final String PREF_FIRST_QUICK_QUIZ_UPDATE_DONE     = "PREF_FIRST_QUICK_QUIZ_UPDATE_DONE";
    public static final String PREF_FIRST_VOCABULARY_UPDATE_DONE     = "PREF_FIRST_VOCABULARY_UPDATE_DONE";
    public static final String PREF_LIST_UPDATE_LIST      = "PREF_LIST_UPDATE_LIST";
    public static final String PREF_HIGH_SCORE_UPDATE_LIST      = "PREF_HIGH_SCORE_UPDATE_LIST";
    protected final String PREF_PERSONAL_WORD_LIST        = "PREF_PERSONAL_WORD_LIST";

    protected String UserName = "";
    protected String EMail = "";
    protected String Authorization = "";
    protected String RealUsername = "";
    protected String UserID = "";
    /**
     * Keyed by list id, negated for private lists by getListUpdateModel; the high-score map below
     * uses the same keys.
     */
    private ConcurrentHashMap<Integer, ListUpdateModel> _ListUpdateList;
    private ConcurrentHashMap<Integer, QuickQuizResult> _HighScoreUpdateList;
    /**
     * Guards the personal-word mutations; clone replaces it so a copy and its original never lock
     * on the same object.
     */
    private Object lock_object = new Object();

    public boolean isFaceBookUser = false;
    public boolean firstUpdateDone = false;

    public UserDetails(){};
    public UserDetails(String userName, String email, String authorization){
        this.setUserName(userName);
        this.setEMail(email);
        this.setAuthorization(authorization);
        this.isFaceBookUser = false;
    }

    /**
     * Empty or null-like stored text gives an empty map. Unparsable JSON also gives an empty map
     * and overwrites the stored text, so the next load starts clean.
     */
    private ConcurrentHashMap<Integer, Boolean> getPersonalWordIds() {
        if (PersonalWordIds != null) {
            return PersonalWordIds;
        }
        String wordIdsJson = SharedPrefs.getString(PREF_PERSONAL_WORD_LIST, "");
        if (Utilities.isNullOrNullString(wordIdsJson) || Utilities.isNullOrEmpty(wordIdsJson)) {
            PersonalWordIds = new ConcurrentHashMap<Integer, Boolean>(0);
        } else {
            Type stringTypeConcurrentHashmap = new TypeToken<ConcurrentHashMap<Integer, Boolean>>() {
            }.getType();
            Gson gson = new Gson();
            try {
                PersonalWordIds = gson.fromJson(wordIdsJson, stringTypeConcurrentHashmap);
            } catch (Exception e) {
                PersonalWordIds = new ConcurrentHashMap<Integer, Boolean>(0);
                savePersonalWordIdsToCache();
            }
        }
        return PersonalWordIds;
    }

    /**
     * Save the personal words ids to the shared preferences
     */
    private void savePersonalWordIdsToCache() {
        Gson gson = new Gson();
        SharedPrefs.putString(PREF_PERSONAL_WORD_LIST, gson.toJson(PersonalWordIds));
    }



    /**
     * setItemsSize overwrites the list's size, while the public updateItemsCount adds the value as
     * a delta.
     */
    public static void setItemsSize(int size,String listType) {
        updateItemsCount(size,listType,true);
    }

    public static void updateItemsCount(int size, String listType) {
        updateItemsCount(size, listType, false);

    }
    /**
     * Only the first metadata entry whose type matches is changed, and nothing happens when the
     * metadata is null or no entry matches. Example: a size of 10 followed by updateItemsCount(1,
     * "user") gives 11.
     */
    private static void updateItemsCount(int size,String listType,boolean setValue){
        List<WordListsMetaDataModel> list = ApplicationData.getInstance().getPrivateListsMetaData();
        if(list != null)
        {
            for(int i=0;i< list.size();i++){
                if(list.get(i).type.equals(listType)){
                    if (setValue)
                        list.get(i).size = size;
                    else list.get(i).size += size;
                    break;
                }
            }
        }
    }

    public void ClearAuthorization() {
        // The flag reset is handed to SyncManager, while the maps and credentials below are
        // cleared during this call. Inside the runnable, isFirstUpdateDone is checked before the
        // flags are reset, so multi-choice results are cleared only when both flags were still
        // set.
        SyncManager.getInstance().runAfterReady(false, new Runnable() {
            @Override
            public void run() {
                if (UserDetails.this.isFirstUpdateDone()) {
                    ApplicationData.getInstance().clearMultiChoiceResults();
                }
                setFirstQuickQuizResultUpdateDone(false);
                setFirstVocabularyResultUpdateDone(false);
            }
        }, true);
        // Saving the fresh empty maps replaces their stored JSON with "{}".
        this._ListUpdateList = new ConcurrentHashMap<Integer, ListUpdateModel>();
        saveListUpdateList();
        this._HighScoreUpdateList = new ConcurrentHashMap<Integer, QuickQuizResult>();
        saveHighScoreUpdateList();
        setAuthorization("");
        setUserName("");
        setEMail("");
        this.isFaceBookUser = false;
        ClearPersonalList();
    }

    /**
     * Unlike onlyClearPersonalList, this also drops the private list metadata and resets the
     * stored limit to 0. Because the metadata is set to null first, the updateItemsCount call
     * finds no list and changes nothing.
     */
    public void ClearPersonalList(){
        synchronized (lock_object){
            ApplicationData.getInstance().setPrivateListsMetaData(null);
            getPersonalWordIds().clear();
            SharedPrefs.putString(PREF_PERSONAL_WORD_LIST,"");
            updateItemsCount(0, PERSONAL_LIST_TYPE, true);
            SharedPrefs.putInt(PREF_FAV_LIMIT, 0);
        }
    }

    public void didSetToAppUser(){
        SyncManager.getInstance().syncAll(null);
    }

    public String getAuthorization() {
        return Authorization;
    }
    public String getEMail() {
        Log.d("User Details"," EMail " + EMail);
        return EMail;
    }

    /**
     * Private list ids are negated so a private and a public list with the same ID get separate
     * entries; private list 7 is stored under -7. A missing entry is created with score 0 and put
     * in the map but not saved.
     */
    public QuickQuizResult getHighScoreForList(WordListsMetaDataModel listModel) {
        int listID = listModel.ID;
        if(listModel.isPrivateList()){
            listID = -listID;
        }
        QuickQuizResult highScore = getHighScoreUpdateList().get(listID);
        if(highScore == null){
            highScore = new QuickQuizResult(listID,0);
            _HighScoreUpdateList.put(listID, highScore);
        }
        return highScore;
    }

    public ConcurrentHashMap<Integer, QuickQuizResult> getHighScoreUpdateList() {
        if(_HighScoreUpdateList == null){
            // The "{}" default gives an empty map when nothing was stored.
            String json = SharedPrefs.getString(PREF_HIGH_SCORE_UPDATE_LIST, "{}");
            Gson gson = new Gson();
            Type type = new TypeToken<ConcurrentHashMap<Integer, QuickQuizResult>>(){}.getType();
            _HighScoreUpdateList = gson.fromJson(json, type);
        }
        return _HighScoreUpdateList;
    }

    public ConcurrentHashMap<Integer, ListUpdateModel> getListUpdateList() {
        if(_ListUpdateList == null){
            String json = SharedPrefs.getString(PREF_LIST_UPDATE_LIST, "{}");
            Gson gson = new Gson();
            Type type = new TypeToken<ConcurrentHashMap<Integer, ListUpdateModel>>(){}.getType();
            _ListUpdateList = gson.fromJson(json, type);
        }
        return _ListUpdateList;
    }

    public ListUpdateModel getListUpdateModel(WordListsMetaDataModel listModel) {
        int listID = listModel.ID;
        if(listModel.isPrivateList()){
            listID = -listID;
        }
        ListUpdateModel updateModel = getListUpdateList().get(listID);
        if(updateModel == null){
            updateModel = new ListUpdateModel(listID,0L);
            _ListUpdateList.put(listID, updateModel);
        }
        return updateModel;
    }

    public String getRealUsername() {
        return RealUsername;
    }

    public String getUserID() {
        Log.d("User Details"," UserID " + UserID);
        return UserID;
    }

    public WordListsMetaDataModel getUserListDataModel() {
        List<WordListsMetaDataModel> privateLists = ApplicationData.getInstance().getPrivateListsMetaData();
        if(privateLists == null){
            return null;
        }
        Iterator<WordListsMetaDataModel> iterator = privateLists.iterator();
        while(iterator.hasNext()){
            WordListsMetaDataModel listData = iterator.next();
            if(listData.type.equals(PERSONAL_LIST_TYPE)){
                return listData;
            }
        }
        return null;
    }
    public String getUserName() {
        // An empty in-memory name falls back to the "user" preference that setUserName writes.
        if(Utilities.isNullOrEmpty(UserName)){
            UserName = SharedPrefs.getString("user","");
        }
        Log.d("User Details"," UserName " + UserName);
        return UserName;
    }

    /**
     * Returns -1 when no user is logged in; for a logged-in user it reads the "user" list
     * metadata, which must be present because getUserListDataModel returns null otherwise.
     */
    public int getWordsLimit(){
        int limit = -1;
        if(isLoggedInUser()){
            limit = getUserListDataModel().max_length;
        }
        return limit;
    }

    public void increaseWordsLimit(int amount){
        getUserListDataModel().max_length += amount;
    }

    public boolean isFirstQuickQuizResultUpdateDone(){
        boolean _firstUpdateDone = SharedPrefs.getBoolean(PREF_FIRST_QUICK_QUIZ_UPDATE_DONE, false);
        Log.d("User Details"," first update done " + _firstUpdateDone);
        return _firstUpdateDone;
    }
    public boolean isFirstVocabularyResultUpdateDone(){
        // The vocabulary flag falls back to the PREF_FIRST_UPDATE_DONE value while its own key has
        // never been written.
        boolean _firstUpdateDone = SharedPrefs.getBoolean(PREF_FIRST_VOCABULARY_UPDATE_DONE, SharedPrefs.getBoolean(PREF_FIRST_UPDATE_DONE, false));
        Log.d("User Details"," first update done " + _firstUpdateDone);
        return _firstUpdateDone;
    }
    public boolean isFirstUpdateDone(){
        return isFirstQuickQuizResultUpdateDone() && isFirstVocabularyResultUpdateDone();
    }
    public boolean isLoggedInUser(){
        // Both the authorization and the user name must be non-empty; getUserName may reload the
        // name from preferences first.
        boolean isMember = !getAuthorization().equals("") && !getUserName().equals("");
        return isMember;
    }
    public boolean isPersonalWord(int wordId){
        synchronized (lock_object){
            return getPersonalWordIds().containsKey(wordId);
        }

    }

    public boolean isPersonalWordListEmtpy(){
        return (getPersonalWordIds().size() <= 0);
    }

    /**
     * Keeps the metadata and the stored limit; FavoriteTask calls this just before
     * putPersonalWordIds refills the set.
     */
    public void onlyClearPersonalList(){
        synchronized (lock_object){
            getPersonalWordIds().clear();
            SharedPrefs.putString(PREF_PERSONAL_WORD_LIST,"");
            updateItemsCount(0, PERSONAL_LIST_TYPE, true);
        }
    }

    public int personalWordSize(){
        return getPersonalWordIds().size();
    }

    /**
     * Merges the ids into the set, then sets the list size to the set's total; three new ids added
     * to an empty set give a size of 3.
     */
    public void putPersonalWordIds(List<Integer> ids){
        synchronized (lock_object){
            for(Integer wordId : ids){
                getPersonalWordIds().put(wordId, true);
            }
            savePersonalWordIdsToCache();
            setItemsSize(getPersonalWordIds().size(),PERSONAL_LIST_TYPE);

        }

    }

    public void putWordID(int id){
        synchronized (lock_object){
            Log.d("putWordID",String.valueOf(id));
            // put returns null only for a new id, so adding a duplicate still saves but does not
            // raise the count.
            boolean added = getPersonalWordIds().put(id, true) == null;
            savePersonalWordIdsToCache();
            if(added) updateItemsCount(1,PERSONAL_LIST_TYPE);

        }

    }

    public void removeWordID(int id){
        synchronized (lock_object){
            // The count is lowered only when an id was actually present.
            boolean removed = getPersonalWordIds().remove(Integer.valueOf(id)) != null;
            savePersonalWordIdsToCache();
            if(removed) updateItemsCount(-1, PERSONAL_LIST_TYPE);

        }

    }
    /**
     * Entries created by getHighScoreForList reach preferences only when this is called.
     */
    public void saveHighScoreUpdateList(){
        Gson gson = new Gson();
        SharedPrefs.putString(PREF_HIGH_SCORE_UPDATE_LIST, gson.toJson(_HighScoreUpdateList));
    }
    public void saveListUpdateList(){
        Gson gson = new Gson();
        SharedPrefs.putString(PREF_LIST_UPDATE_LIST, gson.toJson(_ListUpdateList));
    }

    public void setAuthorization(String authorization) {
        Authorization = authorization;
    }
    public void setEMail(String eMail) {
        EMail = eMail;
    }
    public void setFirstQuickQuizResultUpdateDone(boolean firstUpdateDone){
        SharedPrefs.putBoolean(PREF_FIRST_QUICK_QUIZ_UPDATE_DONE, firstUpdateDone);
    }
    public void setFirstVocabularyResultUpdateDone(boolean firstUpdateDone){
        SharedPrefs.putBoolean(PREF_FIRST_VOCABULARY_UPDATE_DONE, firstUpdateDone);
    }
    public void setRealUsername(String realUsername) {
        RealUsername = realUsername;
    }

    public void setUserID(String userId) {
        UserID = userId;
    }
    public void setUserName(String userName) {
        SharedPrefs.putString("user",userName);
        UserName = userName;
    }

    /**
     * Null-safe comparison: two nulls are equal, and one null is unequal to anything else.
     */
    boolean checkEquals(Object left, Object right){
        if(left == right) return true;
        if(left == null || right ==null) return false;
        return left.equals(right);
    }

    @Override
    public boolean equals(Object obj){
        if(obj == this) return true;
        if(!(obj instanceof UserDetails)) return false;
        boolean result = true;
        // Six fields take part: user name, user id, real user name, e-mail, authorization and the
        // Facebook flag; the word set and both update maps are left out.
        result = checkEquals(UserName, ((UserDetails) obj).UserName) && checkEquals(UserID, ((UserDetails) obj).UserID);
        result = result && checkEquals(RealUsername, ((UserDetails) obj).RealUsername) && checkEquals(EMail, ((UserDetails) obj).EMail);
        result = result && checkEquals(Authorization, ((UserDetails) obj).Authorization) && isFaceBookUser == ((UserDetails) obj).isFaceBookUser;
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies fields shallowly, so the update and high-score maps stay shared with
        // the original.
        UserDetails cloned = (UserDetails)super.clone();
        if(PersonalWordIds != null) cloned.PersonalWordIds = new ConcurrentHashMap<Integer,Boolean>(PersonalWordIds);
        cloned.lock_object = new Object();
        return cloned;
    }

    @Override
    public String toString()
    {
        // The authorization token and user id are left out of this text.
        StringBuffer sb = new StringBuffer().append("User Details");
        sb.append("\r\nUserName: " + getUserName());
        sb.append("\r\nRealUserName: " + getRealUsername());
        sb.append("\r\neMail: " + getEMail());
        sb.append("\r\nisFacebookUser: " + isFaceBookUser);

        return sb.toString();

    }

    /**
     * Consts
     */
    public static final String PERSONAL_LIST_TYPE           = "user";
}
