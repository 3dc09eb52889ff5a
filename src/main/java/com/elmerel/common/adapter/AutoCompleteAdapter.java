/*
 * Supplies search-box suggestions by sending the typed term to a web service and turning its JSON
 * reply into rows of a cursor. The constructor installs queryProvider as the filter, so each
 * filter run calls fetchSuggestions. fetchSuggestions returns the primary list and leaves a
 * secondary list in the secondaryResults field, which runQuery reads straight after the call. Each
 * row carries an "l1" or "l2" tag in its third column, and bindView uses that tag to pick a side
 * of the row layout, a font text and a colour. Fonts and colours are cached in static fields that
 * every instance shares.
 */
package com.elmerel.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.models.SpecialCharsTextView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom adapter for handling API requests made for auto-complete suggestions.
 * Also contains the static view holder class used in this Adapter.
 */
public class AutoCompleteAdapter extends CursorAdapter {

	private static final String TAG = "AutoCompleteAdapter";
	/**
	 * "null" and -999 mark the cached font strings and colours as not yet loaded; the constructor
	 * fills each one that still holds its marker, and later instances reuse the loaded value.
	 */
	private static String l1Font = "null";
	private static String l2Font = "null";
	private static int l1IconBackground = -999;
	private static int l2IconBackground = -999;
	private Context context;
	/**
	 * runQuery puts the row id in column 0, the suggestion text in column 1 and the "l1"/"l2" tag
	 * in column 2, and leaves column 3 empty.
	 */
	private static String[] columnNames = new String[] { "_id",
			"suggest_text_1", "suggest_icon_2", "suggest_icon_1" };

	/**
	 * fetchSuggestions appends the URI-encoded term directly to this prefix, so the prefix must
	 * already end where the term belongs.
	 */
	private String baseUrl = "";
	/**
	 * Set by fetchSuggestions as a side effect and read by runQuery right after that call; it gets
	 * a new list on the skip path and on each reply that parses.
	 */
	private ArrayList<String> secondaryResults;
	private String resultsKey = "Results";
	private String resultsL2Key = "ResultsL2";
	private String statusKey = "Status";
	private String statusL2Key = "StatusL2";
	private String successValue = "Success";
	private String l1Type = "l1";
	private String l2Type = "l2";
	/**
	 * The term from the previous call to fetchSuggestions, kept to detect when one character has
	 * been deleted.
	 */
	private String lastQuery = "";

	public AutoCompleteAdapter(Context context,
							   int layout,
							   String baseUrl,
							   Cursor cursor) {
		super(context, cursor, false);
		this.baseUrl = baseUrl;
		this.context = context;

		// preload common icon values
		if(l1IconBackground == -999) {
			l1IconBackground = context.getResources().getColor(R.color.autocomplete_icon_bg_l1);
		}
		if(l2IconBackground == -999) {
			l2IconBackground = context.getResources().getColor(R.color.autocomplete_icon_bg_l2);
		}
		if(l1Font == "null") {
			l1Font = context.getResources().getString(R.string.britannica_font_autocomplete_l1);
		}
		if(l2Font == "null") {
			l2Font = context.getResources().getString(R.string.britannica_font_autocomplete_l2);
		}
		
		// From here on, each filter run goes through queryProvider.
		setFilterQueryProvider(queryProvider);
	}

	private static class AutoCompleteViewHolder {

		public TextView titleView;
		public SpecialCharsTextView iconView;
		private int viewType = 0;

		/**
		 * Fills the holder for one of two pairs of views: Gravity.LEFT selects the main word and
		 * icon, and any other value selects the right-language pair. The unused pair is hidden and
		 * the chosen pair is made visible, because a recycled row may have shown the other pair
		 * before. The holder is stored as the view's tag so later binds can fetch it.
		 */
		public static AutoCompleteViewHolder bindHolder(int newViewType, View view) {
			AutoCompleteViewHolder holder = (AutoCompleteViewHolder)view.getTag();

			if(holder == null) {
				holder = new AutoCompleteViewHolder();
			} else if(newViewType == holder.viewType) {
				return holder;
			}

			if(newViewType == Gravity.LEFT){
				holder.titleView = (TextView)view.findViewById(R.id.txtAutocompleteWord);
				holder.iconView = (SpecialCharsTextView)view.findViewById(R.id.IconAutoComplete);

				TextView tv = (TextView)view.findViewById(R.id.txtAutocompleteWordRightLang);
				tv.setVisibility(View.GONE);
				SpecialCharsTextView icon = (SpecialCharsTextView)view.findViewById(R.id.IconAutoCompleteRightLang);
				icon.setVisibility(View.GONE);
			} else {
				holder.titleView = (TextView)view.findViewById(R.id.txtAutocompleteWordRightLang);
				holder.iconView = (SpecialCharsTextView)view.findViewById(R.id.IconAutoCompleteRightLang);

				TextView tv = (TextView)view.findViewById(R.id.txtAutocompleteWord);
				tv.setVisibility(View.GONE);
				SpecialCharsTextView icon = (SpecialCharsTextView)view.findViewById(R.id.IconAutoComplete);
				icon.setVisibility(View.GONE);
			}
			holder.titleView.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.VISIBLE);

			view.setTag(holder);

			return holder;
		}
	}

	private ArrayList<String> fetchSuggestions(String searchString) {
		HttpURLConnection urlConnection = null;
		ArrayList<String> resultList = null;

		try {
			StringBuilder stringbuilder = new StringBuilder();
		 	// Skips the request when the term is null or empty, or equals lastQuery minus its last
		 	// character. For example, after "cats", typing "cat" returns an empty list. lastQuery
		 	// is updated on both paths. secondaryResults is reset to an empty list here, so no
		 	// earlier L2 list is shown.
		 	if (Utilities.isNullOrEmpty(searchString)
		 			|| (lastQuery.length() != 0 
		 			&& lastQuery.substring(0,lastQuery.length()-1).equals(searchString))) {
				// if the current term is the last queried term without its
				// last character, the term was shortened by a backspace;
				// in that case or if the search term is null or empty
				// populate empty resultList
				resultList = new ArrayList<String>();
				secondaryResults = new ArrayList<String>();
				lastQuery = searchString;

				return resultList;
			}
			// The term is recorded before the request, so the next call compares against it even
			// if this request fails.
			lastQuery = searchString;

			StringBuilder sb = new StringBuilder(baseUrl)
								.append(Uri.encode(searchString));
			URL url = new URL(sb.toString());
			urlConnection = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

			char buffer[] = new char[1024];
			int read = 0;
			// Reads the body in chunks of up to 1024 characters until the end of the stream,
			// appending only the count read each time so stale characters from an earlier chunk
			// are not copied.
			while ((read = in.read(buffer)) != -1) {
				stringbuilder.append(buffer, 0, read);
			}

			if(urlConnection!= null) {
				urlConnection.disconnect();
			}

			try {
				JSONObject jObject = new JSONObject(stringbuilder.toString());
				JSONArray jsonArray = jObject.getJSONArray(resultsKey);
				resultList = new ArrayList<String>(jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					resultList.add(jsonArray.getString(i));
				}

				// If the "StatusL2" key is missing, getString throws and the catch below logs the
				// error, while the primary list filled so far is still returned.
				String statusString = jObject.getString(statusL2Key);
				if (!Utilities.isNullOrNullString(statusString) &&
					statusString.equals(successValue)) {
					jsonArray = jObject.getJSONArray(resultsL2Key);
					secondaryResults = new ArrayList<String>(jsonArray.length());
					for (int i = 0; i < jsonArray.length(); i++) {
						secondaryResults.add(jsonArray.getString(i));
					}
				} else {
					secondaryResults = new ArrayList<String>();
				}
			} catch (JSONException e) {
				Log.e(TAG, "[autocomplete]Cannot process JSON results", e);
			}

		} catch (MalformedURLException e) {
			Log.e(TAG, "[autocomplete]Error processing Words API URL", e);

			// URL and network failures return null, not an empty list; runQuery treats null like
			// an empty primary list when the secondary list is also empty.
			return null;
		} catch (IOException e) {
			Log.e(TAG, "[autocomplete]Error connecting to Words API", e);

			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		
		return resultList;
	}

	FilterQueryProvider queryProvider = new FilterQueryProvider() {
		@Override
		public Cursor runQuery (CharSequence term) {
			try {
				MatrixCursor matrix = new MatrixCursor(columnNames);
				// Column index for the l1/l2 tag, the same index that bindView reads with
				// cursor.getString(2).
				final int typeIndex = 2;

				if (term != null) {
					ArrayList<String> prim = fetchSuggestions(term.toString());
					ArrayList<String> sec = secondaryResults;
					// With no results of either kind, an empty cursor is returned rather than
					// null.
					if ((prim == null || prim.isEmpty())
						&& sec.isEmpty()) {
						return matrix;
					}

					String[] row = new String[4];
					// Ids continue across both loops: with 3 primary and 2 secondary results, the
					// primary rows get ids 0 to 2 tagged "l1" and the secondary rows get 3 and 4
					// tagged "l2".
					int count = 0;

					for (String str : prim) {
						row[0] = Integer.toString(count);
						row[1] = str;
						row[typeIndex] = l1Type;
						matrix.addRow(row);
						count++;
					}

					for (String str : sec) {
						row[0] = Integer.toString(count);
						row[1] = str;
						row[typeIndex] = l2Type;
						matrix.addRow(row);
						count++;
					}
					prim.addAll(sec);
				} else {
					// A null term yields no cursor; the unused matrix is closed first.
					matrix.close();
					return null;
				}

				return matrix;
			} catch(Exception e) {
				Log.e(TAG, "[runQueryOnBackgroundThread]" + e.toString());
			}

			return null;
		}
	};

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int gravity;
		String font = l1Font;
		int backgroundColor = l1IconBackground;

		// The tag in column 2 decides the layout side: "l1" rows go left with the l1 font and
		// colour, and every other row uses the configured non-English gravity with the l2 values.
		if (cursor.getString(2).equals(l1Type)) {
			gravity = Gravity.LEFT;
		} else {
			gravity = AppConstants.nonEnglishWordsGravity;
			font = l2Font;
			backgroundColor = l2IconBackground;
		}

		AutoCompleteViewHolder holder = AutoCompleteViewHolder.bindHolder(gravity, view);

		// Under the new design flag, the icon shows the font resource string as its text, coloured
		// with the cached colour; otherwise the icon keeps its layout text.
		if (AppConstants.isNewDesign) {
			holder.iconView.setText(font);
			holder.iconView.setTextColor(backgroundColor);
		}
		holder.titleView.setText(cursor.getString(1));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing false applies the parent's layout params without attaching the row, because the
		// list adds the row itself.
		return layoutInflater.inflate(R.layout.list_item_autocomplete, parent, false);
	}

}
