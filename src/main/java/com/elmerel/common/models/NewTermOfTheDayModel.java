/*
 * Term-of-the-day record: WORD serves as both the shown sentence and the search term, the colored
 * term is always empty, and the other fields are not read here.
 */
package com.elmerel.common.models;

public class NewTermOfTheDayModel implements BaseTermOfTheDayModel {

    public int ID;
    public String WORD;
    public String IMAGE_URL;
    public String MW_DATE;
    public String POS;
    public String Melingo_Date;
    public String TOOLTIP;

    public NewTermOfTheDayModel() {}

    @Override
    public String getSentenceToShow() {
        return WORD;
    }

    @Override
    public String getTermToSearch() {
        return WORD;
    }

    @Override
    public String getColoredTerm() {
        return "";
    }
}
