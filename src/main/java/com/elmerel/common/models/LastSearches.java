/*
 * Keeps a history of search queries as a stack: queries are appended unless they repeat the last
 * one, and going back pops the newest entry. Errors are logged and turned into false, an empty
 * string or null.
 */
package com.elmerel.common.models;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LastSearches implements Cloneable {
    private String                LOG_TAG   = "LastSearches";
    public        int             CurrentIndex;
    public        List<String>    LastSearchesList;

    /**
     * Stores the given list itself, so the caller's list sees later appends and removals until
     * DeleteAll swaps in a new one.
     */
    public LastSearches(List<String> lastSearchesList) {
        LastSearchesList = lastSearchesList;
    }

    public boolean AddNewSearch(String query) {
        boolean result = false;
        try {
            // Example: with [a, b], adding b returns false and leaves the list as it is; adding a
            // gives [a, b, a].
            if (LastSearchesList.size() > 0) {
                if (!LastSearchesList.get(LastSearchesList.size() - 1).equals(query)) {
                    result = LastSearchesList.add(query); //return true
                }
            }else {
                result = LastSearchesList.add(query); //return true
            }
        }
        catch (Exception e) {
            Log.e(LOG_TAG + "[AddNewSearch]", e.toString());
            return false;
        }
        return result;
    }

    public boolean DeleteAll() {
        LastSearchesList = new ArrayList<String>();
        return true;
    }

    public String GetCurrentSearch() {
        String result = "";
        try {
            // Needs at least two entries: a single entry yields an empty string.
            if (LastSearchesList.size() > 1) {
                result = LastSearchesList.get(LastSearchesList.size() - 1);
            }
        }
        catch (Exception e) {
            Log.e(LOG_TAG + "[GetCurrentSearch]", e.toString());
        }
        return result;
    }

    public String GetPredecessorSearch() {
        try {
            // With [a, b, c] this removes c and returns b; with one entry nothing is removed and
            // null is returned.
            if (LastSearchesList.size() > 1) {
                LastSearchesList.remove(LastSearchesList.size() - 1);
                return LastSearchesList.get(LastSearchesList.size() - 1);
            }
        }
        catch (Exception e) {
            Log.e(LOG_TAG + "[GetPredecessorSearch]", e.toString());
        }
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        LastSearches cloned_object = (LastSearches) super.clone();
        if (LastSearchesList != null) {
            cloned_object.LastSearchesList = new ArrayList<String>(LastSearchesList);
        }
        return cloned_object;
    }
}
