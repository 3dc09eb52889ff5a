/*
 * Shows one word-list card with the list's category name and its multiple-choice high score, taken
 * from the stored game result for that list.
 */
package com.weltevex.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmerel.common.constants.CommonTypes.GameType;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.ApplicationData;
import com.weltevex.res.R;

public class HighScoreCardView extends WordListCardHolder {
	private TextView subheaderView;
	private TextView highScoreView;
	private MultiChoiceGameResult gameResult;

	public HighScoreCardView(View view, WordListsMetaDataModel model,
			Context context, WordListMetaDataView delegate) {
		super(false, view, model, context, delegate);

		subheaderView = (TextView) view
				.findViewById(R.id.card_subheader);
	
		highScoreView = (TextView) view.findViewById(R.id.highscore);
		
		subheaderView.setText( model.category_name );

		// Runs last because it writes into highScoreView, which is looked up just above.
		updateHighScore(model);
	}

	private void updateHighScore(WordListsMetaDataModel model) {
		// A stored result is preferred, and a newly created one is the fallback. HighScore is then
		// read without a null check.
		gameResult = ApplicationData.getInstance().GamesResults.getGameResultForList(model);
		if (gameResult == null) {
			gameResult = ApplicationData.getInstance().GamesResults
					.createGameResult(model.ID, GameType.getGameType(model));
		}

		// The label is the high-score string, a space and the number; a HighScore of 80 gives that
		// string followed by " 80".
		highScoreView.setText(context.getString(R.string.highscore) + " "
				+ gameResult.HighScore);
	}

}
