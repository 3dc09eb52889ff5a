/*
 * Makes a text view behave as a share button for one word, once registerListeners has attached it
 * as both click and touch listener. Touches dim the text while pressed and restore the theme color
 * on cancel, or one second after release. A click logs an analytics event, then starts a share
 * intent whose body carries the URL-encoded word and whose subject carries the plain trimmed word.
 */
package com.elmerel.dictionary.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.utilities.Utilities;
import com.elmerel.dictionary.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareWordBtn implements View.OnClickListener, View.OnTouchListener
{
	private Context _Context;
	private SpecialCharsTextView _View;
	private String _Word;
	private String _Category;
	
	public ShareWordBtn(Context context, SpecialCharsTextView view, String word, String category)
	{
		_Context = context;
		_View = view;
		_Word = word;
		_Category = category;
	}
	
	public void registerListeners()
	{
		_View.setOnClickListener(this);
		_View.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// pressed state color is set explicitly and restored after release
		switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	((TextView)v).setTextColor(0xffe0e0e0);
	    	break;
	    case MotionEvent.ACTION_CANCEL:{
	    	((TextView)v).setTextColor(_Context.getResources().getColor(R.color.generic_app_theme_color));
	    	break;
	    }
	    case MotionEvent.ACTION_UP:{
	    	v.postDelayed(new Runnable() {
	    		
	    		@Override
	    		public void run() {
	    			if(_View != null)
	    				_View.setTextColor(_Context.getResources().getColor(R.color.generic_app_theme_color));	    			
	    		}
			}, 1000);
	    	
	        break;
	    }
		}
	    // Returning false leaves the touch unconsumed, so the view still delivers the click to
	    // onClick.
	    return false;
	}

	@Override
	public void onClick(View v) {
		GoogleAnalyticsHelper.sendEvent(_Category,"ShareWordAction",_Word);
		
		try
		{			
			// URLEncoder turns spaces into "+", so they are swapped for "%20": "ice cream" becomes
			// "ice%20cream".
			String shareSiteBody = _Context.getString(R.string.word_share_body,URLEncoder.encode(_Word.trim(),"UTF-8").replace("+", "%20"));			
			String shareSiteSubject = _Context.getString(R.string.word_share_subject,_Word.trim());

			_Context.startActivity(Utilities.getSharedIntent(shareSiteBody,shareSiteSubject));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}	
}
