/*
 * Word-list pager card for a personal list; it passes false as the locked flag to the base class
 * and shows the model's icon text in R.id.card_icon.
 */
package com.weltevex.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmerel.common.models.WordListsMetaDataModel;
import com.weltevex.wordgames.R;

public class PersonalWordListMetaItemPagerView extends WordListMetaItemPagerViewBase {

	public PersonalWordListMetaItemPagerView(View _WordListsMetaDataItemLayout, WordListsMetaDataModel pWordListsMetaDataModel, Context pContext, WordListsMetaDataView wordListsMetaDataView) {
		super(false, _WordListsMetaDataItemLayout, pWordListsMetaDataModel, pContext, wordListsMetaDataView);

		TextView tv = (TextView)_WordListsMetaDataItemLayout.findViewById(R.id.card_icon);
		tv.setText(pWordListsMetaDataModel.icon);
	}
}
