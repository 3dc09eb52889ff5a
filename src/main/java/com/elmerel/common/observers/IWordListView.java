/*
 * View side of a word list: favorite state, the expand button and the translation text.
 */
package com.elmerel.common.observers;

public interface IWordListView {
	public void showFailToUpdateFavoriteMsg();
	public void showExpandBtnWithValue(boolean isExpandExist);
	public void setTranslation(String translation);
	public void onFavoirteChange(boolean val);
}
