/*
 * Loads the list type definitions from a JSON asset once, caches them in a static map, and turns
 * category index strings into category names and level titles.
 */
package com.elmerel.common.modules;

import android.content.Context;

import com.elmerel.common.Resources2;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.models.ListTypeModel;
import com.elmerel.common.tabs.GsonUtils;
import com.elmerel.common.tabs.Utilities;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ListTypesLoader {

    public static String listTypesPath = "OfflineLists/ListTypes.txt";
    private static Map<String,ListTypeModel> cachedListTypes;

    /**
     * Removes the list type from the index string, converts the rest to a zero-based index and
     * looks it up in that type's categories. For example, index "A3" with type "A" gives position
     * 2.
     */
    public static String getCategoryName(Context context, String catIndex, String listType)  {
        ListTypeModel listType_ = getListTypes().get(listType);
        int catI = parseIndex(catIndex, listType);
        String catName = listType_.getSetCategory()[catI];
        return catName;
    }

    public static String getLevelTitle(Context context, String levelIndex, String listType) {
        String catName = getCategoryName(context,levelIndex,listType);
        return context.getString(Resources2.PrefKeys.level_title, catName);
    }

    public static Map<String,ListTypeModel> getListTypes() {

        // A missing asset returns null without caching anything, so a later call tries again.
        if(cachedListTypes == null) {
            InputStream stream = Utilities.openAsset(listTypesPath, BritannicaAppliction.getInstance());
            if (stream == null)
                return null;
            String json = Utilities.readAsText(stream);
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            cachedListTypes = GsonUtils.getGson().fromJson(json, new TypeToken<Map<String, ListTypeModel>>(){}.getType());
        }
        return cachedListTypes;
    }

    /**
     * Every occurrence of listType is removed before parsing; null or empty input gives -1.
     */
    public static int parseIndex (String catIndex, String listType)  {
        int parsedCat = 0;

        try {
            if(catIndex != null && !catIndex.equals("")){
                String indexStr = ListTypesLoader.removeSubstring(catIndex, listType);
                parsedCat = Integer.parseInt(indexStr);
                parsedCat--; //index from 0
            }
            else{
                parsedCat = -1;
            }
        }
        catch (NumberFormatException e) {
            // a non-numeric index yields 0
        }
        return parsedCat;

    }

    public static String removeSubstring (String complete, String substring){
        return complete.replace(substring, "");
    }

    /**
     * Joins the text and the number with no separator; for example, 3 and "Level" give "Level3".
     */
    public static String appendNumber (int count, String str)  {
        return str + count;
    }

}
