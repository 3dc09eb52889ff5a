/*
 * Holds a list of related phrases; the public list stays null until it is assigned.
 */
package com.elmerel.dictionary.objects;

import java.util.List;

public class RelatedPharses {
	
	public List<String> RelatedPharses;
	
}
