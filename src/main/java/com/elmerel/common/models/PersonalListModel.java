/*
 * Plain holder for a personal list's IDs, limit, success flag and pre-save size.
 */
package com.elmerel.common.models;

import java.util.List;

public class PersonalListModel
{
	public List<Integer> Ids;
	
	public int ListLimit;

	public boolean success;
	
	public int PreSaveSize;
}
