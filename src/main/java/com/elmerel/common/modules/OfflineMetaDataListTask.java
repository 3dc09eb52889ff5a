/*
 * Reads word-list metadata from a bundled asset on a background task, converts the JSON into
 * metadata models and keeps only those of one list type. The constructor wires the inner parser as
 * the asset listener. parseResponse converts and filters, and onResult records a failure through
 * checkResult before telling the client. A failure does not escape the parser: it is stored in
 * taskException and seen through hasError.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.config.ObjectStore;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.AssetTaskParams;
import com.elmerel.common.models.WordListsMetaDataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineMetaDataListTask extends  AssetAsyncTask<List<WordListsMetaDataModel>> implements
    Task {

    /**
     * Per instance, so each task reports to its own client and keeps its own parsed list.
     */
    protected TaskClient callback;
    /**
     * Static, so every constructor overwrites it and all instances see the value of the last one
     * built.
     */
    static long startTime2;
    List<WordListsMetaDataModel> offlineMetaDataList = null;
    static String taskName = "GetMetaDataOfflineListTask";
    
    public OfflineMetaDataListTask(AssetTaskParams<List<WordListsMetaDataModel>> params, TaskClient callBack, long startTime, String listType) {
        super();
        // parser is an instance field initializer, which runs right after super() returns, so it
        // is already set when it is handed to the listener here.
        listener = parser;
        this.params = params;

        callback = callBack;
        startTime2 = startTime;
        this.listType = listType;
    }
    
    // keeps only lists of the chosen level for system/quiz lists, otherwise of the task's list type
    private void filterByLevel(List<WordListsMetaDataModel> list) {
    	
		String levelType = "";
		// Quiz lists read the quiz level preference and every other type reads the general one.
		// The condition groups as empty || (not system and not quiz), so for any other type the
		// task's own type is the filter. For example, listType "quiz" with chosen level L keeps
		// only lists of type L.
		levelType =  SharedPrefs.getString("quiz".equals(listType) ? "QuizLevelChosen" : "levelChosen", AppConstants.defaultListType);
		if(levelType.isEmpty() || !"system".equals(listType) && !"quiz".equals(listType))
			levelType = listType;
		
		if (levelType != ""){
			Iterator<WordListsMetaDataModel> it = list.iterator();
			while (it.hasNext()) 
				if (!it.next().type.equals(levelType))
					it.remove();
		}
    }
    
    ObjectStore parser = new ObjectStore() {
        @Override
        public Object parseResponse(String JSONtStream) {

            offlineMetaDataList = new ArrayList<WordListsMetaDataModel>();

            // crate List of WordListMetaData Object
            try {

            	offlineMetaDataList = WordListsMetaDataModel.convertJsonListToListOfMetaDatas(JSONtStream);
            	filterByLevel(offlineMetaDataList);
            } catch (Exception e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
                // If conversion fails, the empty list made above is returned; if filtering fails,
                // the unfiltered converted list is returned.
                taskException = e;
            }

            return offlineMetaDataList;

        }

        @Override
        public void onResult(Object result) {
            OfflineMetaDataListTask.this.checkResult(result);
            // The client gets null rather than this task, so it must already hold the task to call
            // getResult or hasError.
            callback.onTaskFinished(null);
        }
    };

    private String listType;

    @Override
    public void attachClient(TaskClient client) {
        callback = client;

    }

    @Override
    public boolean cancel() {
        // nothing to cancel for now.
        return false;
    }

    public boolean checkResult(Object result) {
        if (result instanceof Exception)
            taskException = (Exception) result;

        return hasError();
    }

    @Override
    public void execute() {

        super.start();
    }

    @Override
    public boolean canAttach(TaskClient client) {

        return true;
    }

    @Override
    public boolean hasError() {
        return taskException != null;
    }

    @Override
    public boolean isNoInternetError() {
        return false;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public Object getResult() {
        return offlineMetaDataList;
    }

}
