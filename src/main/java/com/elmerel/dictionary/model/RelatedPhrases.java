/*
 * Carries a list of related phrase strings in one public field.
 */
package com.elmerel.dictionary.model;

import java.util.List;

public class RelatedPhrases {

    public List<String> RelatedPharses;
}
