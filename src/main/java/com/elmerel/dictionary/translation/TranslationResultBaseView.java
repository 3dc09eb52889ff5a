/*
 * Fills a meaning label and a row container for one TranslationEntry. bind sets the label from the
 * entry's flattened input meanings and part of speech. It then rebuilds the container with one row
 * per output-meaning group, with dividers between rows. Each row is a selectable, link-colored
 * TextView whose words are separate clickable spans. buildSpans places those spans at offsets that
 * must match the text joinMeanings produced.
 */
package com.elmerel.dictionary.translation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.elmerel.common.modules.StyledTextFactory;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.adapters.TranslationsAdapter;
import com.elmerel.dictionary.model.TranslationEntry;
import com.elmerel.dictionary.model.WordClickableSpan;
import com.elmerel.dictionary.model.WordEntry;
import com.elmerel.dictionary.spans.LinkSpanHelper;
import com.elmerel.dictionary.spans.LinkSpanHelper.TextRange;

import java.util.List;

public class TranslationResultBaseView {

	public TranslationEntry entry;
	public TextView meaningView;
	public LinearLayout container;
	public Context context;
	protected int gravity;
	/**
	 * The Handler is tied to the thread that runs the constructor, so construction must happen on
	 * a thread with a Looper, normally the UI thread.
	 */
	protected Handler handler;
	protected TranslationsAdapter.StateHolder meaningsModel;
	private String logTag = "TranslationResultBaseView";

	public TranslationResultBaseView(TranslationEntry entry, Context context,
			TextView meaningView, LinearLayout container) {
		super();
		this.entry = entry;
		this.meaningView = meaningView;
		this.container = container;
		this.gravity = Gravity.LEFT;
		this.context = context;
		this.handler = new Handler();
	}

	/**
	 * Each row gets the margin_between_translation_rows dimension as both its top and bottom
	 * margin, so that gap appears above and below every divider.
	 */
	private LinearLayout buildOutputRow(int rowCount, int rowIndex) {
		LinearLayout row = new LinearLayout(context);
		List<WordEntry> outputList = this.entry.getOutputLanguageMeanings().get(
				rowIndex);

		LayoutParams lp = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = (int) context.getResources().getDimension(
				R.dimen.margin_between_translation_rows);
		lp.topMargin = (int) context.getResources().getDimension(
				R.dimen.margin_between_translation_rows);

		row.setLayoutParams(lp);
		row.setGravity(gravity);

		String meanings = this.joinMeanings(outputList, rowCount, rowIndex);

		SpannableString content = buildSpans(outputList, rowCount, rowIndex,
				meanings);
		addTextRow(content, row);
		return row;
	}

	@SuppressLint("NewApi")
	private TextView start() {
		TextView monoLangMeaning = createBaseTextView();

		monoLangMeaning.setGravity(this.gravity);

		// setTextIsSelectable exists only from API 11, so on older devices the text cannot be
		// selected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			monoLangMeaning.setTextIsSelectable(true);
		}

		return monoLangMeaning;
	}

	/**
	 * Walks the words in the order joinMeanings wrote them, keeping startingIndex at the offset
	 * where the current word begins. Example: the words "go" and "walk" give "go, walk". The first
	 * term search starts at 0 and startingIndex becomes 2. Skipping the separator moves it to 4,
	 * where "walk" starts, and then it becomes 8.
	 */
	protected SpannableString buildSpans(List<WordEntry> outputList,
			int rowCount, int rowIndex, String meanings) {

		SpannableString content = new SpannableString(meanings);
		// outputList must hold at least one word; get(0) throws on an empty row.
		String word = outputList.get(0).getDisplayText();
		TextRange term = LinkSpanHelper.extractTerm(word, 0, true);
		WordClickableSpan span = new WordClickableSpan(term.text, this.context,
				"fromL1", "L2");
		content.setSpan(span, term.start, term.end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int startingIndex = word.length() + 0;
		if (outputList.size() >= 2) {
			for (int index = 1; index < outputList.size(); index++) {
				// skip the ", " separator
				startingIndex += 2;
				word = outputList.get(index).getDisplayText();
				term = LinkSpanHelper.extractTerm(word, startingIndex, true);
				span = new WordClickableSpan(term.text, this.context,
						"fromL1", "L2");
				content.setSpan(span, term.start, term.end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				startingIndex += word.length();
			}
		}
		return content;
	}

	protected TextView createTextView(SpannableString content) {
		TextView view = this.start();
		// LinkMovementMethod is what lets the clickable word spans receive taps.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setText(content);
		return view;
	}

	protected String joinMeanings(List<WordEntry> rowList, int rowCount,
			int rowIndex) {
		StringBuilder meanings = new StringBuilder();
		meanings.append(rowList.get(0).getDisplayText());
		if (rowList.size() >= 2) {

			for (int index = 1; index < rowList.size(); index++) {
				meanings.append(", " + rowList.get(index).getDisplayText());
			}
		}
		return meanings.toString();
	}

	protected void addTextRow(SpannableString content, LinearLayout row) {
		TextView view = createTextView(content);
		view.setTextColor(context.getResources()
				.getColor(R.color.link_text_color));
		row.addView(view);
	}

	public void bind(TranslationsAdapter.StateHolder modelObject) {
		try {

			this.meaningsModel = modelObject;
			// If the entry's input string or part of speech is null, trim() throws and the catch
			// below logs it, so the label and container keep their earlier content.
			CharSequence inputText = null;
			inputText = StyledTextFactory.buildStyledLabel(
					this.context,
					this.entry.getInputLanguagtMeaningsString().trim(),
					this.entry.getPartOfSpeech().trim());

			meaningView.setText(inputText);
			// Clearing first means bind can run again on the same container without duplicating
			// rows.
			container.removeAllViews();
			int outputRowsCount = this.entry.getOutputLanguageMeanings().size();
			if (outputRowsCount > 0) {
				// Dividers go only between rows: three groups give row, divider, row, divider,
				// row. With zero groups the container stays empty.
				for (int i = 0; i < outputRowsCount - 1; i++) {

					LinearLayout row = buildOutputRow(outputRowsCount, i);
					container.addView(row);

					LayoutInflater inflater = (LayoutInflater) this.context
							.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					View horizontalRule = (View) inflater.inflate(
							R.layout.horizontal_divider, null, false);

					container.addView(horizontalRule);
				}

				LinearLayout row = buildOutputRow(outputRowsCount,
						outputRowsCount - 1);
				container.addView(row);
			}

		} catch (Exception ex) {
			Log.e(this.logTag,
					"Error on RegisterViewToController. Error="
							+ ex.toString());
		}
	}

	protected TextView createBaseTextView() {
		return (TextView) ((LayoutInflater) this.context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.translation_to_english_outputmeanings_textview, null,
				false);
	}
}
