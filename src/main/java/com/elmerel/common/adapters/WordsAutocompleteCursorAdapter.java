/*
 * Supplies search-field suggestions fetched from a remote word service that answers with two lists
 * of words. When the adapter's filter calls runQueryOnBackgroundThread, autocomplete downloads and
 * parses JSON for the typed text. The two lists become rows of a MatrixCursor, each tagged "l1" or
 * "l2". getView then reads each row and shows the word and a language icon either on the left or
 * on the other side of one shared row layout. lastInput and resultListL2 carry over from one query
 * to the next. The icon texts and colours are static, so every instance shares them.
 */
package com.elmerel.common.adapters;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.utilities.Utilities;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordsAutocompleteCursorAdapter extends CursorAdapter {

    private static final String LOG_TAG = "AutoCompleteAdapter";
	/**
	 * "null" and -999 are sentinels meaning the resource has not been read yet; the constructor
	 * replaces them once, and later instances reuse the static values.
	 */
	private static String ICON_TEXT_L1="null";
	private static String ICON_TEXT_L2="null";
	private static int IconBgColorL1=-999;
	private static int IconBgColorL2=-999;
	
	private ArrayList<String> resultList;
    private ArrayList<String> resultListL2;
    /**
     * Prefix of the service URL; the URI-encoded input is appended directly, so it must end where
     * the query value begins (for example with "...?q=").
     */
    private String AUTOCOMPLETE_API_BASE ="";

    /**
     * JSON keys expected in the service reply: an L1 word array, an L2 word array, and an L2
     * status that must equal "Success" for the L2 array to be read.
     */
    private String TAG_RESULT_L1="Results";
    private String TAG_RESULT_L2="ResultsL2";
    private String TAG_STATUSL1 = "Status";
    private String TAG_STATUSL2 = "StatusL2";
    private String TAG_SUCCESS = "Success";
    /**
     * Tags written into cursor column 2; getView compares against L1_OUTPUT to choose the row side
     * and icon.
     */
    private String L1_OUTPUT="l1";
    private String L2_OUTPUT="l2";

    /**
     * Column 3 (icon 1) is never filled by runQueryOnBackgroundThread, so it stays null in every
     * row.
     */
    private static String[] cursorColumns = new String[] { ContactsContract.Contacts._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_ICON_2, SearchManager.SUGGEST_COLUMN_ICON_1};

    /**
     * Remembers the previous query text so that autocomplete can detect a single-character
     * deletion.
     */
    private String lastInput ="";

    private Context _Context;
    //Constructor to initialize values
    public WordsAutocompleteCursorAdapter(Context context, int textViewResourceId, String autoCompleteServiceURL, Cursor c) {
        super(context, c, false);
        this.AUTOCOMPLETE_API_BASE=autoCompleteServiceURL;
        this._Context=context;
        if(IconBgColorL1==-999)
        {
            IconBgColorL1 = _Context.getResources().getColor(R.color.autocomplete_icon_bg_l1);
        }
        if(IconBgColorL2==-999)
        {
			IconBgColorL2 = _Context.getResources().getColor(R.color.autocomplete_icon_bg_l2);
        }
        if(ICON_TEXT_L1=="null")
        {
            ICON_TEXT_L1=_Context.getResources().getString(R.string.britannica_font_autocomplete_l1);
        }
        if(ICON_TEXT_L2=="null")
        {
            ICON_TEXT_L2=_Context.getResources().getString(R.string.britannica_font_autocomplete_l2);
        }
    }

    public int getCount() {
        try
        {
            Log.d(LOG_TAG, "[getCount][Trying to get autocomplete list count]");

            // This counts the rows of the current cursor and gives 0 before the first query or
            // after a failed one.
            return super.getCount();
        }
        catch (Exception ex)
        {
            Log.e(LOG_TAG, "[getCount]Error Trying to get autocomplete list count" , ex);
        }
        return 0;
    }

    /**
     * Returns the L1 words for the input and, as a side effect, replaces resultListL2 with the L2
     * words. It returns null if the URL is malformed or the connection fails, and in that case
     * resultListL2 keeps its previous contents.
     */
    private ArrayList<String> autocomplete(String input) {
        ArrayList<String> resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {


            if(Utilities.isStringEmpty(input))
            {
                lastInput = input;
                resultListL2 = new ArrayList<String>();

                // return empty list
                return new ArrayList<String>();

            }
            else if(lastInput.length() != 0)
            {
                // Typing one character and then deleting it sends no request. If the last input
                // was "cats" and the input is now "cat", this returns an empty list, and
                // resultListL2 is cleared as well.
                String beforeLastInput = lastInput.substring(0, lastInput.length() -1);

                // Example: lastInput "cats" and input "cat" match here, so no request is made;
                // lastInput "cat" and input "cats" do not match, so the request proceeds.
                if(beforeLastInput.equals(input))
                {
                    lastInput = input;
                    resultListL2 = new ArrayList<String>();
                    // return empty list
                    return new ArrayList<String>();
                }
            }

            // lastInput is updated before the network call, so it records the text even if the
            // request later fails.
            lastInput = input;

            StringBuilder sb = new StringBuilder(AUTOCOMPLETE_API_BASE);
            sb.append(Uri.encode(input));

            URL url = new URL(sb.toString());

            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads the whole body in 1024-char chunks until end of stream, because the JSON can
            // only be parsed once it is complete.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "[autocomplete]Error processing Words API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e(LOG_TAG, "[autocomplete]Error connecting to Words API", e);
            return resultList;
        } finally {
            // The connection is released on success and on both failure paths.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // If parsing throws, resultList is returned as it stands: null if the reply was not a
        // valid object or lacked the L1 array, or only partly filled if a later element failed.
        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray(TAG_RESULT_L1);

            // Extract the words from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                resultList.add(predsJsonArray.getString(i));

            }

            String strStatus = jsonObj.getString(TAG_STATUSL2);


            // Any status other than the exact string "Success", including a JSON null, yields an
            // empty L2 list rather than keeping the old one.
            if (Utilities.isStringJsonNULL(strStatus)==false && strStatus.equals(TAG_SUCCESS)) {
                predsJsonArray = jsonObj.getJSONArray(TAG_RESULT_L2);

                resultListL2 = new ArrayList<String>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    resultListL2.add(predsJsonArray.getString(i));
                }
            }
            else
            {
                resultListL2 = new ArrayList<String>();
            }

        } catch (JSONException e) {
            Log.e(LOG_TAG, "[autocomplete]Cannot process JSON results", e);
        }

        return resultList;
    }


    //Binds the Autocomplete value/suggestion to textview
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ((TextView) view.findViewById(R.id.txtAutocompleteWord))
                .setText(cursor.getString(1));
        ((SpecialCharsTextView)view.findViewById(R.id.IconAutoComplete)).setText(cursor.getString(2));

    }

    //Create view that defines the suggestions method
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.list_item_autocomplete, parent, false);

        return view;
    }

    //fetch data from API
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // result stays null unless rows were built. A null constraint or a thrown exception
        // therefore returns null, while a query with no words in either list returns the empty
        // open cursor.
        Cursor result = null;
        MatrixCursor cursor = null;
        try {
            cursor = new MatrixCursor(cursorColumns);
            // A single array is reused for every row, on the assumption that addRow copies its
            // values. Index 3 is never assigned.
            String[] temp = new String[4];

            int id = 0;

            if (constraint != null) {
                resultList = autocomplete(constraint.toString());

                if((resultList != null && !resultList.isEmpty()) || !resultListL2.isEmpty())
                {
                    // Ids run on across both lists. Example: L1 ["cat","car"] and L2 ["gato"] give
                    // rows (0, cat, l1), (1, car, l1), (2, gato, l2).
                    for (String item : resultList) {
                        //Add, sort of key value to SELECT STATEMENT
                        temp[0] = Integer.toString(id++); // _id
                        temp[1] = item; // text1
                        temp[2] = L1_OUTPUT; // Icon 2
                        cursor.addRow(temp);
                    }

                    for (String item : resultListL2) {
                        //Add, sort of key value to SELECT STATEMENT
                        temp[0] = Integer.toString(id++); // _id
                        temp[1] = item; // text1
                        temp[2] = L2_OUTPUT; // Icon 2
                        cursor.addRow(temp);
                    }
                    // Appending the L2 words keeps the count of resultList equal to the number of
                    // cursor rows.
                    resultList.addAll(resultListL2);
                    result = cursor;
                }
                else
                {
                    // No suggestions: hand back the empty cursor
                    return cursor;
                }

            }
            // Closes the cursor only when it is not being handed back, so the returned cursor is
            // left for the adapter to manage.
            if (result == null) {
                cursor.close();
            }
        } catch (Exception e){
            Log.e(LOG_TAG, "[runQueryOnBackgroundThread]"+e.toString());
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try
        {
            // Defaults to the L1 icon text and colour; they are switched to the L2 values below
            // for any row whose tag is not "l1".
            String SelectedText = ICON_TEXT_L1;
            int SelectedColor = IconBgColorL1;

            View v = convertView;

            if (v == null) {

                LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.list_item_autocomplete, parent, false);

            }

            // getItem on a CursorAdapter moves the current cursor to the position and returns it,
            // so the getString calls below read that row.
            Cursor objActivitylistItem = (Cursor) getItem(position);

            HolderAutoCompleteItem _HolderAutoCompleteLeft=null;

            if(objActivitylistItem.getString(2).equals(L1_OUTPUT)) {
                _HolderAutoCompleteLeft = HolderAutoCompleteItem.getAutoCompleteItem(Gravity.LEFT, v);
            }
            else {
                _HolderAutoCompleteLeft = HolderAutoCompleteItem.getAutoCompleteItem(ConstsCommon.NON_ENGLISH_WORDS_GRAVITY, v);
                SelectedText=ICON_TEXT_L2;
                SelectedColor=IconBgColorL2;
            }

            // The language icon's text and colour are set only in the new design; otherwise the
            // icon keeps whatever the layout or a recycled row already holds.
            if(ConstsCommon.IS_NEW_DESIGN)
            {
                _HolderAutoCompleteLeft.IconLang.setText(SelectedText);
                _HolderAutoCompleteLeft.IconLang.setTextColor(SelectedColor);
            }

            _HolderAutoCompleteLeft.txtWord.setText(objActivitylistItem.getString(1));

            return v;
        }
        catch (Exception ex)
        {
            Log.e(LOG_TAG, "[getView]"+ex.toString());
        }

        // If an exception occurs, convertView is returned, or an empty view when no view was
        // recycled.
        return convertView != null ? convertView : new View(_Context);


    }

    /**
     * Caches the two views that show a row's word and icon, stored in the row's tag along with the
     * side (gravity) they belong to.
     */
    private static class HolderAutoCompleteItem
    {
        public TextView txtWord;
        public SpecialCharsTextView IconLang;

        private int gravity=0;

        /**
         * Reuses the tagged holder when its gravity matches. Otherwise it rebinds the holder to
         * the left or the opposite pair of views, hides the other pair and shows the chosen one.
         * This way a recycled row that switches between L1 and L2 never displays both.
         */
        public static HolderAutoCompleteItem getAutoCompleteItem(int gravity, View row)
        {
            HolderAutoCompleteItem _HolderDrawerItem = (HolderAutoCompleteItem) row.getTag();

            if(_HolderDrawerItem!=null)
            {
                if(_HolderDrawerItem.gravity==gravity)
                    return _HolderDrawerItem;
            }
            else
            {
                _HolderDrawerItem = new HolderAutoCompleteItem();
            }
            // Only Gravity.LEFT selects the left-side views; every other gravity value selects the
            // right-side pair.
            if(gravity==Gravity.LEFT)
            {
                _HolderDrawerItem.txtWord = (TextView) row.findViewById(R.id.txtAutocompleteWord);
                _HolderDrawerItem.IconLang=(SpecialCharsTextView) row.findViewById(R.id.IconAutoComplete);
                // First we hide Other TextViews

                ((TextView) row.findViewById(R.id.txtAutocompleteWordRightLang)).setVisibility(View.GONE);

                ((SpecialCharsTextView) row.findViewById(R.id.IconAutoCompleteRightLang)).setVisibility(View.GONE);
            }
            else
            {
                _HolderDrawerItem.txtWord = (TextView) row.findViewById(R.id.txtAutocompleteWordRightLang);

                _HolderDrawerItem.IconLang = (SpecialCharsTextView) row.findViewById(R.id.IconAutoCompleteRightLang);

                // First we hide Other TextViews
                ((TextView) row.findViewById(R.id.txtAutocompleteWord)).setVisibility(View.GONE);

                ((SpecialCharsTextView) row.findViewById(R.id.IconAutoComplete)).setVisibility(View.GONE);
            }


            _HolderDrawerItem.txtWord.setVisibility(View.VISIBLE);

            _HolderDrawerItem.IconLang.setVisibility(View.VISIBLE);

            // The tag is written again even for an existing holder, because its fields and gravity
            // may have just been changed.
            row.setTag(_HolderDrawerItem);

            return _HolderDrawerItem;
        }
    }

}
