/*
 * Adds a word to, or removes it from, a server-side list with a PUT request, then brings the local
 * personal word ids and the listener in line with the outcome. The constructor builds the save or
 * remove URL, and parseResponse reads the returned list model for additions. onResult stores the
 * Boolean outcome and calls the attached client's onTaskFinished. FavoriteChangeListener then
 * updates UserDetails, may show an upgrade dialog, and reports the final add/remove state through
 * StateListener, flipping the add flag back on failure. extractPendingFavorite reads a word id and
 * title from an activity's intent extras.
 */
package com.elmerel.common.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.elmerel.common.Resources2;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.config.StateListener;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.PersonalListModel;
import com.elmerel.common.tabs.Utilities;
import com.google.gson.Gson;

public class FavoriteTask extends BaseFetchTask{

	/**
	 * Only tasks whose listType equals this value change the local personal word set in
	 * onTaskFinished; other list types only notify the listener.
	 */
	private static final String PERSONAL_LIST_TYPE           = "user";
	private static final String MODE_SUFFIX                  = "/1";
	static String LIMIT_EXCEPTION_TAG = "REACH_THE_LIMIT_EXCEPTION";


	private Boolean isAdd;
	private String encodedWord;
	private int wordId;
	private String listType;

	private final String removeUrl = AppConstants.drupalBaseUrl + "/restws/remove-from-list/";
	private final String saveUrl = AppConstants.drupalBaseUrl + "/restws/save-to-list/";
	/**
	 * Stays null unless onResult receives a Boolean; onTaskFinished treats null as failure.
	 */
	private Boolean result;
	public PersonalListModel personalList;
	/**
	 * The time passed to the constructor doubles as the task id returned by getId.
	 */
	private long requestTime;


	public FavoriteTask(Boolean isAdd, String word,int wordId,String listType,FavoriteChangeListener callback,long time) {
		super(CommonTypes.HttpMethod.PUT, time, callback);
		this.configure(isAdd, word, wordId, listType);
		requestTime = time;
	}

	private void configure(Boolean isAdd,String word,int wordId,String listType){
		this.isAdd = isAdd;
		// The word is percent-encoded as one path segment.
		this.encodedWord = Uri.encode(word);
		this.wordId = wordId;
		this.listType = listType;
		
		// Example: adding word "a b" with id 42 to list "user" gives saveUrl + "a%20b/42/user/1",
		// and removing it gives removeUrl + "42/user"; only the save path carries the word.
		this.url = this.isAdd ?		   
				this.saveUrl + this.encodedWord + "/" + String.valueOf(this.wordId) + "/" + listType + "/1" :
				this.removeUrl + String.valueOf(this.wordId) + "/" + listType;

		// Hebrew requests get an extra suffix
		if(AppConstants.localLanguage == Language.Hebrew) {
			// Appended to both forms, so a Hebrew add ends in ".../user/1/1".
			this.url += MODE_SUFFIX;
		}
	}
	
	@Override
	public Object parseResponse(String response) {
		Log.i(getClass().getSimpleName(), response);
			// Removals ignore the body; for additions a null personalList tells onTaskFinished to
			// add just the single word id.
			if (isAdd){
				Gson gson = new Gson();
					try {
						personalList = gson.fromJson(response, PersonalListModel.class);
					}catch (Exception e) {
						// an unparsable response leaves personalList unset
					}
			}
		// The value is always true, so a failed request shows up only through the task's error
		// state.
		return true;
	}

	// Favorite Change Listener Implementation
	public static class FavoriteChangeListener implements TaskClient{
		private StateListener stateListener;
		private Context context;

		FavoriteChangeListener(Context context,StateListener listener){
			this.stateListener = listener;
			this.context = context;
		}

		private void showUpgradeDialog(){
			String title = context.getResources().getString(Resources2.PrefKeys.upgrade_word_list_dialog_title);
			String msg = context.getResources().getString(Resources2.PrefKeys.upgrade_word_list_dialog_message);
			PopupDialog.ButtonSpec[] buttons = new PopupDialog.ButtonSpec[2];
			buttons[0] = new PopupDialog.ButtonSpec(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.sendEvent("Dialogs", Analytics.ActionNames.upgradeWordlistDialogUpgradeClick
							, context.getClass().getName());
					Navigator.navigateTo(CommonTypes.NavigationAction.UpdateMyWordListSizeActivity, context);

				}
			}, context.getResources().getString(Resources2.PrefKeys.upgrade_word_list_dialog_ok_btn));
			buttons[1] = new PopupDialog.ButtonSpec(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Analytics
					Analytics.sendEvent("Dialogs", Analytics.ActionNames.upgradeWordlistDialogSkipClick
							, context.getClass().getName());
				}
			}, context.getResources().getString(Resources2.PrefKeys.upgrade_word_list_dialog_skip_btn));

			Utilities.showDialog(context, title, msg, buttons);

			// Analytics
			Analytics.sendEvent("Dialogs", Analytics.ActionNames.upgradeWordlistDialogShown
					, context.getClass().getName());
		}

		@Override
		public void onTaskFinished(Task task) {
			FavoriteTask model = (FavoriteTask) task;
			// Success needs both no error and a Boolean result; anything else takes the failure
			// branch below.
			if(!model.hasError() && model.result != null) {
				if(model.result && PERSONAL_LIST_TYPE.equals(model.listType)){
					if(model.isAdd){
						// When the server returns the list, the local set is cleared and refilled
						// from its ids; otherwise only this word id is added.
						if(model.personalList != null) {
							ApplicationData.getInstance().getUserDetails()
									.onlyClearPersonalList();
							ApplicationData.getInstance().getUserDetails()
									.putPersonalWordIds(model.personalList.Ids);
							// Example: ListLimit 50 and PreSaveSize 49 means this save used the
							// last free slot, so the upgrade dialog is offered.
							if ((model.personalList.ListLimit - 1)
									== model.personalList.PreSaveSize) {
								showUpgradeDialog();
							}

							// A save the server refused shows the dialog, flips isAdd to false and
							// reports that, then returns so the listener is not notified a second
							// time below.
							if (!model.personalList.success) {
								showUpgradeDialog();
								model.isAdd = (!model.isAdd)	;
								if (stateListener != null) {
									stateListener.onUpdate(model.isAdd, model.wordId);
								}

								return;
							}
						}
						else{
                            ApplicationData.getInstance().getUserDetails().putWordID(model.wordId);
						}

					}
					else {
						ApplicationData.getInstance().getUserDetails().removeWordID(model.wordId);
					}

				}

				if(stateListener != null){
					Log.d("dana1","onFavoirteChange " + String.valueOf(model.isAdd)+String.valueOf(model.requestTime));
					stateListener.onUpdate(model.isAdd,model.wordId);
				}
			}
			else{
				// Inverting isAdd makes the listener receive the state from before the request, so
				// a failed add reports false and a failed remove reports true.
				model.isAdd = (!model.isAdd)	;
				if(stateListener != null){
					stateListener.onUpdate(model.isAdd,model.wordId);
				}

				// A refresh is requested only when the failure is the no-internet error, after the
				// state update.
				if (model.isNoInternetError() && stateListener != null) {
                    stateListener.onRefresh();
                }
			}

		}

	}

	@Override
	public void attachClient(TaskClient client) {
		// can re-attach
		this.callback = client;
	}

	@Override
	public void onResult(Object result) {
		// Only a Boolean is kept; any other object, such as an Exception, leaves result null. A
		// client must be attached before this runs, since callback is dereferenced below.
		handleError(result);
		if(result instanceof Boolean)
			this.result = (Boolean) result;

		callback.onTaskFinished(this);
	}

	@Override
	public boolean canAttach(TaskClient client) {
		return client instanceof FavoriteChangeListener;
	}

	@Override
	public long getId() {
		// Tasks built with the same time value share an id.
		return requestTime;
	}

    public static class PendingFavorite{
        public int wordId;
        public String translatedWordTitle;
        public boolean isPending = false;

        public PendingFavorite(int wordId,String translatedWordTitle,boolean isPending){
            this.wordId = wordId;
            this.translatedWordTitle = translatedWordTitle;
            this.isPending = isPending;
        }
    }

    /**
     * Returns a PendingFavorite only when the extras hold an Integer id and a non-null title,
     * which is converted with toString; every other case returns null.
     */
    public static PendingFavorite extractPendingFavorite(Activity callerActivity){
        Intent callerIntent = callerActivity.getIntent();
        PendingFavorite pendingFavorite = null;
        if(callerIntent != null){
            Bundle b = callerIntent.getExtras();
            if(b != null && (b.size() > 0))
            {
                Object melingoId = b.get("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID");
                if(melingoId != null && (melingoId instanceof Integer)){
                    int mId = (Integer)b.get("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID");
                    Object wordTitle = b.get("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE");
                    if(wordTitle != null){
                        String wTitle = wordTitle.toString();
                        pendingFavorite = new PendingFavorite(mId,wTitle,true);
                    }
                }
            }
        }
        return pendingFavorite;
    }


}
