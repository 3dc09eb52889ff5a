/*
 * Records the term IDs answered for one list and its update time; each ID sits in at most one set,
 * and the latest answer wins.
 */
package com.elmerel.common.models;

import java.util.HashSet;

public class ListUpdateModel {
	public int     ListID;

	public long    LastUpdated;

	public HashSet<Integer> CorrectAnswers = new HashSet<>();

	public HashSet<Integer> WrongAnswers   = new HashSet<>();

	public ListUpdateModel(int listID, long lastUpdated) {
		ListID = listID;
		LastUpdated = lastUpdated;
	}

	public void addCorrect(int termID)
	{
		if (WrongAnswers.contains(termID))
			WrongAnswers.remove(termID);

		CorrectAnswers.add(termID);
	}

	/**
	 * Example: addCorrect(7) then addWrong(7) leaves 7 only in WrongAnswers.
	 */
	public void addWrong(int termID)
	{
		if (CorrectAnswers.contains(termID))
			CorrectAnswers.remove(termID);

		WrongAnswers.add(termID);
	}
}
