/*
 * Contract for a daily term: the text shown, the search term and the highlighted term.
 */
package com.elmerel.common.models;

import java.io.Serializable;

public interface BaseTermOfTheDayModel extends Serializable {

    String getSentenceToShow();
    String getTermToSearch();
    String getColoredTerm();
}
