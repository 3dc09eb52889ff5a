/*
 * Shows one word list as a card inside a pager page. onCreateView inflates one of three layouts
 * and builds a matching card controller: a personal card for private lists, a high score card for
 * grammar lists, and a lockable card otherwise. setModel repeats the same choice when the model
 * object changes, so the two branches must stay in step. The model and position are written to the
 * saved state as Gson JSON and read back in onCreateView, and onResume asks the controller to bind
 * its views.
 */
package com.weltevex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmerel.common.models.WordListsMetaDataModel;
import com.weltevex.utils.QuizFeedbackHelper;
import com.weltevex.resources.AppResources;
import com.weltevex.views.HighScoreCardView;
import com.weltevex.views.LockableWordListCard;
import com.weltevex.views.PersonalWordListCard;
import com.weltevex.views.WordListCardHolder;
import com.weltevex.views.WordListMetaDataView;
import com.google.gson.Gson;

public class WordListItemFragment extends Fragment {
	private WordListsMetaDataModel model;
	private View itemView;
	/**
	 * Set only in onCreateView or setModel, so setOffset and onResume need one of these to have
	 * run first.
	 */
	public WordListCardHolder controller;
	private WordListMetaDataView callback;
	public int position;
	
private static final String STATE_WORD_LIST_ITEM_MODEL = "STATE_WORD_LIST_ITEM_MODEL";
private static final String STATE_WORD_LIST_ITEM_CURRENT_POSTION = "STATE_WORD_LIST_ITEM_CURRENT_POSTION";
	
	public WordListItemFragment(WordListsMetaDataModel model, int position, WordListMetaDataView callback) {
		super();
		this.model = model;
        this.position = position;
        this.callback = callback;
	}

	/**
	 * For example, offset 0.5 gives a scale of 0.2 * 0.5 + 0.8 = 0.9.
	 */
	public void setOffset(float offset) {
	    controller.onOffsetChanged(offset);
	    // scale goes from 0.8 at offset 0 to 1.0 at offset 1
	    controller.setScale(0.2f * offset + 0.8f);
	}
	
	/**
	 * Used when the system recreates the fragment; model and position then come from the saved
	 * state, while callback is not saved and stays unset.
	 */
	public WordListItemFragment(){
		
	}
	
	public void setModel(WordListsMetaDataModel model) {
		// Compares by reference, so an equal but separate model object still rebuilds the card.
		if (this.model != model) {
        this.model = model;
        if (this.model.isPrivateList())
        	controller = new PersonalWordListCard(itemView, this.model, getActivity(), callback);
        else if ( QuizFeedbackHelper.isGrammarList(this.model.type)) {
        	controller = new HighScoreCardView(itemView, this.model, getActivity(), callback);
        } else
		controller = new LockableWordListCard(this.model.isLocked, itemView, this.model, getActivity(), callback, position);
		}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Saved state overrides the model and position given to the constructor.
		if (savedInstanceState != null) {
			
			Gson gson = new Gson();
	        String modelJSON = savedInstanceState.getString(STATE_WORD_LIST_ITEM_MODEL);
	        model = gson.fromJson(modelJSON, WordListsMetaDataModel.class);
			
			position = savedInstanceState.getInt(STATE_WORD_LIST_ITEM_CURRENT_POSTION);
		}
		
		if ( model.isPrivateList()) {
        	itemView = inflater.inflate(AppResources.layout.word_lists_meta_data_pager_item_personal, container, false);
    		controller = new PersonalWordListCard(itemView, model, getActivity(), callback);
        }
		else if ( QuizFeedbackHelper.isGrammarList(model.type)) {
			itemView = inflater.inflate(AppResources.layout.word_lists_meta_data_item_quiz, container, false);
			controller = new HighScoreCardView(itemView, model, getActivity(), callback);
		}
        else
        {
        	itemView = inflater.inflate( AppResources.layout.word_lists_meta_data_pager_item, container, false);
    		controller = new LockableWordListCard(model.isLocked, itemView, model, getActivity(), callback, position);
        }
		
		super.onCreateView(inflater, container, savedInstanceState);
		// Pages after the first start at offset 0, which scales them to 0.8.
		if (position > 0)
			setOffset(0);
		return itemView;
	
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		controller.bind();
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		Gson gson = new Gson();
        String modelJSON = gson.toJson(this.model);
        outState.putString(STATE_WORD_LIST_ITEM_MODEL, modelJSON);
		
		outState.putInt(STATE_WORD_LIST_ITEM_CURRENT_POSTION, this.position);
    }
	
}
