/*
 * Loads the metadata of private (user) and public (system) word lists through tasks, copies each
 * list's correct-answer total from the stored game results and tells the view when a load
 * completes. onLoad, also run by onResume, starts the public load directly in offline-service mode
 * and otherwise through the reconnect runnable, which also starts the private load. Each task
 * callback either queues that runnable for a reconnect on a network failure or stores the returned
 * list and notifies the view. Logged-out users get three placeholder private lists without a task.
 * Static helpers record list sizes in the shared results map and route list clicks.
 */
package com.weltevex.quizcontrollers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.dialogs.ErrorDialog;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.TaskFactory;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.ITask;
import com.elmerel.common.utilities.Utilities;
import com.weltevex.activities.MyZoneActivity;
import com.weltevex.activities.WordListMetaDataActivity;
import com.weltevex.observers.ILoadWordList;
import com.weltevex.observers.IScreenLifecycle;
import com.weltevex.observers.IWordListsMetaDataView;
import com.weltevex.wordgames.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WordListsMetaDataController extends BaseController implements IScreenLifecycle {

	/**
	 * Private lists; replaced by task data, or rebuilt with placeholders when logged out.
	 */
	public List<WordListsMetaDataModel> ListMetaDataList;
	/**
	 * Stays null until a public task returns a List.
	 */
	public List<WordListsMetaDataModel> ListMetaDataListPublic;
	/**
	 * Increased once per started load and set back to 0 when a task reports a network failure.
	 */
	public int NumberListToLoad = 0;
	
	
	protected IWordListsMetaDataView _WordListMetaDataActivity;
	
	protected ITask _MetaDataPublicListTask; 
	protected ITask _MetaDataPrivateListTask;

	/**
	 * OR-ed across the tasks of one round of loads and cleared when a round starts, so an error
	 * skips history results and the view's bind only for that round.
	 */
	public boolean  bMetaDataTaskError = false;
	
	public Context _Context;
	
	private boolean _isPrivateLoad;
	
	private boolean _isPublicLoad; 
	
	public WordListsMetaDataController(IWordListsMetaDataView pWordListMetaDataActivity, 
			boolean pisPrivateLoad, boolean pisPublicLoad, Context pContext) 
	{
		_WordListMetaDataActivity = pWordListMetaDataActivity;
		ListMetaDataList = new ArrayList<WordListsMetaDataModel>();
		_isPrivateLoad = pisPrivateLoad;
		_isPublicLoad = pisPublicLoad;
		_Context = pContext;
	}

	@Override
	public void onResume() {
		onLoad();	
	}
	

	@Override
	public void onPause() {
	}
	
	@Override
	public void onLoad() {
		// In offline-service mode the public load is started here rather than in the runnable, so
		// a reconnect retry repeats only the private load.
		if(_isPublicLoad && ConstsCommon.IS_OFFLINE_GAME_SERVICE) {
			NumberListToLoad++;
			getPublicList();
		}
		loadInReconnectRunnable.run();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		
	}

	@Override
	public ArrayList<Runnable> reconnectRunnables() {
		ArrayList<Runnable> runnables = new ArrayList<Runnable>();
		// The same runnable onLoad uses, so a reconnect repeats the runnable's loads.
		runnables.add(loadInReconnectRunnable);
		return runnables;		
	}
	
	Runnable loadInReconnectRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Cleared before the tasks start, so an error from an earlier round does not block
			// this one.
			bMetaDataTaskError = false;
			if(_isPrivateLoad) {
				NumberListToLoad++;
				getPrivateList();
			}
			if( _isPublicLoad && (!ConstsCommon.IS_OFFLINE_GAME_SERVICE)) {
				NumberListToLoad++;
				getPublicList();
			}
			
		}
	};
	
	 IClientTask userPublicListTask = new IClientTask()
     {
         public void onTaskFinish(int clientID, ITask pTask)
         {
        	 // On a network failure the view is not told the load completed; the same runnable is
        	 // queued to retry on reconnect.
        	 if(_MetaDataPublicListTask.CheckNetworkException()) {
        		 NumberListToLoad = 0;
        		 Utilities.addReconnectTask(loadInReconnectRunnable);
        		 ErrorDialog.showNetworkErrorMessage(_Context, publicTaskNoInternetMsg());
        	 } else {
        		 // OR-ing keeps an error already set by the private task of this round.
        		 bMetaDataTaskError |= _MetaDataPublicListTask.CheckTaskException(); 
	        	 Object taskObject = _MetaDataPublicListTask.GetTaskData();	        	 
	        	 // Data that is not a List leaves the previous public list in place, which may be
	        	 // from an earlier load or null.
	        	 if(taskObject instanceof List)
	        	 {
	        		 ListMetaDataListPublic = (List<WordListsMetaDataModel>)taskObject;
	        	 }
	        	 
	        	 //Try to update user history results only if list loaded and there is no exception
	        	 if (bMetaDataTaskError == false && ListMetaDataListPublic != null) 
	        			 initUserHistoryGameResult(ListMetaDataListPublic);
	        	 
	        	 
		 		 // Called even when the task errored, so the view gets a completion for every
		 		 // non-network result.
		 		 _WordListMetaDataActivity.onCompletePublicListLoad();
        	 }
         }
     };
     
     /**
 	 * Starts the task that loads the public (system) lists; the result is handled by
 	 * {@link #userPublicListTask}
 	 */
 	protected void getPublicList() {
 		_MetaDataPublicListTask = TaskFactory.createMetaDataListTask(
				userPublicListTask, userPublicListTask.hashCode(), "system", _Context);
 		_MetaDataPublicListTask.StartTask();
 	}
	protected void getPrivateList() {
		// Logged-in users load through a task; others get placeholders at once with no network
		// request.
		if(ApplicationData.getInstance().UserDetails.isLoggedInUser()) {
			_MetaDataPrivateListTask = TaskFactory.createMetaDataListTask(userPrivateListTask, 
					userPrivateListTask.hashCode(), "user", _Context);
			_MetaDataPrivateListTask.StartTask();
		}
		else {
			// The list is rebuilt before placeholders are added, so no earlier lists remain and
			// repeated loads while logged out do not add them twice.
			ListMetaDataList = new ArrayList<WordListsMetaDataModel>();
			if (ListMetaDataList == null || ListMetaDataList.size() == 0) {
				AppendEmptyOfflineLists();
			}
			// This overload passes the list, while the task path stores the list in the field and
			// calls the no-argument version.
			_WordListMetaDataActivity.onCompletePrivateListLoad(ListMetaDataList);
		}
	}
	
	IClientTask userPrivateListTask = new IClientTask() {

		public void onTaskFinish(int pClientID, ITask pTask) {
			if(_MetaDataPrivateListTask.CheckNetworkException())
			{
				NumberListToLoad = 0;
				Utilities.addReconnectTask(loadInReconnectRunnable);
				ErrorDialog.showNetworkErrorMessage(_Context, _Context.getString(R.string.myZone_no_internet_message), true);
			} else {
				bMetaDataTaskError |= _MetaDataPrivateListTask.CheckTaskException();
				Object taskObject = _MetaDataPrivateListTask.GetTaskData();
				if (taskObject instanceof List) 
				{
					ListMetaDataList = (List<WordListsMetaDataModel>) taskObject;
				}
				// The shared flag is passed, not this task's own result, so a public-task error in
				// the same round also skips the private history.
				PostPrivateListLoadActions(bMetaDataTaskError);
			}
		}
	};

	public static boolean navigateToActivityItems(Context pContext, int pListID, 
			String pListName, EnumCommon.Activities pActivityToStart, boolean calledFromLiveTile, Intent intent) {
		return Navigator.NavigateToActivity(pActivityToStart, pContext, intent, 
			pListName, pListID, calledFromLiveTile, null);
	}
	public static boolean navigateToActivityItems(Context pContext, int pListID, 
			String pListName, EnumCommon.Activities pActivityToStart, boolean calledFromLiveTile) {
		return Navigator.NavigateToActivity(pActivityToStart, pContext, null, pListName, pListID, calledFromLiveTile, null);
	}
	
	/**
	 * Builds one placeholder per private list type; the types user, problem and lookups are the
	 * same ones onStartLearnWordClick treats as private.
	 */
	private void AppendEmptyOfflineLists() {
		WordListsMetaDataModel emptyMyWordsList = new WordListsMetaDataModel();
	    emptyMyWordsList.icon = ConstsCommon.britannica_font_my_words;
		emptyMyWordsList.type = "user";
		emptyMyWordsList.description = ConstsCommon.private_list_description_my_words;
		emptyMyWordsList.category_name = emptyMyWordsList.description;
		emptyMyWordsList.name = ConstsCommon.private_list_name_my_words;
		
		WordListsMetaDataModel emptyMyMistakesList = new WordListsMetaDataModel();
		emptyMyMistakesList.icon = ConstsCommon.britannica_font_my_mistakes;
		emptyMyMistakesList.type = "problem";
		emptyMyMistakesList.description = ConstsCommon.private_list_desription_my_mistakes;
		emptyMyMistakesList.category_name = emptyMyMistakesList.description;
		emptyMyMistakesList.name = ConstsCommon.private_list_name_my_mistakes;
		
		WordListsMetaDataModel emptyMyLookupsList = new WordListsMetaDataModel();
		emptyMyLookupsList.icon = ConstsCommon.britannica_font_my_lookups;
		emptyMyLookupsList.type = "lookups";
		emptyMyLookupsList.description = ConstsCommon.private_list_desription_my_lookups;
		emptyMyLookupsList.category_name = emptyMyLookupsList.description;
		emptyMyLookupsList.name = ConstsCommon.private_list_name_my_lookups;
		
		ListMetaDataList.add(emptyMyWordsList);
		ListMetaDataList.add(emptyMyMistakesList);
		ListMetaDataList.add(emptyMyLookupsList);
	}
	
	private void PostPrivateListLoadActions(boolean wasTaskErrored) {
		// A null list skips the history but still notifies the view.
		if(ListMetaDataList != null) {
			if (!wasTaskErrored) {
				//init games history
				initUserHistoryGameResult(ListMetaDataList);
			}
		}
		_WordListMetaDataActivity.onCompletePrivateListLoad();
	}
	
	protected String publicTaskNoInternetMsg() {
		return _Context.getString(R.string.learn_words_no_internet_message);
	}
	
	/************************************************************************************************
	 * 
	 * Load user history game result (number of correct answers) for each list in the lists array
	 * 
	 * @param pWordListsMetaDataModel
	 ***********************************************************************************************/
	protected void initUserHistoryGameResult(List<WordListsMetaDataModel> pWordListsMetaDataModel){
		
		ConcurrentHashMap<Integer, MultiChoiceGameResult> userGameResults = ApplicationData.getInstance().DicMultiChoiceGamesResult;
		MultiChoiceGameResult gameResult;
		
		for (WordListsMetaDataModel listMetaData : pWordListsMetaDataModel) {
			// Lists without a stored result keep their TotalCorrectAnswer unchanged.
			gameResult = userGameResults.get(listMetaData.ID);
			if (gameResult != null) {
				// The total is read after initDictionaryResult, and the per-item results are
				// cleared once it has been copied.
				gameResult.initDictionaryResult();
				listMetaData.TotalCorrectAnswer = gameResult.GetTotalCorrectAnswers();
				gameResult.lstItemsResult.clear();
			}
		}
	}
	
	/**
	 * A list ID seen for the first time gets a new empty result stored, so later lookups find an
	 * entry; an existing result keeps its other data and only gets the new item count.
	 */
	public static void setGameTotalItems(int pListID, int pTotalListItems){
		ConcurrentHashMap<Integer, MultiChoiceGameResult> userGameResults = ApplicationData.getInstance().DicMultiChoiceGamesResult;
		MultiChoiceGameResult gameResult;
		
		gameResult = userGameResults.get(pListID);
		if (gameResult == null) {	
			gameResult = new MultiChoiceGameResult();
			userGameResults.put(pListID, gameResult);
		}
		
		gameResult.TotalGameItems = pTotalListItems;
	}
	
	public void backToChooseLevel() {
		Navigator.NavigateToActivity(EnumCommon.Activities.ChooseLevelActivity, _Context);
	}
	
	public static void onStartLearnWordClick(WordListsMetaDataModel pWordListMetaDataItemModel, final Context pContext, ILoadWordList pLoadWordList) {
		/***
		 * Header rows are not lists, so clicks on them are ignored
		 */
		if(pWordListMetaDataItemModel.isHeader)
			return;
		// Runs before the empty and login checks, so the item count is stored even when nothing
		// opens.
		setGameTotalItems(pWordListMetaDataItemModel.ID, pWordListMetaDataItemModel.size);
		boolean isPrivateList = false;
		if(pWordListMetaDataItemModel.type.equals("user") ||
				pWordListMetaDataItemModel.type.equals("lookups") ||
				pWordListMetaDataItemModel.type.equals("problem")) {
			isPrivateList = true;
		}

		Log.d("isPrivateList", String.valueOf(ApplicationData.getInstance().CurrentListItems.isPrivateList));
		// A logged-out user opening any private list gets the login dialog, whatever its size; for
		// example, type lookups with size 5 and no login starts LoginDialogActivity. An empty
		// list, private with login or public, shows the toast.
		if(isPrivateList && ( pWordListMetaDataItemModel.size == 0 || !ApplicationData.getInstance().UserDetails.isLoggedInUser())) {
			if(!ApplicationData.getInstance().UserDetails.isLoggedInUser()) {
				Intent intent = new Intent(pContext, LoginDialogActivity.class);
				pContext.startActivity(intent);
				
			}
			else if(pWordListMetaDataItemModel.size == 0) {
				Toast.makeText(pContext, pContext.getString(R.string.list_empty_msg), Toast.LENGTH_SHORT).show();
			}
		} else if (pWordListMetaDataItemModel.size == 0){
			Toast.makeText(pContext, pContext.getString(R.string.list_empty_msg), Toast.LENGTH_SHORT).show();
		} else {
			IWordListsMetaDataView wordlListView;
			// The view comes from the model's isPrivateList method, not the type check above, and
			// is read from a static field of the matching activity.
			if(pWordListMetaDataItemModel.isPrivateList()) {
				wordlListView = MyZoneActivity._WordListsMetaDataView;
			}
			else {
				wordlListView = WordListMetaDataActivity._WordListsMetaDataView;
			}
			wordlListView.loadItems(pWordListMetaDataItemModel);
		}
	}
}
