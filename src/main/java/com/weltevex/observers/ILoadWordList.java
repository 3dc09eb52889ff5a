/*
 * Callback handed one word list's metadata model to load its items.
 */
package com.weltevex.observers;

import com.elmerel.common.models.WordListsMetaDataModel;

public interface ILoadWordList {
	void loadItems(WordListsMetaDataModel wordListsMetaDataModel);
}
