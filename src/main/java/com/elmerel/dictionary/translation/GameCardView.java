/*
 * Builds a card with two tappable areas: qq opens the quick-quiz screen and voc opens the
 * word-list screen through Navigator. The view is inflated only on the first getView call and then
 * cached, so later calls return the same instance and ignore their context argument. The listeners
 * keep the context from that first call.
 */
package com.elmerel.dictionary.translation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.dictionary.R;

import java.util.Arrays;

public class GameCardView {

	private View view;

	public View getView(final Context context) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dictionary_game_cards_item, null);
			
			View qq = view.findViewById(R.id.game_card_qq), voc = view.findViewById(R.id.game_card_voc);
			
			qq.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Navigator.navigateTo(CommonTypes.NavigationAction.QuickQuizesMetaActivity, context);
				}
			});

            voc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Navigator.navigateTo(CommonTypes.NavigationAction.WordListMetaDataActivity, context);
                }
            });
            Utilities.RippleHelper.applyRipple(context, Arrays.asList(qq, voc), Utilities.RippleHelper.RippleStyle.BtnWitoutBackground);
		}

		return view;
	}
}
