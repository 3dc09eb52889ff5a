/*
 * Shows word list metadata as two kinds of rows: category header rows with just a title, and word
 * list rows with name, icon, size, category and progress. getView picks the binder from each
 * item's isHeader flag. getItemViewType reports the same split, so the ListView only recycles a
 * view into a row of its own kind, whose tag holds the matching view holder. Any exception while
 * binding is logged and replaced by an empty view.
 */
package com.weltevex.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.resources.AppResources;

import java.util.List;

public class WordListAdapter extends ArrayAdapter<WordListsMetaDataModel> {

	private List<WordListsMetaDataModel> items = null;
	private Context context;
	/**
	 * Must exceed every value getItemViewType returns, so it is at least 2 once any non-header
	 * item is present.
	 */
	private int viewTypeCount;
	private boolean showSizes;
	private boolean showProgress;

	public WordListAdapter(Context context, List<WordListsMetaDataModel> items,
			int viewTypeCount, boolean showSizes, boolean showProgress) {
		// The resource ID passed to ArrayAdapter is never inflated because getView is overridden.
		super(context, -999, items);
		this.showSizes = showSizes;
		this.viewTypeCount = viewTypeCount;
		this.context = context;
		this.items = items;
		this.showProgress = showProgress;
	}

	protected View bindWordListView(int position, View convertView,
			ViewGroup parent, WordListsMetaDataModel listItem) {

		WordListViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(AppResources.layout.word_lists_meta_data_item, null);
			holder = new WordListViewHolder();
			holder.titleView = (TextView) convertView.findViewById(AppResources.id.txtWordlistsTitle);
			holder.sizeView = (TextView) convertView.findViewById(AppResources.id.txtWordlistSizeTitle);
			holder.iconView = (TextView) convertView.findViewById(AppResources.id.iconListText);
			holder.subtitleView = (TextView) convertView.findViewById(AppResources.id.txtWordlistSubTitle);
			holder.progressBar = (ProgressBar) convertView.findViewById(AppResources.id.progressBarResult);
			holder.categoryView = (TextView) convertView.findViewById(AppResources.id.txtCategoryTitle);
			holder.percentView = (TextView) convertView.findViewById(AppResources.id.txtProgressPercentage);
			convertView.setTag(holder);
		} else {
			holder = (WordListViewHolder) convertView.getTag();
		}

		// The name is wrapped in bold tags and parsed as HTML, so any markup inside the name is
		// parsed too.
		holder.titleView.setText(Html.fromHtml("<b>"
				+ listItem.getName(true) + "</b>"));
		holder.iconView.setText(listItem.icon);

		// The bar's maximum is the list size and its progress the number of correct answers.
		holder.progressBar.setMax(listItem.size);
		holder.progressBar.setProgress(listItem.TotalCorrectAnswer);

		// The text is cleared and the view hidden on every bind. It is shown when a category name
		// exists.
		holder.categoryView.setText("");
		holder.categoryView.setVisibility(View.GONE);
		if (listItem.category_name != null
				&& !listItem.category_name.equals("")) {
			holder.categoryView.setVisibility(View.VISIBLE);
			holder.categoryView.setText(listItem.category_name);
		}

		// User, lookup and problem lists hide both the bar and the percentage; all other types
		// show them.
		if (listItem.type.equals("user") || listItem.type.equals("lookups")
				|| listItem.type.equals("problem")){
			holder.progressBar.setVisibility(View.GONE);
			holder.percentView.setVisibility(View.GONE);
		}
		else
		{
			int Percent = 0;

			// Percent stays 0 unless both counts are positive, which avoids dividing by zero; e.g.
			// 7 correct of 20 gives 7 / 20 * 100 = 35.
			if ((listItem.TotalCorrectAnswer > 0) && (listItem.size > 0))
				Percent = Math.round((float) listItem.TotalCorrectAnswer
						/ listItem.size * 100.0F);

			String descString = context.getResources().getString(
					AppResources.string.wordlist_meta_data_complete);
			// Every "X" in the localized template is replaced with the percent value.
			descString = descString.replace("X", String.valueOf(Percent));
			holder.percentView.setText(descString);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.percentView.setVisibility(View.VISIBLE);
		}

		// An empty list hides the bar even for types that showed it above, while the percentage
		// text stays visible.
		if (listItem.size <= 0) {
			holder.progressBar.setVisibility(View.GONE);
		}

		if (showSizes) {
			// The size text is written only when showSizes is true.
			holder.sizeView.setText("(" + String.valueOf(listItem.size) + ")");
		} else {
			// Clearing the text matters because a recycled row may still show an earlier list's
			// size.
			holder.sizeView.setText("");
		}

		return convertView;
	}

	protected View bindCategoryView(int position, View convertView,
			ViewGroup parent, WordListsMetaDataModel listItem) {
		CategoryViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(AppResources.layout.category_list_title,null);
			holder = new CategoryViewHolder();
			holder.titleView = (TextView) convertView.findViewById(AppResources.id.txtCategoryTitle);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		holder.titleView.setText(listItem.getName(true));
		return convertView;
	}

	
	@Override
	public int getItemViewType(int position) {

		// 0 marks a header row and 1 a word list row; the same flag selects the binder in getView.
		if (items.get(position).isHeader) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WordListsMetaDataModel listItem = items.get(position);

		View view = null;
		try {
			if (listItem.isHeader) {
				view = bindCategoryView(position, convertView, parent, listItem);
			} else {
				view = bindWordListView(position, convertView, parent, listItem);
			}
		} catch (Exception e) {
			Log.e("getView", Utilities.getExceptionText(e));
			// fall back to an empty view
			view = new View(context);
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	private static class CategoryViewHolder {
		public TextView titleView;
	}
	private static class WordListViewHolder {
		public TextView titleView;
		public TextView sizeView;
		public TextView iconView;
		public TextView subtitleView;
		public ProgressBar progressBar;
		public TextView categoryView;
		public TextView percentView;
	}
}
