/*
 * Plain holder whose public fields Gson fills by matching JSON keys to field names; three getters
 * expose them through BaseTermOfTheDayModel.
 */
package com.elmerel.common.models;

public class TermOfTheDayModel  implements BaseTermOfTheDayModel
{
	public String Date;
	public String ColoredTerm;
	public String TermToSearch;
	public String SentenceToShow;

	@Override
	public String getColoredTerm() {
		return ColoredTerm;
	}

	@Override
	public String getSentenceToShow() {
		return SentenceToShow;
	}

	@Override
	public String getTermToSearch() {
		return TermToSearch;
	}
}
