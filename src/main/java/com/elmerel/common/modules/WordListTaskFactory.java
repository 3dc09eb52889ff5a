/*
 * Chooses which task loads word-list metadata or a word list's contents. The choice depends on the
 * list type, the build-type check in Utilities and whether AppConstants.isOfflineGameService is
 * set. Offline mode reads bundled assets under OfflineLists, wrapping the stream and the target
 * class in AssetTaskParams. Otherwise a REST or game-service task is chosen. The returned task has
 * not been executed, and some paths return null.
 */
package com.elmerel.common.modules;

import android.content.Context;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.models.AssetTaskParams;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.tabs.Utilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WordListTaskFactory {

    /**
     * Returns null when offline and the metadata asset cannot be opened. type must not be null,
     * because equals is called on it.
     */
    public static Task createListTask(TaskClient client, long refreshTime, String type, Context context) {
        Task taskGetPublicListOfLists = null;
        String baseListUrl = AppConstants.drupalBaseUrl + "/restws/getlist/all/private";
        String baseQuizUrl = AppConstants.drupalBaseUrl + "/restws/getlist/all/private";
        String quizTypesUrl = AppConstants.mwGameServiceBaseUrl + "/GetTypeList/quiz";
        String systemTypesUrl = AppConstants.mwGameServiceBaseUrl + "/GetTypeList/system";
        // User lists always come from the Drupal endpoint, even in offline mode.
        if (type.equals("user")) {
            taskGetPublicListOfLists = new WordListsMetaDataListTask(baseListUrl, client, refreshTime);
        } else if(AppConstants.isOfflineGameService) {
            InputStream inputStream = Utilities.openAsset("OfflineLists/PublicListsMeta"+".txt", context);
            if(inputStream != null) {
                // Generics are erased at runtime, so c is ArrayList.class; the element type is not
                // passed on to the task.
                Class<?> c = new ArrayList<WordListsMetaDataModel>().getClass();
                AssetTaskParams assetParams = new AssetTaskParams(c, inputStream);
                taskGetPublicListOfLists = new OfflineMetaDataListTask(assetParams, client, refreshTime, type);
            }
        }
        else {
            // Any type other than quiz, unknown ones included, reads the system type list.
            String url = type.equals("quiz") ? quizTypesUrl : systemTypesUrl;
            taskGetPublicListOfLists = new WordListsMetaDataFromJsonTask( url, client, refreshTime);

        }
        return taskGetPublicListOfLists;
    }

    /**
     * Overload that passes no supporting article ids.
     */
    public static Task createWordListTask(WordListsMetaDataModel metaData, TaskClient callbackListener, int wordId, boolean disableCache, Context context) {
        return createWordListTask(metaData,callbackListener,wordId,disableCache,context,null);
    }

    /**
     * Allowed build types are checked first and win even when offline. Offline mode returns null
     * if the asset WordListID plus the list ID is missing; otherwise GetLearnPublicTask is used.
     * supportingArticlesIds reaches only WordListQuizTask.
     */
    public static Task createWordListTask(WordListsMetaDataModel metaData, TaskClient callbackListener, int wordId, boolean disableCache, Context context, List<Integer> supportingArticlesIds) {
        Task task = null;

        if (Utilities.isAllowedBuildType(metaData.type)) {
            task = new WordListQuizTask(metaData, callbackListener, wordId, disableCache, supportingArticlesIds);
        } else if (AppConstants.isOfflineGameService) {
            InputStream inputStream = Utilities.openAsset("OfflineLists/WordListID." + metaData.ID, context);
            if (inputStream != null) {
                Class<?> c = (new QuizListItemsModel()).getClass();
                AssetTaskParams assetParams = new AssetTaskParams(c, inputStream);
                task = new GetWordListByIdOfflineTask(assetParams, callbackListener, wordId, disableCache, metaData);
            }
        } else {
            task = new GetLearnPublicTask( metaData, callbackListener, wordId, disableCache);
        }
        return task;
    }

    /**
     * Overload that passes no supporting article ids.
     */
    public static Task createOfflineAwareTask(WordListsMetaDataModel metaData, TaskClient callbackListener, int wordId, boolean disableCache, Context context) {
        return createOfflineAwareTask(metaData,callbackListener,wordId,disableCache,context,null);
    }

    /**
     * Unlike createWordListTask, this never returns null. A missing offline asset falls through to
     * PublicQuizTask, and so does any online list whose type is not allowed. supportingArticlesIds
     * reaches only WordListItemsTask.
     */
    public static Task createOfflineAwareTask(WordListsMetaDataModel metaData, TaskClient callbackListener, int wordId, boolean disableCache, Context context, List<Integer> supportingArticlesIds) {
        if (AppConstants.isOfflineGameService && !Utilities.isAllowedBuildType(metaData.type)) {
            InputStream inputStream = Utilities.openAsset("OfflineLists/WordListID." + metaData.ID, context);
            if (inputStream != null) {
                Class<?> c = (new QuizListItemsModel()).getClass();
                AssetTaskParams assetParams = new AssetTaskParams(c, inputStream);
                return new QuizListItemsTask(assetParams, callbackListener, wordId, disableCache, metaData);
            }
        } else if (Utilities.isAllowedBuildType(metaData.type)) {
            return new WordListItemsTask(metaData, callbackListener, wordId, disableCache,supportingArticlesIds);
        }
        return new PublicQuizTask(metaData, callbackListener, wordId, disableCache);
    }
}
