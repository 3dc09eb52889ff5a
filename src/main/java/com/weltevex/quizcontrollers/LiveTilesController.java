/*
 * Drives the live tiles screen. Construction starts a server settings task and a term of the day
 * task. loadRandomListItems shuffles one of the superclass's metadata lists, takes its first
 * non-empty list and starts a load task whose client ID is that list's ID. getWordListItemsClient
 * then routes the result by that ID to the matching tile, or queues a reload for reconnect when
 * the network fails. onTileClick later puts the loaded items into ApplicationData and opens the
 * quiz activity. The pending reload runnables and the term of day runnable are shared with the
 * reconnect mechanism through reconnectRunnables, and onStop aborts both list tasks.
 */
package com.weltevex.quizcontrollers;

import android.content.Context;
import android.content.Intent;

import com.elmerel.common.activities.BaseActivity;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.BaseAdsManagerClient;
import com.elmerel.common.modules.GetServerSettingsTask;
import com.elmerel.common.modules.GetTermOfTheDayTask;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.TaskFactory;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.ITask;
import com.elmerel.common.utilities.AdsManager;
import com.elmerel.common.utilities.Utilities;
import com.weltevex.views.LiveTilesView;

import java.util.ArrayList;
import java.util.List;

/**
 * controller which controls the logic from lists and live tiles relation
 *
 */
public class LiveTilesController extends WordListsMetaDataController {
    /**
     * _WordsListTaskPrivate loads the multi choice list and _WordsListTaskPublic loads the public
     * list. Each is replaced on every loadRandomListItems call for its type.
     */
    protected ITask _WordsListTaskPrivate, _WordsListTaskPublic;
    /**
     * These items hold the lists chosen by the last load of each type. Their IDs are the client
     * IDs that getWordListItemsClient compares against.
     */
    public WordListsMetaDataModel mutliChoiceMetaDataItem;
    public WordListsMetaDataModel learnWordMetaDataItem;
    protected GetServerSettingsTask _GetServerSettingsTask;
    protected GetTermOfTheDayTask _GetTermOfTheDayTask;

    /**
     * Pending public and multi choice list reloads for reconnect; each is replaced on every
     * loadRandomListItems call for its list type and set to null once it runs.
     */
    private Runnable getListRunnable;
    private Runnable getMultiChoiceListRunnable;
    /**
     * Created once, so the same instance can be queued for reconnect and also returned from
     * reconnectRunnables.
     */
    private Runnable termOfDayRunnable = new Runnable() {

        @Override
        public void run() {
            getTermOfDay();
        }
    };

    @Override
    protected String publicTaskNoInternetMsg() {
        return null;
    }

    /**
     * Reads the _GetTermOfTheDayTask field, so it always inspects the most recently started term
     * of the day task.
     */
    protected IClientTask geTermOfTheDayClient = new IClientTask() {

        @Override
        public void onTaskFinish(int pClientID, ITask task) {

            // Only a network failure counts as an error here. In that case the refetch waits for
            // reconnect and the view shows its unavailable state. Any other outcome passes the
            // task's termOfTheDayModel to the view.
            if (_GetTermOfTheDayTask.CheckNetworkException()) {
                Utilities.addReconnectTask(termOfDayRunnable);
                ((LiveTilesView) _WordListMetaDataActivity).hotToSayNetworkUnavailable();
            } else {
                ((LiveTilesView) _WordListMetaDataActivity).dictionaryHotToSay(_GetTermOfTheDayTask.termOfTheDayModel);
            }
        }
    };

    /**
     * receives the loaded items of the multi choice list and of the public list
     * and passes them to the live tiles view
     */
    protected IClientTask getWordListItemsClient = new IClientTask() {

        @Override
        public void onTaskFinish(int pClientID, ITask task) {

            //private list
            boolean hasException;
            // The null check is needed because the server settings task reports to this client
            // too, possibly before any list has been chosen.
            if (mutliChoiceMetaDataItem != null && pClientID == mutliChoiceMetaDataItem.ID) {
                hasException = handleWordListException(_WordsListTaskPrivate);

                if (!hasException) {
                    Object taskData = _WordsListTaskPrivate.GetTaskData();
                    // The instanceof check also rejects null task data, so the view is only called
                    // with real items.
                    if (taskData instanceof QuizListItemsModel) {
                        ((LiveTilesView) _WordListMetaDataActivity).onMultiChoiceTileItemsLoad((QuizListItemsModel) taskData, _WordsListTaskPrivate.CheckTaskException());
                    }
                }
            }
            //public list
            if (learnWordMetaDataItem != null && pClientID == learnWordMetaDataItem.ID) {
                // Same handling for the public list. Its retry is getListRunnable, chosen inside
                // handleWordListException.
                hasException = handleWordListException(_WordsListTaskPublic);
                if (!hasException) {
                    Object taskData = _WordsListTaskPublic.GetTaskData();
                    if (taskData instanceof QuizListItemsModel) {
                        QuizListItemsModel taskItems = (QuizListItemsModel) taskData;
                        ((LiveTilesView) _WordListMetaDataActivity).onHowToSayTileItemsLoad(taskItems, _WordsListTaskPublic.CheckTaskException());
                    }
                }
            }
        }

        // Returns true when the task failed: network failures queue the pending reload of that
        // list for reconnect, other failures show the error dialog.
        private boolean handleWordListException(ITask wordListTask) {
            boolean hasException = false;
            if (wordListTask.CheckTaskException()) {
                hasException = true;
                if (wordListTask.CheckNetworkException()) {
                    // The private task maps to the multi choice reload and any other task to the
                    // public reload. These are the runnables prepared by the latest
                    // setGetListInReconnect call for each type.
                    Utilities.addReconnectTask(wordListTask == _WordsListTaskPrivate ? getMultiChoiceListRunnable : getListRunnable);
                } else {
                    showUnExpectedErrorDialog(_Context);
                }
            }

            return hasException;
        }
    };


    /**
     * The constructor starts both network tasks immediately. No word list is loaded until
     * loadRandomListItems is called.
     */
    public LiveTilesController(LiveTilesView pLiveTilesView, boolean pisPrivateLoad, boolean pisPublicLoad, Context pContext) {
        super(pLiveTilesView, pisPrivateLoad, pisPublicLoad, pContext);
        GetServerSettings();
        getTermOfDay();
    }

    protected void getTermOfDay() {
        // geTermOfTheDayClient never checks the client ID, so the value passed here does not
        // affect routing.
        _GetTermOfTheDayTask = new GetTermOfTheDayTask(geTermOfTheDayClient, -999);
        _GetTermOfTheDayTask.StartTask();
    }

    private void GetServerSettings() {
        _GetServerSettingsTask = new GetServerSettingsTask(ConstsCommon.SERVICE_URL_GET_SERVER_SETTINGS, getWordListItemsClient, ConstsCommon.GET_SERVER_SETTINGS_TASK);
        _GetServerSettingsTask.StartTask();
    }

    /**
     * Counts loads that found their metadata list null. It is only changed by
     * handleConnectionTimeout.
     */
    private int numberOfNullListsReceived = 0;

    /**
     * Builds the retry for one list type but does not queue it. It is queued only when
     * handleWordListException sees a network failure.
     */
    private void setGetListInReconnect(final boolean isMultiChoiceList) {
        // Unqueue the retry of the previous request of this list type before replacing it, so at
        // most one reload per list type waits for reconnect.
        Utilities.removeReconnectTask(isMultiChoiceList ? getMultiChoiceListRunnable : getListRunnable);

        Runnable listRunnable = new Runnable() {

            @Override
            public void run() {
                // The field is cleared before reloading so reconnectRunnables stops reporting this
                // retry. The reload then installs a fresh one through setGetListInReconnect.
                if (isMultiChoiceList)
                    getMultiChoiceListRunnable = null;
                else
                    getListRunnable = null;
                loadRandomListItems(isMultiChoiceList);
            }
        };
        if (isMultiChoiceList)
            getMultiChoiceListRunnable = listRunnable;
        else
            getListRunnable = listRunnable;
    }

    /**
     * load a random list from a given type
     * <p/>
     * either a multi choice list or a public list
     *
     * @param isMultiChoiceList
     */
    public void loadRandomListItems(boolean isMultiChoiceList) {
        // The retry is prepared before the task starts, so a network failure of that task finds a
        // runnable to queue.
        setGetListInReconnect(isMultiChoiceList);
        if (isMultiChoiceList) {
            // With no metadata list, the view gets null items with the error flag set, and the
            // miss is counted.
            if (ListMetaDataList == null) {
                ((LiveTilesView) _WordListMetaDataActivity).onMultiChoiceTileItemsLoad(null, true);
                handleConnectionTimeout();
            } else {
                //first load the private list items
                Utilities.FisherYatesShuffle(ListMetaDataList);
                mutliChoiceMetaDataItem = GetNonEmptyList(ListMetaDataList);
                if (mutliChoiceMetaDataItem != null) {
                    // Multi choice loads use createPublicQuestionTask and public loads use
                    // createWordsListByIdTask. In both cases the list ID is the client ID used for
                    // routing.
                    _WordsListTaskPrivate = TaskFactory.createPublicQuestionTask(mutliChoiceMetaDataItem, getWordListItemsClient, mutliChoiceMetaDataItem.ID, isMultiChoiceList, _Context);
                    _WordsListTaskPrivate.StartTask();
                }
            }
        } else {
            //get random public
            if (ListMetaDataListPublic == null) {
                ((LiveTilesView) _WordListMetaDataActivity).onHowToSayTileItemsLoad(null, true);
                handleConnectionTimeout();
            } else {
                Utilities.FisherYatesShuffle(ListMetaDataListPublic);
                learnWordMetaDataItem = GetNonEmptyList(ListMetaDataListPublic);
                if (learnWordMetaDataItem != null) {
                    _WordsListTaskPublic = TaskFactory.createWordsListByIdTask(learnWordMetaDataItem, getWordListItemsClient, learnWordMetaDataItem.ID, isMultiChoiceList, _Context);
                    _WordsListTaskPublic.StartTask();
                }
            }
        }
    }

    /**
     * get the first list <br/>
     * we check if the user has at least one word on the list .if he does ->
     * return it <br/>
     * otherwise the list is empty ( size == 0 )
     *
     * @param ListOfWordLists the list as a parameter
     * @return the first not empty list
     */
    private WordListsMetaDataModel GetNonEmptyList(List<WordListsMetaDataModel> ListOfWordLists) {
        // Stops at the first list whose size is above zero. It returns null for an empty input or
        // when all sizes are zero.
        WordListsMetaDataModel result = null;
        boolean listFound = false;
        for (int i = 0; i < ListOfWordLists.size() && !listFound; i++) {
            if (ListOfWordLists.get(i).size > 0) {
                result = ListOfWordLists.get(i);
                listFound = true;
            }
        }
        return result;
    }

    private void handleConnectionTimeout() {
        numberOfNullListsReceived++;
        // The counter resets to 0 only when it reaches exactly 2 while both metadata lists are
        // null. Nothing else happens in this method.
        if (numberOfNullListsReceived == 2 && ListMetaDataList == null && ListMetaDataListPublic == null)//connection timeout (two lists)
        {
            numberOfNullListsReceived = 0;
        }
    }

    public void onDictionaryTileClick(Context pContext, String query) {
        // An interstitial is shown on every Nth term of the day click, where N comes from the
        // server settings. For example, with N = 3 and a stored count of 2, the count becomes 3, 3
        // % 3 == 0, so the ad is shown and 0 is saved. With a stored count of 0, the count becomes
        // 1, the dictionary opens directly and 1 is saved.
        int showSplashAfterXTermOfDay = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_OnWOTD_Click;
        int numOfClick = SharedPrefs.getInt(ConstsCommon.PREF_ADS_DFP_TERM_OF_THE_DAY_CLICK_COUNTER, 0);
        numOfClick++;
        if ((numOfClick % showSplashAfterXTermOfDay) == 0) {
            ((LiveTilesView) _WordListMetaDataActivity).showWordOfTheDayLoader();
            // Navigation and hiding the loader happen only after the ad is dismissed or fails to
            // load, so the dictionary opens after the ad.
            BaseAdsManagerClient adsMangerClient = new BaseAdsManagerClient() {
                @Override
                public void onPostDismissOrFailureInterstitalAd() {
                    super.onPostDismissOrFailureInterstitalAd();
                    goToDictionaryWithTermOfTheDay(pContext, query);
                    ((LiveTilesView) _WordListMetaDataActivity).hideWordOfTheDayLoader();
                }
            };
            try {
                ((BaseActivity) pContext).loadInappInterstitialAd(adsMangerClient, ConstsCommon.TERM_OF_THE_DAY_AD_UNIT);
            } catch (AdsManager.InterstitialAdException e) {
                // If loading the ad throws, the same callback runs, so the user still reaches the
                // dictionary and the loader is hidden.
                adsMangerClient.onPostDismissOrFailureInterstitalAd();
            }
            numOfClick = 0;
        } else {
            goToDictionaryWithTermOfTheDay(pContext, query);
        }
        // The counter is saved on both paths, so it persists across app sessions.
        SharedPrefs.putInt(ConstsCommon.PREF_ADS_DFP_TERM_OF_THE_DAY_CLICK_COUNTER, numOfClick);
    }

    private void goToDictionaryWithTermOfTheDay(Context pContext, String query) {
        // The dictionary activity is found by its class name. The query reaches it both as the
        // "query" extra and through ApplicationData.currentDictionrySearch.
        Intent intentToOpenLoginActivity = Utilities.GetIntentHelper(pContext, "com.elmerel.dictionary.activities.DictionaryActivity", true);
        intentToOpenLoginActivity.setAction(Intent.ACTION_SEARCH);
        intentToOpenLoginActivity.putExtra("showInterstitalAd",true);
        ApplicationData.getInstance().currentDictionrySearch=query;
        pContext.startActivity(intentToOpenLoginActivity.putExtra("query", query));
    }

    public void onTileClick(EnumCommon.Activities activtiyToStart, Context pContext, Navigator.IntentHandler intentExtras) {

        // The public task's data is read first. The multi choice branch overwrites it with the
        // private task's data.
        Object taskData = null;
        if (_WordsListTaskPublic != null)
            taskData = _WordsListTaskPublic.GetTaskData();
        switch (activtiyToStart) {

            case MultiChoiceActivity:
                // With no private task, the method returns without navigating. If the data is not
                // a QuizListItemsModel, the break falls through to the generic navigation below.
                if (_WordsListTaskPrivate != null) {
                    if (_WordsListTaskPrivate.CheckTaskException()) {
                        showUnExpectedErrorDialog(pContext);
                        return;
                    }
                    taskData = _WordsListTaskPrivate.GetTaskData();
                    if (taskData instanceof QuizListItemsModel) {
                        ((QuizListItemsModel) taskData).isShuffleAllItems = false;
                        // The chosen items go through the ApplicationData singleton, which is how
                        // they reach the quiz activity.
                        ApplicationData.getInstance().CurrentMultiChoiceItems = (QuizListItemsModel) taskData;
                        //quiz settings
                        this.setGameTotalItems(mutliChoiceMetaDataItem.ID, mutliChoiceMetaDataItem.size);
                        navigateToActivityItems(pContext, mutliChoiceMetaDataItem.ID, mutliChoiceMetaDataItem.name, activtiyToStart, true);
                        return;
                    }
                    break;
                }
                return;
            // The quiz tab branch returns on every path, so it never reaches the generic
            // navigation.
            case QuizTabActivity:
                if (_WordsListTaskPublic != null) {
                    if (_WordsListTaskPublic.CheckTaskException()) {
                        showUnExpectedErrorDialog(pContext);
                        return;
                    }
                    if (taskData instanceof QuizListItemsModel) {
                        QuizListItemsModel taskItems = (QuizListItemsModel) taskData;
                        taskItems.isShuffleAllItems = false;
                        ApplicationData.getInstance().CurrentListItems = taskItems;
                        this.setGameTotalItems(learnWordMetaDataItem.ID, learnWordMetaDataItem.size);


                        navigateToActivityItems(pContext, learnWordMetaDataItem.ID, learnWordMetaDataItem.name, activtiyToStart, true);
                        return;
                    }
                }
                return;
        }
        /**
         * start an activity which is not related to the quiz activities
         */
        Navigator.NavigateToActivity(activtiyToStart, pContext, intentExtras);
    }

    /**
     * Same as the three-argument overload, with no intent extras.
     */
    public void onTileClick(EnumCommon.Activities activtiyToStart, Context pContext) {
        onTileClick(activtiyToStart, pContext, null);
    }
    public boolean onStop()
    {
        boolean wasPrivateWordListTaskAborted=false;
        boolean wasPublicWordListTaskAborted=false;
        if(_WordsListTaskPrivate!=null)
            wasPrivateWordListTaskAborted=_WordsListTaskPrivate.AbortTask();
        if(_WordsListTaskPublic!=null)
            wasPublicWordListTaskAborted=_WordsListTaskPublic.AbortTask();
        // Returns true only when both tasks exist and both report a successful abort.
        return wasPrivateWordListTaskAborted &wasPublicWordListTaskAborted;
    }
    @Override
    public ArrayList<Runnable> reconnectRunnables() {
        // Extends the superclass's runnables. The list reloads are added only while they are still
        // pending.
        ArrayList<Runnable> runnables = super.reconnectRunnables();
        // The list reloads are returned only while pending; the term of day refetch always
        // is.
        if (getListRunnable != null)
            runnables.add(getListRunnable);
        if (getMultiChoiceListRunnable != null)
            runnables.add(getMultiChoiceListRunnable);
        runnables.add(termOfDayRunnable);
        return runnables;
    }
}
