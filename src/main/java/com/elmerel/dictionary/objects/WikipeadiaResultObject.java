/*
 * Holds one Wikipedia match from a translation response, with its query, the titles and languages
 * on each side, HTML content and redirection titles, and renders the content as styled text on
 * request.
 */
package com.elmerel.dictionary.objects;

import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

public class WikipeadiaResultObject {
    String resultType;
    String query;
    String fromTitle;
    String fromLanguage;
    String toLanguage;
    String toTitle;
    String content;
    List<String> redirections;

    public WikipeadiaResultObject(String resultType, String query, String fromTitle, String fromLanguage, String toLanguage, String toTitle, String content, List<String> redirections)
    {
        this.resultType = resultType;
        this.fromTitle = fromTitle;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        this.toTitle = toTitle;
        this.content = content;
        this.query = query;

        // Copies the given redirections into a new list, so the argument must be non-null.
        this.redirections = new ArrayList<String>();
        for(int i=0;i<redirections.size();i++)
        {
            this.redirections.add(redirections.get(i));
        }
    }

    public String getResultType(){return resultType;}
    public String getFromTitle(){return fromTitle;}
    public String getFromLanguage(){return fromLanguage;}
    public String getToLanguage(){return toLanguage;}
    public String getToTitle(){return toTitle;}
    public String getQuery(){return query;}
    /**
     * Parses the HTML again on every call, so callers showing it repeatedly may want to keep the
     * returned Spanned.
     */
    public Spanned getContent(){return Html.fromHtml(content);}
    public List<String> getRedirections(){return redirections;}
}
