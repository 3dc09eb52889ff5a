/*
 * Requests a quiz for a private list. The list's ids, and for a non-teaser list with a stored game
 * result its scored items, are sent as a JSON body to one fixed endpoint. The returned items are
 * written into the QuizListItemsModel supplied by the caller.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.MultiChoiceItemResult;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class GetQuizPrivateTask extends PublicQuizTask {

	protected List<Integer> listIds;
	public GetQuizPrivateTask(WordListsMetaDataModel word_list_meta_data, TaskClient cb, long timeout, List<Integer> listIds, boolean is_favo_search, QuizListItemsModel quizListItems)
	{
		super(word_list_meta_data, cb, timeout, is_favo_search);

		this.listIds = listIds;
		// There is no list ID in the path; the server receives the ids through the request body.
		this.url = AppConstants.mwGameServiceBaseUrl + "/GetQuizPrivate/";

        this.quizItems = quizListItems;
	}

	@Override
	public Object parseResponse(String response) {

        // Replaces only ListDictionaryItem on the caller's model and returns that same instance,
        // so the other fields it already held stay unchanged.
        List<QuizItemModel> quizItems = QuizItemModel.parseMWJsonToListOfQuizItems(response, wordListMetaData.type, error, null);
        this.quizItems.ListDictionaryItem = quizItems;
        return this.quizItems;
	}

	/**
	 * Gson writes the two fields under their Java names, so the body keys are ListItemResult and
	 * ListMelingoIDs.
	 */
	private class QuizRequestBody
	{
		public List<MultiChoiceItemResult> ListItemResult;
		public List<Integer> ListMelingoIDs;
		public QuizRequestBody(List<MultiChoiceItemResult> ListItemResult, List<Integer> ListMelingoIDs)
		{
			this.ListItemResult = ListItemResult;
			this.ListMelingoIDs = ListMelingoIDs;
		}
	}

	private QuizRequestBody requestBody;
	@Override
	protected StringEntity buildRequestEntity() throws java.io.UnsupportedEncodingException
	{
		MultiChoiceGameResult gameResult = ApplicationData.getInstance().GamesResults.getGameResultForList(wordListMetaData);
		// With a stored result for a non-teaser list, the last game's item results go along with
		// the ids. Otherwise an empty result list is sent. collectCorrectResults must run first
		// because the body reads resultData.
		if (gameResult != null && !wordListMetaData.isTeaser)
		{
			collectCorrectResults(gameResult);
			requestBody = new QuizRequestBody(this.resultData.correctItems, listIds);
		}
		else
			requestBody = new QuizRequestBody(new ArrayList<MultiChoiceItemResult>(), listIds);
		Gson gson = new Gson();
		// Example: with no stored result and ids [4, 9], this gives
		// {"ListItemResult":[],"ListMelingoIDs":[4,9]}.
		String data = gson.toJson(requestBody);
        Log.d("getLastMultiChoiceResult", data);
		return new StringEntity(data);
	}
}
