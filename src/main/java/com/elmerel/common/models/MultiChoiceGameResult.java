/*
 * Collects per-term answer results for one game, keyed by term ID in a concurrent map, with a
 * parallel list form that initDictionaryResult copies into the map. Results are built from stored
 * ListUpdateModel answers by the factory or merged into an existing instance, and the
 * correct-answer total is counted lazily from the map, with -999 marking a count not yet computed.
 * Mutating methods are synchronized on the instance; clone deep-copies both containers and their
 * items.
 */
package com.elmerel.common.models;

import com.elmerel.common.constants.CommonTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*
* The MultiChoiceGameResult represents the game results, which is collection of MultiChoiceItemResult elements
*/

public class MultiChoiceGameResult implements Serializable, Cloneable {

	private static final long serialVersionUID = 5555L;
	public int TotalGameItems;
	public int HighScore = 0;
	CommonTypes.GameType GameType = CommonTypes.GameType.Undefined;
	private ConcurrentHashMap<Integer, MultiChoiceItemResult> dcItemsResult;
	private int TotalCorrectAnswers; // not mandatory, Computed if not initiated.
	public List<MultiChoiceItemResult> lstItemsResult;
	private int ListID;	

	/**
	 * Leaves the map and the list null; initDictionaryResult must run before counting or merging,
	 * because both dereference the map.
	 */
	public MultiChoiceGameResult() {
		super();
	}

	public MultiChoiceGameResult(int listID, CommonTypes.GameType gameType) {
		super();
		dcItemsResult = new ConcurrentHashMap<Integer, MultiChoiceItemResult>();
		lstItemsResult = new ArrayList<MultiChoiceItemResult>();
		ListID = listID;
		TotalCorrectAnswers = -999;
		TotalGameItems = -999;
		GameType = gameType;
	}

	public static synchronized MultiChoiceGameResult FactoryFromDBGameResult(ListUpdateModel listResults, boolean isQuickQuizResults)
	{
		// A quick quiz takes precedence over the list ID; otherwise a positive ID means Vocabulary
		// and a zero or negative ID means Personal, so ID 12 gives Vocabulary.
		CommonTypes.GameType gameType = isQuickQuizResults ? CommonTypes.GameType.QuickQuizes : listResults.ListID > 0 ? CommonTypes.GameType.Vocabulary : CommonTypes.GameType.Personal;
		MultiChoiceGameResult localGameResult = new MultiChoiceGameResult(listResults.ListID, gameType);
		Iterator<Integer> correctAnswersIterator = listResults.CorrectAnswers.iterator();
		Iterator<Integer> wrongAnswersIterator = listResults.WrongAnswers.iterator();
		while (correctAnswersIterator.hasNext())
		{

			MultiChoiceItemResult itemResult = new MultiChoiceItemResult(correctAnswersIterator.next(), true);
			localGameResult.dcItemsResult.put(itemResult.ID, itemResult);

		}
		// Wrong answers go in after correct ones, so an ID present in both sets ends up marked
		// wrong. Only the map is filled; the list stays empty.
		while (wrongAnswersIterator.hasNext())
		{
			MultiChoiceItemResult itemResult = new MultiChoiceItemResult(wrongAnswersIterator.next(), false);
			localGameResult.dcItemsResult.put(itemResult.ID, itemResult);

		}
		return localGameResult;
	}



	/**
	 * @return the TotalCorrectAnswers
	 */
	public int GetTotalCorrectAnswers() {
		// If the map is empty the count stays -999, and that value is returned.
		if (TotalCorrectAnswers == -999) {
			setTotalCorrectAnswers();
		}
		return TotalCorrectAnswers;
	}

	/**
	 * Clears the last game results
	 */
	public synchronized void clearResults() {
		// TotalGameItems, ListID and GameType are kept; only the results, the count and the high
		// score are reset.
		dcItemsResult = new ConcurrentHashMap<Integer, MultiChoiceItemResult>();
		lstItemsResult = new ArrayList<>();
		TotalCorrectAnswers = -999;
		HighScore = 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		MultiChoiceGameResult cloned_object = (MultiChoiceGameResult) super
				.clone();

		// Each item is cloned, so where initDictionaryResult has made the list and the map share
		// item objects, the copy holds separate objects in each container.
		if (this.dcItemsResult != null) {
			cloned_object.dcItemsResult = new ConcurrentHashMap<Integer, MultiChoiceItemResult>();

			Set<Integer> iSet = dcItemsResult.keySet();

			for (Integer trmId : iSet) {
				MultiChoiceItemResult l_item;
				l_item = (MultiChoiceItemResult) this.dcItemsResult.get(trmId)
						.clone();

				cloned_object.dcItemsResult.put(trmId, l_item);

			}
		}

		if (this.lstItemsResult != null) {

			cloned_object.lstItemsResult = new ArrayList<MultiChoiceItemResult>(
					lstItemsResult.size());

			for (MultiChoiceItemResult elem : this.lstItemsResult) {
				cloned_object.lstItemsResult
				.add((MultiChoiceItemResult) elem.clone());
			}
		}

		return cloned_object;
	}


	/**
	 * @return the dicItemResults
	 */
	public synchronized ConcurrentHashMap<Integer, MultiChoiceItemResult> getDicItemResults() {
		return dcItemsResult;
	}

	/**
	 * @return the game type
	 */
	public CommonTypes.GameType getGameType() {
		return GameType;
	}

	/**
	 * Getter for ListID
	 */
	public int getListID() {
		return ListID;
	}

	public synchronized void initDictionaryResult() {
		if (this.dcItemsResult == null) {
			this.dcItemsResult = new ConcurrentHashMap<>();
		}
		if (this.lstItemsResult == null) {
			this.lstItemsResult = new ArrayList<>();
		}
		//Filling the dicItemResults with list items results
		if (this.lstItemsResult.size() > 0
				&& this.lstItemsResult.size() != this.dcItemsResult.size()) {
			for (MultiChoiceItemResult item : this.lstItemsResult) {
				this.dcItemsResult.put(item.ID, item);
			}
		}		
	}

	public synchronized void mergeWithDBGameResult(ListUpdateModel listResults)
	{
		// Only correct answers are read, and each overwrites any existing entry for that ID, so an
		// earlier wrong result becomes correct. The cached total is left as it is; call
		// setTotalCorrectAnswers to recount.
		Iterator<Integer> correctAnswersIterator = listResults.CorrectAnswers.iterator();
		while (correctAnswersIterator.hasNext())
		{
			MultiChoiceItemResult itemResult = new MultiChoiceItemResult(correctAnswersIterator.next(), true);
			this.dcItemsResult.put(itemResult.ID, itemResult);

		}

	}


	/**
	 * Calculate the number of correct answers;
	 * if dcItemsResult is empty, TotalCorrectAnswers is left unchanged,
	 * if only wrong answers exist: TotalCorrectAnswers = 0;
	 */
	public synchronized void setTotalCorrectAnswers() {
		if (dcItemsResult.size() == 0) {
			return;
		}
		else {
			// Example: three entries with two correct give 2; entries that are all wrong give 0.
			TotalCorrectAnswers = 0;
		}

		Collection<MultiChoiceItemResult> values = this.dcItemsResult.values();
		Iterator<MultiChoiceItemResult> itr = values.iterator();
		MultiChoiceItemResult currentValue = null;

		while (itr.hasNext()) {
			currentValue = itr.next();
			if (currentValue.Correct)
				TotalCorrectAnswers++;

		}
	}
}
