/*
 * Describes one word list for display and quizzes. The JSON constructor copies raw fields from a
 * server entry. initData then derives the numeric ID, the category order and a default icon, and
 * gives the three private list types fixed icons, descriptions and a resource-based title.
 * convertJsonListToListOfMetaDatas runs this pair for each array element. compareTo orders lists
 * for display, getName picks a language-specific title, and isQuickQuizList checks the type
 * against the loaded grammar list types.
 */
package com.elmerel.common.models;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.elmerel.common.Resources2;
import com.elmerel.common.Resources2.PrefKeys;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.modules.ListTypesLoader;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordListsMetaDataModel implements Cloneable, Comparable<WordListsMetaDataModel>
{
	public int ID;
	public int size;
	/**
	 * Raw list id text from WordListID; initData parses it into ID, and a missing or non-numeric
	 * value makes that call throw.
	 */
	private String id;
	private String name;
	public String type;
	public String category_order;
	public String category_name;
	/**
	 * Parsed from category_order by initData; it becomes Integer.MAX_VALUE, the largest int, when
	 * the order text is blank or the literal "null".
	 */
	public int categoryOrder;
	public int TotalCorrectAnswer;

	/** icon text; defaults to DEFAULT_ICON_TEXT */
	public String icon;

	private final String DEFAULT_ICON_TEXT = AppConstants.defaultFont;

	public boolean isTeaser;
	public boolean isHeader;
	/**
	 * if <code>localizedTitle</code> is true returns the title for the current language, otherwise returns the english title (nameEn)
	 */
	public String getName(boolean localizedTitle) {
		if (localizedTitle)
		{
			String cur_lang = BritannicaAppliction.getInstance().getString(Resources2.PrefKeys.cur_lang);
			// With English as the UI language this returns nameEn. Otherwise a private list's
			// resource id, set by setName, is resolved in the current locale, and lists without
			// one fall back to the server name.
			return cur_lang.equals("en") ? nameEn : nameId != null ?    BritannicaAppliction.getInstance().getString(nameId) : name;
		}
		else
			return nameEn;
	}

	/**
	 * english title
	 */
	private String nameEn;

	/**
	 * description
	 */
	public String description;

	/**
	 * Resource id of the title for private lists; it stays null for server lists, which makes
	 * getName use name.
	 */
	private Integer nameId;

	public boolean isLocked = false;

	public String nextList = null;

	public String instructions;
	public String MainWords;

	public int max_length = 0;

	public WordListsMetaDataModel()
	{

	}
	private WordListsMetaDataModel(String jsonStr, int listSize) throws JSONException
	{
		new WordListsMetaDataModel(new JSONObject(jsonStr), listSize);
	}
	/**
	 * Every read sits inside one try, so a missing key stops parsing at that point and leaves the
	 * later fields at their defaults; the error is only logged. Keys read with getString are
	 * required, while MainWords is optional.
	 */
	private WordListsMetaDataModel(JSONObject obj, int listSize)
	{
		try {
			id = obj.getString("WordListID");
			name = obj.getString("Name");
			type = obj.getString("Type");
			category_order = obj.getString("Order");
			category_name = obj.getString("Category");
			icon = obj.getString("IconFile");
			// An empty NameEN falls back to the server name.
			if (!Utilities.isNullOrEmpty(obj.getString("NameEN")))
				nameEn = obj.getString("NameEN");
			else
				nameEn = name;
			size = listSize;
			instructions = obj.getString("Instructions");
			// InstructionsEN replaces the localized text when that text is empty, or when the UI
			// language is English and an English version exists.
			if (Utilities.isNullOrEmpty(instructions) || (BritannicaAppliction.getInstance().getString(PrefKeys.cur_lang).equals("en") && !Utilities.isNullOrEmpty(obj.getString("InstructionsEN")))) {
				instructions = obj.getString("InstructionsEN");
			}
			if (obj.has("MainWords"))
				MainWords = obj.getString("MainWords");
		} catch (Exception e) {
			Log.e("[WordListsMetaDataModel]JSON Parser", "Error parsing data " + e.toString());
		}
	}

	/**
	 * Each array element wraps the list under GroupsListPOCO next to its ListSize. The loop runs
	 * inside one try, so an exception on one element, for instance from initData parsing a bad id,
	 * keeps the lists built before it and drops the rest; malformed input yields an empty list,
	 * never null.
	 */
	public static List<WordListsMetaDataModel> convertJsonListToListOfMetaDatas(String jsonStr)
	{
		List<WordListsMetaDataModel> wordListsMetaData = new ArrayList<WordListsMetaDataModel>();

		try
	    {
	        JSONArray jarr = new JSONArray(jsonStr);
            JSONObject json;
            WordListsMetaDataModel wlmd;
            JSONObject jo;
            int listSize;

            for (int i = 0; i < jarr.length(); i++)
            {
                jo = jarr.getJSONObject(i);
                json = jo.getJSONObject("GroupsListPOCO");
                listSize = jo.getInt("ListSize");
                wlmd = new WordListsMetaDataModel(json, listSize);
                wlmd.initData();
                wordListsMetaData.add(wlmd);
            }
	    }
		catch (Exception e)
		{
			Log.e("[convertJsonListToListOfMetaDatas]JSON Parser", "Error parsing data " + e.toString());
		}

		return wordListsMetaData;
	}

	/**
	 * Must run after the JSON constructor, since it needs id and type set; a null type throws
	 * NullPointerException. Example: Order "3" gives categoryOrder 3, and Order "null" gives
	 * Integer.MAX_VALUE.
	 */
	public void initData()
	{
		ID = Integer.valueOf(id);
		isHeader = false;
		if (Utilities.isNullOrEmpty(icon)) icon = DEFAULT_ICON_TEXT;
		if (Utilities.isNullOrEmpty(category_order) || category_order.equals("null")) categoryOrder = Integer.MAX_VALUE;
		else categoryOrder = Integer.valueOf(category_order);

        Context context = BritannicaAppliction.getInstance();
		// The three private list types replace the server icon, description and title with app
		// constants and a string resource. category_name takes the description so each private
		// list shows it as its category.
		if (type.equals("user")) {

			icon = AppConstants.myWordsFont;
			description = AppConstants.myWordsListDescription;
			setName(context, PrefKeys.my_words_list_title);
			category_name = description;

			// Stores the current max_length as the favourites limit; it is 0 unless a caller set
			// the field before initData.
			SharedPrefs.putInt("PREF_FAV_LIMIT", max_length);

		} else if (type.equals("lookups")) {

			icon = AppConstants.myLookupsFont;
			description = AppConstants.myLookupsListDescription;
			setName(context, PrefKeys.my_translations_list_title);
			category_name = description;

		} else if (type.equals("problem")) {

			icon = AppConstants.myMistakesFont;
			description = AppConstants.myMistakesListDescription;
			setName(context, PrefKeys.my_mistakes_list_title);
			category_name = description;
		}

		Log.d("categoryOrder", String.valueOf(categoryOrder));
	}

	@Override
	public int compareTo(WordListsMetaDataModel another) {
		int tempVal = 0;
		// Private lists sort after public ones and compare among themselves by type only. Public
		// lists compare by category order, with ties broken by name.
		if (isPrivateList() != another.isPrivateList()) {
			tempVal = isPrivateList() ? 1 : -1;
		} else if (isPrivateList()) {
			tempVal = comarePrivateListTo(another);
		} else {
			// Example: public lists with categoryOrder 2 and 5 give -3, so the first sorts
			// earlier; equal orders fall to String.compareTo on name.
			tempVal = this.categoryOrder - another.categoryOrder;
			if (tempVal == 0)
				return this.name.compareTo(another.name);
		}
		return tempVal;
	}

	private int comarePrivateListTo(WordListsMetaDataModel another) {
		return privateListRank() - another.privateListRank();
	}

	/**
	 * Ascending order among private lists is lookups (0), user (1), problem (2); any other type
	 * also ranks 0.
	 */
	private int privateListRank() {
		return type.equals("problem") ? 2 : type.equals("user") ? 1 : 0;
	}

	/**
	 * A null type is never a quick-quiz list. Otherwise the type must appear in the ListType array
	 * of the "grammar" entry, which must already be loaded in ListTypesLoader.
	 */
	public static boolean isQuickQuizList(String listType)
	{
		if (listType == null)
			return false;
		return Arrays.asList(((ListTypeModel) ListTypesLoader.getListTypes().get("grammar")).ListType).contains(listType);
	}
	public boolean isQuickQuizList()
	{
		return isQuickQuizList(type);
	}

	/**
	 * Only "user", "lookups" and "problem" are private; type must be non-null here.
	 */
	public boolean isPrivateList()
	{
		return type.equals("user") || type.equals("lookups") || type.equals("problem");
	}

	/**
	 * sets the english title of the word-list. Locale is temporarily changed to get english version of the string
	 * @param context
	 * @param resId
	 */
	public void setName(Context context, int resId)
	{
		// Records resId for getName, then switches the shared app Resources to English, reads the
		// title into nameEn and puts back the saved locale. The restore step must follow, or every
		// later string lookup in the app would stay in English.
		nameId = resId;

		Locale lang = context.getResources().getConfiguration().locale;
        Configuration config = new Configuration();
        config.locale = new Locale("en");
        context.getResources().updateConfiguration(config, null);
        nameEn = context.getResources().getString(nameId);
        Configuration defualtConfig = new Configuration();
        defualtConfig.locale = lang;
        context.getResources().updateConfiguration(defualtConfig, null);

    }

	/**
	 * Field-by-field copy through Object.clone, which implementing Cloneable permits.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
