/*
 * Word-lists view callbacks: item loading inherited, plus completion of private and public list
 * loads, one variant receiving the list.
 */
package com.weltevex.observers;

import com.elmerel.common.models.WordListsMetaDataModel;

import java.util.List;

public interface IWordListsMetaDataView extends ILoadWordList{
	void onCompletePrivateListLoad(List<WordListsMetaDataModel> pList);
	void onCompletePrivateListLoad();
	void onCompletePublicListLoad();
}
