/*
 * Adds or removes a single word in a named list with one PUT, then syncs local user state and the
 * caller's view. Both constructors share ConstractorLogic, which builds the endpoint from the
 * favorite flag, encoded title, word id and list type. On adds, ParseServiceResponse keeps the
 * parsed list model. OnServicePostExcecute uses that model to update saved word ids, warn when the
 * list reaches its limit, and notify the view and client; on failure it flips the favorite flag
 * back so the view reverts. ActivityOpenedWithSaveToFavoritesIntent separately reads a pending
 * favorite word from an activity's intent extras.
 */
package com.elmerel.common.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.elmerel.common.R;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.dialogs.PopUpDialog;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.PersonalListModel;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.IWordListView;
import com.elmerel.common.utilities.Utilities;
import com.google.gson.Gson;

import java.util.ArrayList;

public class UpdateWordToListTask extends BaseFetchTask {

	private final String URL_REMOVE = ConstsCommon.BASE_URL + "/restws/remove-from-list/";
	private final String URL_ADD = ConstsCommon.BASE_URL + "/restws/save-to-list/";
	// *** /restws/save-to-list/zzz/951571/user ***/
	private int MelingoID ;
	private String Title;
	private String _sListType;
	private Boolean IsFavorite;
	private IWordListView _WordListView;
	private IClientTask _ClientTask;
	/**
	 * Set only by ParseServiceResponse on an add. It stays null when parsing fails or the call is
	 * a removal.
	 */
	public PersonalListModel _PersonalListModel;
	private Context _Context;

	
	public UpdateWordToListTask(IWordListView pWordListView, Boolean pIsFavorite, String pTitle, int pMelingoID, String pListType, Context context) {
		super(EnumCommon.HttpTaskRequest.PUT);
		ConstractorLogic(pWordListView, pIsFavorite,pTitle, pMelingoID, pListType);
		// The two constructors differ only in this callback, and with this one no client is
		// notified.
		_ClientTask = null;
		_Context=context;
	}
	
	public UpdateWordToListTask(IWordListView pWordListView, Boolean pIsFavorite, String pTitle, int pMelingoID, String pListType, IClientTask task, Context context) {
		super(EnumCommon.HttpTaskRequest.PUT);
		ConstractorLogic(pWordListView, pIsFavorite,pTitle, pMelingoID, pListType);
		_ClientTask = task;
		_Context=context;
	}
	
	private void ConstractorLogic(IWordListView pWordListView, Boolean pIsFavorite, String pTitle, int pMelingoID, String pListType){
		_WordListView = pWordListView;
		IsFavorite = pIsFavorite;
		// The title is percent-encoded as one path segment before it goes into the path, and
		// pTitle must not be null.
		Title = Uri.encode(pTitle);
		MelingoID = pMelingoID;				
	    _sListType = pListType;
	    // Example: an add with title "a b", id 42 and list "user" gives URL_ADD + "a%20b/42/user".
	    // The matching removal is URL_REMOVE + "42/user", without the title.
	    URL_SERVICE = IsFavorite ? 
	    			URL_ADD + Title + "/" + String.valueOf(MelingoID) + "/" + _sListType :  
	    			URL_REMOVE + String.valueOf(MelingoID) + "/" + _sListType; 

	    if (ConstsCommon.LOCAL_LANGUAGE == Language.Hebrew)
			URL_SERVICE += "/1";
	    
	    
	}

	@Override
	public Object ParseServiceResponse(String data) {
		Log.i(this.getClass().getSimpleName(), data);
		// Only additions parse a list model. A parse failure is swallowed and leaves
		// _PersonalListModel null, and the method still returns true.
		if(IsFavorite)
		{
			Gson gson = new Gson();
			try {
			_PersonalListModel = gson.fromJson(data, PersonalListModel.class);
			}catch(Exception e){}
		}
		return true;
	}

	@Override
	public void OnServicePostExcecute(Object result) {
		checkAndSetReusltAsException(result);
		
		if(CheckTaskException() == false && result instanceof Boolean){
			
			// Local word ids are updated only for the "user" list. Other list types just notify
			// the view and the client.
			if((Boolean)result && "user".equals(_sListType))
			{
				if(IsFavorite)
				{
					// With a parsed model, the full id list from the server is stored. Without
					// one, only this word's id is added.
					if (_PersonalListModel != null) {
						ApplicationData.getInstance().UserDetails.putPersonalWordIds(_PersonalListModel.Ids);
					
						// This fires when the save has just filled the list: with ListLimit 100
						// and PreSaveSize 99, the dialog shows 100.
						if(_PersonalListModel.ListLimit - 1 == _PersonalListModel.PreSaveSize){
							int listLimit = _PersonalListModel.ListLimit;
							showWarningDialog(listLimit);
						}
					}
					else 
						ApplicationData.getInstance().UserDetails.putWordID(MelingoID);
				}
				else
					ApplicationData.getInstance().UserDetails.removeWordID(MelingoID);
			}
				
			if (_WordListView != null)
				_WordListView.onFavoirteChange(IsFavorite);
				
			// The client receives -994 on both the success and failure paths.
			if (_ClientTask != null)
				_ClientTask.onTaskFinish(-994, this);
			
			
		}	
		else{
			// Reporting the inverted flag returns the view to the word's state before the request.
			// The failure message is shown only for network errors.
			IsFavorite = !IsFavorite;
			if (_WordListView != null)
				_WordListView.onFavoirteChange(IsFavorite);
				
			if (_ClientTask != null)
				_ClientTask.onTaskFinish(-994, this);
			
			if(CheckNetworkException() && _WordListView != null){
				_WordListView.showFailToUpdateFavoriteMsg();
			}
		}
	}
	
	/**
	 * Shows a popup with the limit formatted into the message and one button labelled from
	 * resources, so _Context must be non-null here.
	 */
	private void showWarningDialog(int listLimit) {
		String limitMsgString = _Context.getString(R.string.favorite_limit_msg, listLimit);
		ArrayList<PopUpDialog.PopUpDialogBtn> btns = new ArrayList<PopUpDialog.PopUpDialogBtn>();
		btns.add(new PopUpDialog.PopUpDialogBtn(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		}, _Context.getResources().getString(R.string.favorite_limit_btn_text)));
		Utilities.showPopupMessage(_Context, limitMsgString, btns);
	}

	/**
	 * Holds the word id and title read from intent extras by
	 * ActivityOpenedWithSaveToFavoritesIntent.
	 */
	public static class WordToAddToFavorites {
		
		public int favorite_word_clicked_id;
		public String favorite_word_clicked_translated_word_title;
		public boolean wasActivityOpenedWithSaveToFavoritesIntent=false;
		
		public WordToAddToFavorites(int id,String translated_word_title,boolean wasActivityOpenedWithSaveToFavoritesIntent2) {
			
			this.favorite_word_clicked_id=id;
			this.favorite_word_clicked_translated_word_title=translated_word_title;
			this.wasActivityOpenedWithSaveToFavoritesIntent=wasActivityOpenedWithSaveToFavoritesIntent2;
		}
		
		
	}
	
	/**
	 * Returns null unless the intent has extras, the id extra is an Integer and the title extra is
	 * non-null. The title is taken with toString, so any non-null value is accepted, and the flag
	 * is always set to true.
	 */
	public static WordToAddToFavorites ActivityOpenedWithSaveToFavoritesIntent(Activity activity) {
		WordToAddToFavorites result = null;
		Intent intent = activity.getIntent();
		
		if (intent!=null)
		{
			Bundle intentExtras=intent.getExtras();
			
			if (intentExtras !=  null && intentExtras.size() > 0) {
				Object melingoIdObj = intentExtras.get("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID");
				if (melingoIdObj != null && melingoIdObj instanceof Integer) {
					int favorite_word_clicked_id = (Integer)intentExtras
											.get("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID");
					Object melingoTitleObj = intentExtras.get("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE");
					if (melingoTitleObj != null) {
						String favorite_word_clicked_translated_word_title = melingoTitleObj.toString();
						result = new WordToAddToFavorites(favorite_word_clicked_id, favorite_word_clicked_translated_word_title, true); 
					}
				}
			}
		}
		
		
		
		return result;
	}
}
