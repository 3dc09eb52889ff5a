/*
 * Configures a SearchView on a BaseDrawerActivity: searchable info, hint, styling through
 * framework view ids and reflection on private SearchView fields, and an AutoCompleteAdapter built
 * with the autocomplete URL. Submitting a query or clicking a suggestion goes through
 * callDictionary. callDictionary stores the term in ApplicationData and starts DictionaryActivity,
 * looked up by class name, with an ACTION_SEARCH intent. The constructor registers this object as
 * the query listener, and setupQueryListener then replaces it with an anonymous listener that
 * behaves the same way. This object remains the suggestion listener.
 */
package com.elmerel.common.modules;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.elmerel.common.Resources2;
import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.adapter.AutoCompleteAdapter;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.tabs.Utilities;

import java.lang.reflect.Field;

/*
 * Sets up our SearchView: its styling, the autocomplete
 * suggestions and the query and suggestion listeners.
 */
public class SearchViewHelper  implements  SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
	SearchView searchView;
	BaseDrawerActivity activity;

    static String TAG = "MySearchView";
    CursorAdapter suggestionsAdapter;
    
    public SearchViewHelper(BaseDrawerActivity activity, SearchView searchView) {
    	this.searchView = searchView;
    	this.activity = activity;
    	
    	
    	
    	SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
    	this.searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
    	activity.getResources().getDrawable(Resources2.drawable.search_view_background);
    	
    	this.searchView.setQueryHint(Html.fromHtml(activity.getString(Resources2.PrefKeys.bar_query_hint)));
    	this.searchView.setIconifiedByDefault(true);
    	this.searchView.clearAnimation();
    	this.searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    	this.styleSearchPlate();
    	this.setCloseIcon();
    	this.setSearchIcon();
    	
    	
    	suggestionsAdapter = new AutoCompleteAdapter(activity, Resources2.layout.list_item_autocomplete, AppConstants.autocompleteUrl, null);
		searchView.setSuggestionsAdapter(suggestionsAdapter);
    	
    	searchView.setOnSuggestionListener(this);
    	searchView.setOnQueryTextListener(this);

    	
    	// This must come after setOnQueryTextListener(this), because it replaces that listener
    	// with its own.
    	setupQueryListener();  	
    }
    
    /**
     * CursorAdapter.getItem moves the cursor to the given row and returns it, so column 1 is read
     * from that row. With getCount 5 and position 5, or an item that is not a MatrixCursor, the
     * method returns the string "null".
     */
    public static String getSuggestionText(int position, CursorAdapter suggestionsAdapter) {
    	if(suggestionsAdapter.getCount() > position) {
    		Object newItem = suggestionsAdapter.getItem(position);
    		if(newItem instanceof MatrixCursor) {
    		    MatrixCursor cursor = (MatrixCursor) newItem;
    		    return cursor.getString(1);	
    		}
    	}
    	// The text "null" marks no suggestion, and onSuggestionClick tests for it.
    	return "null";
    }

    private void setupQueryListener() {
    	
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
             
            @Override
            public boolean onQueryTextChange(String newText) {
                
            	// A single letter or whitespace character aligns the text left; anything else
            	// aligns it right, for example "a" goes left while "ab", "1" or "" go right.
            	if(newText.length() == 1 && newText.matches("[a-zA-Z\\s]+\\.?")) {
                	searchView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            	}
                else {
                	searchView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
                return true;
            }

			@Override
			public boolean onQueryTextSubmit(String query) {
				 // A false result, after a failed launch, leaves the submit to the SearchView's
				 // default handling.
				 return callDictionary(query, searchView, activity, null);
			}
        };
        searchView.setOnQueryTextListener(queryTextListener);
    }
    
	/**
	 * Focus is cleared and the keyboard hidden before the launch. The term is stored in
	 * ApplicationData as well as in the QUERY extra. caller tags the source: "autocomplete" for
	 * suggestion clicks and null for typed queries. Any exception along the way is logged and
	 * gives false.
	 */
	public static boolean callDictionary(String from, View searchView, Context context, String caller) {
		boolean result = false;
		try {
			searchView.clearFocus();
			Utilities.hideSoftKeyboard(context);
			
			// The activity is named as a string, so this class needs no compile-time reference to
			// it.
			Intent intent = Utilities.createIntentForClassName(context, "com.elmerel.dictionary.activities.DictionaryActivity", true);
			intent.setAction(Intent.ACTION_SEARCH);
			ApplicationData.getInstance().currentDictionrySearch = from;
			// The screen name is updated only when the context is a BaseDrawerActivity; other
			// contexts skip it.
			if (context instanceof BaseDrawerActivity)
				BaseDrawerActivity.updateScreenName((BaseDrawerActivity) context);
			context.startActivity(intent.putExtra(SearchManager.QUERY, from).putExtra("caller", caller));
			result = true;
		} catch (Exception ex) {
			Log.e(TAG, "[CallDictionaryActivity] exception=" + ex.toString());
		}
		
		return result;
	}

    
    private void styleSearchPlate() {
    	// get the search plate and its text view
    	int id = this.searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
    	View view = searchView.findViewById(id);
        if (view != null) {
        	view.setBackgroundColor(Color.WHITE);
	        int resID = view.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
	        TextView searchText = (TextView) view.findViewById(resID);
	        if (searchText != null) {
	        	searchText.setTextColor(this.activity.getResources().getColor(Resources2.color.application_base_color));
	        	searchText.setPadding(5, 0, 5, 0);
	        }
	        
        }
    }

    private void setCloseIcon() {
        try {
            // The close button is read through reflection on a private field; if the field is
            // missing on the running platform, the exception is logged and the icon keeps its
            // default look.
            Field searchField = SearchView.class.getDeclaredField("mCloseButton");
            searchField.setAccessible(true);
            ImageView closeBtn = (ImageView) searchField.get(this.searchView);
          
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = 0;
            closeBtn.setLayoutParams(params);
            closeBtn.setPadding(5, 5, 12, 0);
            closeBtn.setImageResource(Resources2.drawable.search_view_x_button);
        } catch (Exception ex) {
            Log.e(TAG, "[SetSearchViewCloseIcon] exception=" + ex.toString());
        }
    }
    
    private void setSearchIcon() {
        try {
            // The same reflective lookup is used for the search button, with the same logged
            // fallback when the field is absent.
            Field searchField = SearchView.class.getDeclaredField("mSearchButton");
            searchField.setAccessible(true);
            ImageView searchImage = (ImageView) searchField.get(this.searchView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = 0;
			searchImage.setLayoutParams(params);
			searchImage.setImageResource(Resources2.drawable.search_view_magnifing_glass);    		

        } catch (Exception ex) {
        	Log.e(TAG, "[SetSearchViewSearchIcon] exception=" + ex.toString());
        }
    }
    
    @Override
    public boolean onQueryTextChange(String newText) {
        
    	// This applies the same single-letter gravity rule as the listener in setupQueryListener.
    	if(newText.length() == 1 && newText.matches("[a-zA-Z\\s]+\\.?"))
    		this.searchView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	else
    		this.searchView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        return true;	
    }

	@Override
	public boolean onQueryTextSubmit(String searchString) {
		 return callDictionary(searchString, searchView, this.activity, null);
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		// Returning false leaves suggestion selection, such as keyboard navigation, to the
		// SearchView.
		return false;
	}

	
	@Override
	public boolean onSuggestionClick(int position) {
    	boolean result = false;
		if (this != null) {
		    // This reads from the adapter currently set on the SearchView, not from the
		    // suggestionsAdapter field.
		    String selectSearch = SearchViewHelper.getSuggestionText(position, this.searchView.getSuggestionsAdapter());
			// Reference comparison works because getSuggestionText returns the interned "null"
			// literal; a suggestion whose text is "null" comes from the cursor as a separate
			// object and is still dispatched.
			if (selectSearch != "null"){
				callDictionary(selectSearch, this.searchView, this.activity, "autocomplete");
				result = true;
			}
	    }
		
		// True consumes the click; false, when there was nothing to dispatch, leaves the click to
		// the SearchView's default handling.
		return result;
	}
   
}
