/*
 * Runs background synchronization of quiz results with the game service, one request at a time. A
 * single instance owns a worker Looper thread and a ConditionVariable. runAfterReady posts work to
 * the worker, which waits until the variable is open, optionally closes it, and passes the work to
 * the main thread; every sync task opens it again in finishCallback. Each task snapshots the user
 * and builds its request bodies when constructed. It sends a full upload the first time and only
 * pending updates afterwards, then merges the server's reply into the local results.
 */
package com.elmerel.common.modules;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.GameType;
import com.elmerel.common.constants.CommonTypes.HttpMethod;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.ListUpdateModel;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.QuickQuizResult;
import com.elmerel.common.tabs.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.entity.StringEntity;

public class SyncManager {
	
	private static SyncManager instance = new SyncManager();
	
	private LooperThread workerThread = new LooperThread();
	/**
	 * Starts open, so the first queued task runs at once.
	 */
	private ConditionVariable ready = new ConditionVariable(true);
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	private boolean vocabularySynced;
	private boolean quickQuizSynced;
	
	private SyncManager() {
		workerThread.start();
	}
	
	public static SyncManager getInstance() {
		return instance;
	}
	
	/**
	 * Opening ready after the client is told releases the next task waiting on the worker thread;
	 * queued work that closed ready waits until a task reaches this point.
	 */
	private void finishCallback(final TaskClient client, Task task) {
		if (client != null)
			client.onTaskFinished(task);
		ready.open();
	}
	
	private boolean canSync(final TaskClient client) {
		// Sync runs only when the local language is not Hebrew and a user is logged in. Otherwise
		// the client, if any, is told on the main thread with an empty Task whose result is null
		// and whose hasError is false, so the caller still gets a callback.
		boolean can = AppConstants.localLanguage != Language.Hebrew 
        		&& ApplicationData.getInstance().getUserDetails().isLoggedInUser();
		
		if (! can)
			mainHandler.post(new Runnable() {
	
				@Override
				public void run() {
					if (client != null)
						client.onTaskFinished(new Task() {
							
							@Override
							public void execute() {}
							
							@Override
							public Object getResult() {return null;}
							
							@Override
							public void attachClient(TaskClient client) {}
							
							@Override
							public boolean hasError() {return false;}
							
							@Override
							public boolean canAttach(TaskClient client) {return true;}
							
							@Override
							public boolean isNoInternetError() {return false;}
							
							@Override
							public boolean cancel() {return false;}
							
							@Override
							public long getId() {return 0;}
						});
				}
			});
		
		return can;
	}
	
	public void syncAll(TaskClient client) {
		if (canSync(client)) {
			// Only the quick quiz sync reports to the client; the vocabulary sync runs with none.
			// Both are queued on the worker, so the vocabulary request ends before the quick quiz
			// one starts.
			syncVocabulary(null);
			syncQuickQuiz(client);
		}
	}
	
	public void runAfterReady(final boolean closeReady, final Runnable runnable, final boolean noCallback) {
		TaskClient client = null;
		
		// With a callback, a refusal in canSync below is routed to it, and that callback runs the
		// runnable. The work then still runs on the main thread when sync is not allowed, without
		// waiting for ready.
		if (! noCallback)
			client = new TaskClient() {
				
				@Override
				public void onTaskFinished(Task task) {
					runnable.run();
				}
			};
		
		if (canSync(client))
			workerThread.handler.post(new Runnable() {
				
				@Override
				public void run() {
					// This runs on the worker thread, so blocking here never stalls the UI.
					// Closing right after keeps the next queued item waiting until finishCallback
					// opens ready again.
					ready.block();
					if (closeReady)
						ready.close();
					mainHandler.post(runnable);
				}
			});
	}
	
	public void syncQuickQuiz(final TaskClient client) {
		if (canSync(client))
			try {
				final QuickQuizSyncTask task = new QuickQuizSyncTask(client);
				// noCallback is true, so runAfterReady passes no client to its own canSync check;
				// a refusal has already been reported to the client by the check above.
				runAfterReady(true, new Runnable() {
					
					@Override
					public void run() {
						task.execute();
					}
				}, true);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
	}
	
	public void syncVocabulary(final TaskClient client) {
		if (canSync(client))
			try {
				final VocabularySyncTask task = new VocabularySyncTask(client);
				runAfterReady(true, new Runnable() {
					
					@Override
					public void run() {
						task.execute();
					}
				}, true);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
	}

	private abstract class SyncTask extends BaseFetchTask {
		protected String updateBody;
		protected String uploadBody;
		protected ApplicationData.GameResultsStore gamesResults;

		protected abstract void collectUpdates();
		protected abstract void collectResults();
		protected abstract void applyResult(Object result, boolean sameUser);
		protected abstract void buildUrl();
		public SyncTask(TaskClient client) throws CloneNotSupportedException {
			// The user details are cloned so onResult can tell whether the logged-in user changed
			// while the request was out. Both request bodies are built here, when the sync is
			// requested, not when it runs.
			super(HttpMethod.POST, (UserDetails) ApplicationData.getInstance().getUserDetails().clone(), 0, client);
			skipAuth = true;
			gamesResults = ApplicationData.getInstance().GamesResults;
			// These are called from the base constructor, before subclass field initializers run,
			// so a subclass field they set must have no initializer or it would be reset
			// afterwards.
			collectUpdates();
			collectResults();
		}
		@Override
		public void execute() {
			buildUrl();
			super.execute();
		}
		
		@Override
		public void onResult(Object result) {
			handleError(result);
			// finishCallback runs on both paths, so ready is reopened even after an error.
			if (hasError())
				finishCallback(callback, this);
			else {
				applyResult(result, userDetails.equals(ApplicationData.getInstance().getUserDetails()));
				finishCallback(callback, this);
			}				
		}
	}
	private class QuickQuizSyncTask extends SyncTask {
		List<QuickQuizResult> quickQuizResults;
		List<QuickQuizResult> sentHighScores;
		
		public QuickQuizSyncTask(TaskClient client) throws CloneNotSupportedException {
			super(client);
		}
		
		private static final String LOC_TAG = "GameSynch";
		@SuppressWarnings("unchecked")
		@Override
		public Object parseResponse(String result) {			
			Gson gson = new Gson();

			try{
				// an empty response means there are no stored results
				if(Utilities.isNullOrEmpty(result) || result.equals("[]")) {
					quickQuizResults = new ArrayList<QuickQuizResult>();
				}
				else {
					Type listType = new TypeToken<List<QuickQuizResult>>(){}.getType();
					quickQuizResults = (List<QuickQuizResult>) gson.fromJson(result, listType);
				}
			}
			catch(Exception ex) {
				Log.e(LOC_TAG, Utilities.getExceptionText(ex));
			}
			
			return quickQuizResults;
		}
		
		@Override
		protected void applyResult(Object result, boolean sameUser) {
			if (result instanceof ArrayList && sameUser) {
				for(QuickQuizResult qqr : quickQuizResults) {					
					// The server score wins only if it is higher: local 80 and server 95 gives 95,
					// while server 70 leaves 80. A list with no local result gets one created with
					// the server score.
					MultiChoiceGameResult mcgr = gamesResults.getGameResult(qqr.ListID, qqr.ListID < 0);
					if(mcgr != null && qqr.Score > mcgr.HighScore)
		    			mcgr.HighScore = qqr.Score;
		    		else if (mcgr == null) {
		    			mcgr = gamesResults.createGameResult(qqr.ListID, GameType.QuickQuizes);
		    			mcgr.HighScore = qqr.Score;
		    		}
				}
				// Only updates sent with their current score are removed, and only after a merge for
				// the same user; a score raised since the body was built is sent again next time.
				UserDetails details = ApplicationData.getInstance().getUserDetails();
				for (QuickQuizResult sent : sentHighScores) {
					QuickQuizResult pending = details.getHighScoreUpdateList().get(sent.ListID);
					if (pending != null && pending.Score == sent.Score)
						details.getHighScoreUpdateList().remove(sent.ListID, pending);
				}
				details.saveHighScoreUpdateList();
			}
			
			// Set whenever the request succeeded, even when the user changed, so later quick quiz
			// syncs send only pending updates.
			ApplicationData.getInstance().getUserDetails().setFirstQuickQuizResultUpdateDone(true);
		}

		@Override
		protected void prepareRequest() {
			super.prepareRequest();
			
			Gson gson = new Gson();
			StringEntity body = null;		
			try{
				// The flag is read when the request is prepared, while both bodies were already
				// built in the constructor.
				quickQuizSynced = ApplicationData.getInstance().getUserDetails().isFirstQuickQuizResultUpdateDone();
				String json = quickQuizSynced ? updateBody : uploadBody;
				body = new StringEntity(json);	
				request = new HttpRequest(url, queryParams, headers, body);			
			}
			catch(UnsupportedEncodingException ex){
				ex.printStackTrace();
			}		
		}

		@Override
		protected void buildUrl() {
			url = AppConstants.mwGameServiceBaseUrl + "/FetchAndSaveQQResult";
		}

		@Override
		protected void collectResults() {
			Gson gson = new Gson();
			
			List<QuickQuizResult> list = new ArrayList<QuickQuizResult>();
			ApplicationData.GameResultsStore.GameResultIterator it = gamesResults.getResultIterator();
			
			while (it.hasNext()) {
				MultiChoiceGameResult mcgr = it.next();
				// Besides quick quiz results, results of undefined type are included when their
				// high score is above zero.
				if(mcgr.getGameType() == GameType.QuickQuizes || 
						(mcgr.getGameType() == GameType.Undefined && mcgr.HighScore > 0 )) {
					list.add(new QuickQuizResult(mcgr.getListID(), mcgr.HighScore));
				}
			}
			
			uploadBody = gson.toJson(list);
		}

		@Override
		protected void collectUpdates() {
			Gson gson = new Gson();
			// Copies, because a new high score is written into the pending object in place.
			sentHighScores = new ArrayList<QuickQuizResult>();
			for (QuickQuizResult pending : ApplicationData.getInstance().getUserDetails().getHighScoreUpdateList().values())
				sentHighScores.add(new QuickQuizResult(pending.ListID, pending.Score));
			updateBody = gson.toJson(sentHighScores);
		}
	}	
	private class VocabularySyncTask extends SyncTask {
		List<ListUpdateModel> listUpdates = new ArrayList<ListUpdateModel>();
		ConcurrentHashMap<Integer, ListUpdateModel> sentListUpdates;
		
		public VocabularySyncTask(TaskClient client) throws CloneNotSupportedException {
			super(client);
		}
		
		private static final String LOC_TAG = "GameSynch";
		@SuppressWarnings("unchecked")
		@Override
		public Object parseResponse(String result) {			
			Gson gson = new Gson();

			try{
				if(Utilities.isNullOrEmpty(result) || result.equals("[]")) {
					listUpdates = new ArrayList<ListUpdateModel>();
				}
				else {
					Type listType = new TypeToken<List<ListUpdateModel>>(){}.getType();
					listUpdates = (List<ListUpdateModel>) gson.fromJson(result, listType);
				}
			}
			catch(Exception ex) {
				Log.e(LOC_TAG, Utilities.getExceptionText(ex));
			}
			
			return listUpdates;
		}

		@Override
		protected void applyResult(Object result, boolean sameUser) {
			// Each server entry either creates a local result or is merged into the existing one,
			// and totals are then recomputed. Pending list updates are cleared only for the same
			// user, and only those unchanged since they were sent; answers added since then are
			// sent next time.
			if (sameUser) {
				for(ListUpdateModel lum : listUpdates) {
					for (Integer ca : lum.CorrectAnswers)
						Log.d("alex after " + lum.ListID, ca.toString());
					MultiChoiceGameResult res = 
							gamesResults.getGameResult(lum.ListID, lum.ListID < 0);
					if (res == null)
						res = gamesResults.addGameResultFromDb(lum);
					else
						res.mergeWithDBGameResult(lum);
					res.setTotalCorrectAnswers();
				}
				UserDetails details = ApplicationData.getInstance().getUserDetails();
				for (ListUpdateModel sent : sentListUpdates.values()) {
					ListUpdateModel pending = details.getListUpdateList().get(sent.ListID);
					// Lists are compared by content: if CorrectAnswers was [1,2] when sent and is
					// [1,2,3] now, the entry is kept for the next sync.
					if (pending != null && pending.CorrectAnswers.equals(sent.CorrectAnswers) && pending.WrongAnswers.equals(sent.WrongAnswers))
						details.getListUpdateList().remove(sent.ListID, pending);
				}
				details.saveListUpdateList();
			}
			
			ApplicationData.getInstance().getUserDetails().setFirstVocabularyResultUpdateDone(true);
		}

		@Override
		protected void prepareRequest() {
			super.prepareRequest();
			
			Gson gson = new Gson();
			StringEntity body = null;		
			try{
				// vocabularySynced is the flag buildUrl read when execute began, so the body
				// matches the endpoint chosen there.
				String json = vocabularySynced ? updateBody : uploadBody;
				body = new StringEntity(json);	
				request = new HttpRequest(url, queryParams, headers, body);			
			}
			catch(UnsupportedEncodingException ex){
				ex.printStackTrace();
			}		
		}

		@Override
		protected void buildUrl() {
			vocabularySynced = ApplicationData.getInstance().getUserDetails().isFirstVocabularyResultUpdateDone();
			String uploadOrSync = vocabularySynced ?
					"/FetchAndUploadQuizResult" : "/UploadFullQuizResult";
			url = AppConstants.mwGameServiceBaseUrl + uploadOrSync;
		}

		@Override
		protected void collectResults() {
			Gson gson = new Gson();
			
			ConcurrentHashMap<Integer,MultiChoiceGameResult> lastPlayedResults = 
		             new ConcurrentHashMap<Integer,MultiChoiceGameResult>();
			
			ApplicationData.GameResultsStore.GameResultIterator it = gamesResults.getResultIterator();
			
			while (it.hasNext()) {
				MultiChoiceGameResult g = it.next();
				// Only lists with per-item results are uploaded, quick quizzes excluded, and they
				// are keyed by list ID so each list appears once.
				if(!g.getDicItemResults().isEmpty() 
						&& (g.getGameType() != GameType.QuickQuizes))
	        		lastPlayedResults.put(g.getListID(), g);
			}
			
			uploadBody = gson.toJson(lastPlayedResults);
		}

		@Override
		protected void collectUpdates() {
			Gson gson = new Gson();
			// Copies, because answers are added to the pending updates in place.
			Type type = new TypeToken<ConcurrentHashMap<Integer, ListUpdateModel>>(){}.getType();
			// The JSON round trip yields a deep copy, not just a new map around the same update
			// objects.
			sentListUpdates = gson.fromJson(gson.toJson(ApplicationData.getInstance().getUserDetails().getListUpdateList()), type);
			updateBody = gson.toJson(sentListUpdates);
			Log.d("alex setMinor", updateBody);
		}
	}	
}
