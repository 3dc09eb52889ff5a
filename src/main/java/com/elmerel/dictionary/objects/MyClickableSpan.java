/*
 * Makes a word inside translation text clickable. A click records an analytics event, increments
 * the reverse-translate tip counter, then starts a new dictionary search for that word with
 * REMOVE_RESULT_L2. The word is drawn in a resource colour without an underline.
 */
package com.elmerel.dictionary.objects;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.activities.DictionaryActivity;
import com.elmerel.dictionary.consts.ConstsDictionary;

public class MyClickableSpan extends ClickableSpan{	
	
	String _clicked; 
	  Context _context;
	  String _reverseType;

	  /**
	   * Private, so it is reached only through the public constructor, which then overwrites the
	   * empty reverse type.
	   */
	  private MyClickableSpan(String string,Context c) {    
	    _clicked = string;
	    _context = c;
	    this._reverseType = "";
	  }
	  
	  public MyClickableSpan(String string,Context c , String pReverseType) {
		this(string,c);
		this._reverseType = pReverseType;
	}
	
	  @Override
	  public void onClick(View tv) { 
		Log.d("[MyClickableSpan]", "clicked on the word '" + _clicked + "'");
		
		GoogleAnalyticsHelper.GACategory = GoogleAnalyticsHelper.AnalyticsCategory.Dictionary;
		// Category and action are written to shared static fields before sendLabelEvent, which
		// takes only the label. A null reverse type is appended as the text "null".
		GoogleAnalyticsHelper.GAAction = GoogleAnalyticsHelper.AnalyticsAction.DictionaryReverseSearch + _reverseType;
		GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.DictionaryReverseTranslate + _clicked);
		
		// The cast on the following line throws ClassCastException unless the span was built with
		// a DictionaryActivity context.
		SharedPrefs.incrementReverseTranslateTip();
		
		((DictionaryActivity)_context).searchFromDictioanry(_clicked, ConstsDictionary.REMOVE_RESULT_L2);	//Double translate user clicked on a word in the translation.

	  }
	  
	  /**
	   * Does not call super, so only the underline and colour set below apply.
	   */
	  @Override
	  public void updateDrawState(TextPaint ds) {
		  ds.setUnderlineText(false); // set to false to remove underline
		  ds.setColor(_context.getResources().getColor(R.color.clickable_word_color));
	  }
 }
