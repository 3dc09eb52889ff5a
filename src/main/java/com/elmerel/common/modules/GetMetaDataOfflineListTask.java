/*
 * Turns word-list metadata JSON, read by the asset task base, into WordListsMetaDataModel objects
 * and keeps only those matching the level stored under "levelChosen" in SharedPrefs. The inner
 * asset client does the work: ParseResponse builds and filters the list, and OnPostExcecute
 * records any exception and then notifies the registered client. The parsed list, the callback and
 * the client id are static, so all instances share them and GetTaskData returns whatever the last
 * parse stored.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.models.AssetTaskParams;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IAsyncTaskAssetClient;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.ITask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetMetaDataOfflineListTask extends AssetAsyncTaskBase<List<WordListsMetaDataModel>> implements ITask {

	static String LOG_TAG = "GetMetaDataOfflineListTask";

	static List<WordListsMetaDataModel> ListOfMetaDatas = null;
	protected static IClientTask _ClientCallBack;
	static int _ClientId;

	IAsyncTaskAssetClient getMetaOfflineListClient = new IAsyncTaskAssetClient() {

		public Object ParseResponse(String requestResult) {
			// Starts from an empty list so that, if conversion throws, the caller gets an empty
			// list and not whatever an earlier task left in the shared static field.
			ListOfMetaDatas = new ArrayList<WordListsMetaDataModel>();

			try {
				ListOfMetaDatas = WordListsMetaDataModel
						.convertJsonListToListOfMetaDatas(requestResult);
				filterMetaDataList(ListOfMetaDatas);
			} catch (Exception e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
				// Errors are not rethrown; they are kept in _TaskException, which
				// CheckTaskException reports.
				_TaskException = e;
			}
			return ListOfMetaDatas;
		}

		public void OnPostExcecute(Object requestResult) {
			checkAndSetReusltAsException(requestResult);
			// null is passed in place of the task, so the result is only reachable through the
			// static list that GetTaskData returns.
			_ClientCallBack.onTaskFinish(_ClientId, null);

		}

	};

	// Keeps only the lists whose type matches the level the user chose
	private void filterMetaDataList(List<WordListsMetaDataModel> pMetaDataList) {

		String levelChosen = SharedPrefs
				.getString("levelChosen");

		// An empty level means no filtering, so every parsed list is kept; with level "2" and
		// types "1", "2", "2" the two lists of type "2" remain. Removal goes through the iterator,
		// which avoids a ConcurrentModificationException while walking the same list.
		if (!"".equals(levelChosen)) {
			Iterator<WordListsMetaDataModel> it = pMetaDataList.iterator();

			while (it.hasNext()) {
				WordListsMetaDataModel value = it.next();
				if (!value.type.equals(levelChosen))
					it.remove();
			}
		}

	}

	public GetMetaDataOfflineListTask(
			AssetTaskParams<List<WordListsMetaDataModel>> params,
			IClientTask pClientCallBack, int pClientId) {
		super();
		this.asyncTaskClient = getMetaOfflineListClient;
		this._TaskParams = params;
		// Overwrites the static callback and id, so constructing a second task redirects the
		// completion notice of a first one that is still running.
		_ClientCallBack = pClientCallBack;
		_ClientId = pClientId;
	}

	@Override
	public boolean checkAndSetReusltAsException(Object requestResult) {
		if ((requestResult instanceof Exception))
			_TaskException = (Exception) requestResult;

		return CheckTaskException();
	}

	@Override
	public boolean AbortTask() {
		return false;
	}

	@Override
	public void StartTask() {
		super.startTask();

	}

	@Override
	public boolean CheckTaskException() {
		return _TaskException != null ? true : false;
	}

	@Override
	public Object GetTaskData() {
		return ListOfMetaDatas;
	}

	@Override
	public boolean CheckNetworkException() {
		return false;
	}

}
