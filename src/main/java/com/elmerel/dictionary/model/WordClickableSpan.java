/*
 * Makes a word inside text clickable. Tapping it logs the word, may send an analytics event,
 * stores it as the current dictionary search and then starts a lookup. The lookup runs inside
 * DictionaryActivity when the span's context is one, and through SearchViewHelper otherwise. The
 * span also draws the word without an underline, in a color taken from resources.
 */
package com.elmerel.dictionary.model;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.SearchViewHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.activities.DictionaryActivity;

public class WordClickableSpan extends ClickableSpan {
   protected String _clicked;
   protected String _type;
   Context _context;
   String _languageToRemove;


    /**
     * A null type turns off the analytics event in sendGoogleAnalyticsEvent.
     */
    public WordClickableSpan( String s, Context context, String type, String languageToRemove ) {
       this(s, context);
       _type = type;
       _languageToRemove = languageToRemove;
    }
    
    /**
     * The defaults are an empty type, so the analytics event is still sent but with no suffix, and
     * languageToRemove "L2".
     */
    public WordClickableSpan( String s, Context context) {
        super();
        _clicked = s;
        _context = context;
        _type = "";
        _languageToRemove = "L2";
    }
    

   @Override
   public void onClick(View widget) {
	   Log.d("[MyClickableSpan]", "clicked on the word '" + _clicked + "'");

       sendGoogleAnalyticsEvent();

       ApplicationData.getInstance().currentDictionrySearch = _clicked;
       // Only a DictionaryActivity receives the languageToRemove value; any other context gets a
       // generic lookup tagged "usagenotes".
       if (_context instanceof DictionaryActivity)
           ((DictionaryActivity)_context).searchFromSuggestion(_clicked, true, true, _languageToRemove);
       else
         SearchViewHelper.callDictionary(_clicked, widget, _context, "usagenotes");
       
   }

    protected void sendGoogleAnalyticsEvent() {
        if( _type != null ) {
            Analytics.category = Analytics.ScreenNames.dictionary;
            Analytics.action = Analytics.ActionNames.dictionaryReverseSearch+_type;
            Analytics.sendEvent(Analytics.EventNames.dictionaryReverseTranslate + _clicked);
            SharedPrefs.incrementReverseTranslateTip();
        }
    }

   @Override
   public void updateDrawState(TextPaint ds) {
      ds.setUnderlineText(false);
      ds.setColor(_context.getResources().getColor(R.color.clickable_word_color));
   }

}
