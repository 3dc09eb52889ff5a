/*
 * Wraps quiz item models in Entry objects that pair each model with a selected flag, and shows
 * each entry in a QuickQuizListItemView. Entries start unselected. Callers reach an entry through
 * getItemAt to read or flip its flag, and the next getView passes the whole entry to the row view.
 */
package com.weltevex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmerel.common.models.QuizItemModel;
import com.weltevex.views.QuickQuizListItemView;

import java.util.ArrayList;
import java.util.List;

public class QuizItemAdapter extends BaseAdapter {
	public static class Entry {
		public QuizItemModel model;
		public boolean selected;

		public Entry(QuizItemModel model, boolean selected) {
			this.model = model;
			this.selected = selected;
		}
	}

	List<Entry> entries = new ArrayList<Entry>();
	Context context;

	public QuizItemAdapter(Context context, List<QuizItemModel> items) {
		super();
		this.context = context;
		for (QuizItemModel item : items) {
			Entry entry = new Entry(item, false);
			entries.add(entry);
		}
	}

	public Entry getItemAt(int position) {
		return entries.get(position);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so the cast expects every row in this list to be a
		// QuickQuizListItemView.
		QuickQuizListItemView view = (QuickQuizListItemView) convertView;
		if (view == null) {
			view = new QuickQuizListItemView(context);
		}
		view.setItemModel(getItemAt(position));
		return view;
	}
}
