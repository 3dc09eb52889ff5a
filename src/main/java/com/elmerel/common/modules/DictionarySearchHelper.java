/*
 * Wires an Android SearchView to the dictionary: it attaches searchable info, a hint, a restyled
 * plate, replaced icons and a word-autocomplete suggestions adapter. Submitting text or choosing a
 * suggestion ends in CallDictionaryActivity, which records the query on ApplicationData and opens
 * the dictionary screen with a search intent. Text changes only switch the view's horizontal
 * gravity. The static helpers take the view and context as arguments, so they work without an
 * instance.
 */
package com.elmerel.common.modules;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.adapters.WordsAutocompleteCursorAdapter;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.utilities.Utilities;

import java.lang.reflect.Field;

public class DictionarySearchHelper 
implements SearchView.OnQueryTextListener,SearchView.OnSuggestionListener{

	CursorAdapter _AutoCompleteAdapter;
	SearchView _SearchView;
	Activity _SourceActivity;
	
	static String LOG_TAG = "MySearchView";
	
	public DictionarySearchHelper(Activity pSourceActivity,SearchView pSearchView)
	{
		_SearchView = pSearchView;
		_SourceActivity = pSourceActivity;
		
		// get searchManager from system service
		SearchManager searchManager = (SearchManager) pSourceActivity.getSystemService(Context.SEARCH_SERVICE);
		
		// define search view search info extracted from searchmanager and sourceactivity
		_SearchView.setSearchableInfo(searchManager.getSearchableInfo(pSourceActivity.getComponentName()));
		
		pSourceActivity.getResources().getDrawable(R.drawable.search_view_background);
			
		// set search view hint
		_SearchView.setQueryHint(Html.fromHtml(pSourceActivity.getString(R.string.bar_query_hint)));
		
		// set search view as button, exapandable after click
		_SearchView.setIconifiedByDefault(true);
		
		// clear animation of hint when search view iconified
		_SearchView.clearAnimation();
		
		// restyle the plate field container
		RemoveSearchPlate();
		
		// replace searchview close icon
		SetSearchViewCloseIcon();
		
		//Replace searchview search icon
		SetSearchViewSearchIcon();
		
		// Suggestions come from the autocomplete API URL through this adapter; getAutoCompleteItem
		// reads the chosen word back from its cursor.
		_AutoCompleteAdapter = new WordsAutocompleteCursorAdapter(pSourceActivity, R.layout.list_item_autocomplete,ConstsCommon.AUTOCOMPLETE_API_URL,null);
		
  		_SearchView.setSuggestionsAdapter(_AutoCompleteAdapter);
  		_SearchView.setOnSuggestionListener(this);
		// SearchView keeps a single query listener, so the anonymous listener installed by
		// setOnQueryTextListener just after replaces this one; typed queries go through it, while
		// onQueryTextSubmit here still serves suggestion clicks.
		_SearchView.setOnQueryTextListener(this);
		
		setOnQueryTextListener();
		
	}
	
	private void setOnQueryTextListener() {
		_SearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {

				return CallDictionaryActivity(query,_SearchView,_SourceActivity);
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				
				  // Gravity goes left only when the text is exactly one letter or whitespace
				  // character; for example "a" goes left, while "ab", "5" and the empty string go
				  // right.
				  if(newText.length() == 1 && newText.matches("[a-zA-Z\\s]+\\.?")){
				        
					  	_SearchView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				      }
				      else{
				        
				    	  	_SearchView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);  
				      }
				
				return true;
			}
		});
	}
	
	private void RemoveSearchPlate() {
		
		// restyling the plate field container - for search icon
		int id = _SearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		
		View searchPlate = _SearchView.findViewById(id);
		
		if (searchPlate != null) {
			
			searchPlate.setBackgroundColor(Color.WHITE);
			
			int searchTextId = searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			TextView searchText = (TextView) searchPlate.findViewById(searchTextId);

			if (searchText != null) {
				searchText.setTextColor(_SourceActivity.getResources().getColor(R.color.application_base_color));
				
				// fix layout problem with hint and close button
				searchText.setPadding(5,0,5,0);
			}
		}
		
	}

	
	private void SetSearchViewCloseIcon()
	{
	   try 
	   {
		   
		   Class<SearchView> searchViewClass = SearchView.class;
		   Field xl;
           // Reads SearchView's private close-button field through reflection; if the field is
           // missing or of another type, the exception is logged and the default icon stays.
           xl = searchViewClass.getDeclaredField("mCloseButton");
           xl.setAccessible(true);
           ImageView v = (ImageView) xl.get(_SearchView);
           LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
           lp.leftMargin = 0;
           v.setLayoutParams(lp);
           
           // Pixel padding of 5 left, 5 top, 12 right and 0 bottom around the replacement close
           // image.
           v.setPadding(5, 5, 12, 0);
           
           v.setImageResource(R.drawable.search_view_x_button);
           
	   }
	   catch (Exception exh) {Log.e(LOG_TAG, "[SetSearchViewCloseIcon] exception=" + exh.toString());}

	}
	
	private void SetSearchViewSearchIcon()
	{
	   try 
	   {
		   
		   Class<SearchView> searchViewClass = SearchView.class;
		   Field xl;
           xl = searchViewClass.getDeclaredField("mSearchButton");
           xl.setAccessible(true);
           ImageView v = (ImageView) xl.get(_SearchView);
           LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
           lp.leftMargin = 0;
           v.setLayoutParams(lp);
           
           v.setImageResource(R.drawable.search_view_magnifing_glass);
	   }
	   catch (Exception exh) {Log.e(LOG_TAG, "[SetSearchViewSearchIcon] exception=" + exh.toString());}
	}


	
	
	@Override
	public boolean onSuggestionSelect(int position) {
		// Returning false leaves suggestion highlighting to SearchView's default handling.
		return false;
	}
	
	
	@Override
	public boolean onSuggestionClick(int position) 
	{
		boolean result=false;
		
		if(this==null) return result;
		
		// The autocomplete event is logged before the word is read, whether or not a word is then
		// found.
		GoogleAnalyticsHelper.GAAction = GoogleAnalyticsHelper.AnalyticsAction.DictionaryAction;
		GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.DictionaryAutocomplete);
		
		CursorAdapter suggestionsAdapter = _SearchView.getSuggestionsAdapter();
		
		
		// Gets the text "null" when no word can be read; then nothing is submitted and false is
		// returned.
		String query = getAutoCompleteItem(position, suggestionsAdapter );
		if (query != "null")
		{
			onQueryTextSubmit(query);
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) 
	{
		return CallDictionaryActivity(query,_SearchView,_SourceActivity);
	}

	/**
	 * Yields column 1 of the suggestion cursor at the given position, or the text "null" when the
	 * position is at or past the adapter count or the item is not a MatrixCursor; with 3
	 * suggestions, position 3 gives "null".
	 */
	public static String getAutoCompleteItem(int position,CursorAdapter suggestionsAdapter)
	{
		// get the query text value of the autocomplete item clicked
		// get the suggestion item result - actually word string text
		String result = "null";
		if (suggestionsAdapter.getCount() > position)
		{
			Object suggestionResult = suggestionsAdapter.getItem(position);
			
			if(suggestionResult instanceof MatrixCursor)
			{
				result = ((MatrixCursor) suggestionResult).getString(1);
			}
		}
		
		return result;
	}
	
	public static boolean CallDictionaryActivity(String query,View holder,Context context)
	{
		
		boolean result = false;
		
		try
		{
			holder.clearFocus();
			Utilities.HideKeyboard(context);

			// The dictionary screen is addressed by class name; any failure here or in
			// startActivity is caught below and makes the method return false.
			Intent intentToOpenDictionaryActivity = Utilities.GetIntentHelper(context,"com.elmerel.dictionary.activities.DictionaryActivity", true);
			
			intentToOpenDictionaryActivity.setAction(Intent.ACTION_SEARCH);
			
			ApplicationData.getInstance().currentDictionrySearch = query;
			
			context.startActivity(intentToOpenDictionaryActivity.putExtra(SearchManager.QUERY, query));
			
			result = true;
		}
		catch (Exception exh) {Log.e(LOG_TAG, "[CallDictionaryActivity] exception=" + exh.toString());}
		
		return result;
		
	}	
	
	@Override
	public boolean onQueryTextChange(String newText) {
		
	      // Same gravity rule as the anonymous listener in setOnQueryTextListener; returning true
	      // marks the change as handled.
	      if(newText.length() == 1 && newText.matches("[a-zA-Z\\s]+\\.?")){
	        
	    	  
	    	  _SearchView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);  
	      }
	      else{
	        
	    	  _SearchView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);  
	      }
		
		return true;
	}


}
