package com.elmerel.dictionary.translation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.adapters.TranslationsAdapter;
import com.elmerel.dictionary.model.TranslationEntry;
import com.elmerel.dictionary.model.WordEntry;

import java.util.List;

public class ReverseTranslationView extends TranslationResultBaseView {

	public static String viewTag = "TranslationResultToEnglishView";

	private WordShareListener tipView;
	private SpecialCharsTextView shareView;

	public ReverseTranslationView(TranslationEntry resultSet, Context context, TextView textView, LinearLayout buttonsLayout,
			LinearLayout reverseTranslateLayout, SpecialCharsTextView textViewTeaser) {
		super(resultSet, context, textView, buttonsLayout);

		gravity = Gravity.LEFT;

		// The reverse translate tip is shown only while it has been displayed fewer than two times
		int tipCounter = SharedPrefs.getIntOrMissing("PREF_SHOW_REVERSE_TRANSLATE_TIP");
		if (tipCounter < 2) {
			reverseTranslateLayout.setVisibility(View.VISIBLE);
			TextView tipTextReverse = (TextView) reverseTranslateLayout.findViewById(R.id.emphasize_reverse_translate_textview);
			// Expected format: "<text before>=<link text>=<text after>"
			String[] tipText = context.getString(R.string.emphasize_reverse_translate_text).split("=");
			// Only a string with exactly two "=" yields three parts; otherwise the layout's own
			// text is kept, but gravity is still set.
			if (tipText.length == 3) {
				tipTextReverse.setText(Utilities.createColoredSpan(tipText[0], "", tipText[1], context.getResources()
						.getColor(R.color.link_text_color), tipText[2]));
			}
			tipTextReverse.setGravity(Utilities.getInterfaceGravity());
		}

		if (!AppConstants.isOfflineDictionary) {
			shareView = textViewTeaser;
		} else {
			textViewTeaser.setVisibility(View.GONE);
		}
	}

	@Override
	protected String joinMeanings(List<WordEntry> meaningList, int start, int end) {
		// Prefix each meaning with a left-to-right mark
		for (int k = 0; k < meaningList.size(); k++) {
			String meaning = meaningList.get(k).getDisplayText();
			if (meaning == null || !meaning.startsWith("\u200e")) {
				meaningList.get(k).setDisplayText("\u200e" + meaning);
			}
		}
		return super.joinMeanings(meaningList, start, end);
	}

	@Override
	public void bind(TranslationsAdapter.StateHolder holder) {
		super.bind(holder);
		// shareView exists only when the constructor saw isOfflineDictionary false, so this check must
		// match that one. A reused card shares the entry it is bound to now.
		if (!AppConstants.isOfflineDictionary) {
			tipView = new WordShareListener(context, shareView, entry.getInputLanguagtMeaningsString()
					.trim(), Analytics.ScreenNames.dictionary);
			tipView.attach();
		}
	}

}
