/*
 * Sets up the card for one of the user's own word lists: the icon shows the list's icon text and
 * opens the list like the card does, while an upgrade button and a capacity line appear depending
 * on login state and list type. Guests see neither. Logged-in users see the size against a
 * capacity that depends on type: max_length for user lists, which also get the upgrade button, 30
 * for lookups and 200 for problem; any other type hides the line.
 */
package com.weltevex.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.resources.AppResources;

public class PersonalWordListCard extends WordListCardHolder {
    private TextView titleView;
    private TextView upgradeButton;
    public PersonalWordListCard(View card, WordListsMetaDataModel wordList, Context context, WordListMetaDataView wordListView) {
        super(false, card, wordList, context, wordListView);

        TextView icon = (TextView) (card.findViewById(AppResources.ViewIds.card_icon));
        icon.setText(wordList.icon);
        icon.setOnClickListener(onCardClickListener);
        titleView = (TextView) card.findViewById(AppResources.ViewIds.progress_text);
        upgradeButton=(TextView)card.findViewById(AppResources.ViewIds.upgradeWordListBtn);
        // Hidden by default so that only user lists reveal it.
        upgradeButton.setVisibility(View.GONE);

        if (!ApplicationData.getInstance().getUserDetails().isLoggedInUser()) {
            titleView.setVisibility(View.GONE);
        } else {
            // Comparing from the literal keeps a null type from throwing; null falls to the last
            // branch and hides the line.
            if("user".equals(wordList.type)) {
                upgradeButton.setVisibility(View.VISIBLE);
                upgradeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs the click with the list's name, then navigates with the
                        // UpdateMyWordListSizeActivity action.
                        Analytics.sendEvent(Analytics.ScreenNames.quiz, Analytics.ActionNames.personalWordlistSelectionUpgradeClick, PersonalWordListCard.this.wordList.getName(false));
                        Navigator.navigateTo(CommonTypes.NavigationAction.UpdateMyWordListSizeActivity, PersonalWordListCard.this.context);
                    }
                });
                Utilities.RippleHelper.applyRipple(this.context, upgradeButton,
                        Utilities.RippleHelper.RippleStyle.BtnWitoutBackground);

                titleView.setVisibility(View.VISIBLE);
                // The format string gets the list size and its max_length, for example 12 and 50
                // for a user list of 12 words capped at 50.
                titleView.setText(context.getString(
                        AppResources.StringIds.personal_list_capacity, wordList.size, wordList.max_length));
            } else if("lookups".equals(wordList.type)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(context.getString(
                        AppResources.StringIds.personal_list_capacity, wordList.size, 30));
            } else if("problem".equals(wordList.type)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(context.getString(
                        AppResources.StringIds.personal_list_capacity, wordList.size, 200));
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }
}
