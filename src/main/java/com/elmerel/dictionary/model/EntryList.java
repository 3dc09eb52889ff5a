/*
 * Holds a list of WordEntry items, stored as given without copying.
 */
package com.elmerel.dictionary.model;

import java.util.List;

public class EntryList {
	
	public List<WordEntry> list;
	
	public EntryList(List<WordEntry> _list){
	  list = _list;
	}
}
