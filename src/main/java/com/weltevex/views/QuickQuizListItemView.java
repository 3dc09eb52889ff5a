/*
 * Shows one answered question in the quick-quiz summary list: the title with the correct answer
 * highlighted, a mark for a right or wrong answer, and feedback text in an expandable section.
 * setItemModel binds an adapter Entry, and the entry's selected flag holds the expanded state, so
 * a view bound to another entry shows that entry's state.
 */
package com.weltevex.views;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.views.ExpandView;
import com.weltevex.adapters.QuizItemAdapter.Entry;
import com.weltevex.utils.QuizFeedbackHelper;
import com.weltevex.res.R;

public class QuickQuizListItemView extends LinearLayout {
	private TextView titleView;
	private TextView answerIndicationView;
	private TextView contentView;
	private Context context;
	private ExpandView expandView;
	private Entry entry;

	public QuickQuizListItemView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.quick_quiz_list_item_view, this, true);
		titleView = (TextView) findViewById(R.id.quick_quiz_summary_item_title);
		answerIndicationView = (TextView) findViewById(R.id.answerIndication);
		contentView = (TextView) findViewById(R.id.quick_quiz_summary_item_content);
		expandView = (ExpandView) findViewById(R.id.expandView);
		// The listener reads entry, so nothing may expand the view before setItemModel has bound
		// one.
		expandView.setListener(new ExpandView.OnExpandListener() {
			
			@Override
			public void onExpandChanged(boolean expanded) {
				setFeedbackText(expanded);
				entry.selected = expanded;
			}
		});
	}

	private void setTitle(QuizItemModel model) {
		if (model.Title.contains("~")) {
			int index = model.Title.indexOf("~");
			String title = model.Title.replace("~", model.CorrecttAnswer);
			SpannableString value = new SpannableString(title);			
			value.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link_text_color)), index, index + model.CorrecttAnswer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(value);
		} else {
			String title = model.CorrecttAnswer + " - " + model.Title;
			SpannableString value = new SpannableString(Html.fromHtml(title));
			value.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link_text_color)), 0, 						
						model.CorrecttAnswer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(value);
		}
	}

	public void setFeedbackText(boolean useSound) {
		QuizFeedbackHelper.applyFeedback(entry.model, contentView, expandView, useSound);
		// Feedback content is applied first, then the expand view is set to the same state.
		expandView.setExpanded(useSound, false);
	}

	public void setItemModel(Entry entry) {
		this.entry = entry;
		QuizItemModel model = entry.model;
		setTitle(model);
		// IsExpected picks the check mark and its color; otherwise the cross mark and its color
		// are used.
		if (model.ItemResult.IsExpected) {
			answerIndicationView
					.setTextColor(getResources().getColor(R.color.v_mark_color));
			answerIndicationView.setText(context
					.getString(R.string.britannica_font_v_mark));
		} else {
			answerIndicationView
					.setTextColor(getResources().getColor(R.color.x_mark_color));
			answerIndicationView.setText(context
					.getString(R.string.britannica_font_x_mark));
		}
		
		// Restores the expanded state stored in the entry.
		setFeedbackText(entry.selected);
	}
}
