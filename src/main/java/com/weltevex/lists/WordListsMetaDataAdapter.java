/*
 * Fills a list of word-list metadata rows. A model with isHeader set becomes a category title row,
 * and every other model becomes an item row showing title, icon, progress bar, percentage,
 * optional category and size. getView picks the builder for each row. getItemViewType tells the
 * framework which of the two kinds a row is, so recycled views return to the matching builder.
 * Each builder keeps its child views in a holder stored as the row's tag.
 */
package com.weltevex.lists;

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
import com.elmerel.common.utilities.Utilities;
import com.weltevex.wordgames.R;

import java.util.List;

public class WordListsMetaDataAdapter extends ArrayAdapter<WordListsMetaDataModel> {
	
	/**
	 * Same list given to the superclass; getView and getItemViewType index it directly by
	 * position.
	 */
	private List<WordListsMetaDataModel> _ListWordListsMetaData = null;
	/**
	 * Returned as the view type count; since the types 0 and 1 are used, it must be at least 2.
	 */
	private int _CategoryNumber;
	private Context _Context;
	private boolean _HideListSize;
	private boolean _HideSubTitle;

	public WordListsMetaDataAdapter(Context context, List<WordListsMetaDataModel> pListWordListsMetaData, int pCategoryNumber, boolean pHideListSize, boolean pHideSubTitle) { 							
		super(context, -999, pListWordListsMetaData);
		_HideListSize = pHideListSize;
		_CategoryNumber = pCategoryNumber;
		_Context = context;
		 _ListWordListsMetaData = pListWordListsMetaData;
		 _HideSubTitle = pHideSubTitle;
	}  
	 
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {  
			// Read outside the try, so a bad position is not caught by the handler below.
			WordListsMetaDataModel wlmdm = _ListWordListsMetaData.get(position);
			
			View rowview = convertView;
			
			// On an exception the error is logged and an empty view is returned, so no null or
			// half-filled recycled view reaches the list.
			try{	
				if(wlmdm.isHeader)
					rowview = getMetaDataCategoryView(position, convertView, parent, wlmdm);   
				else
					rowview = getMetaDataItemView(position, convertView, parent, wlmdm);            	     	
			}catch(Exception ex){			
				Log.e("getView", Utilities.GetExceptionString(ex));
				rowview = new View(_Context);
			}

		return rowview; 
	}  
	  
	@Override
	public int getViewTypeCount() {
		return _CategoryNumber;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Header rows are type 0 and item rows type 1, so a recycled convertView comes from the
		// same kind of row and the holder cast in each builder matches its tag.
		return (_ListWordListsMetaData.get(position).isHeader) ? 0 : 1;
	} 	
	
	protected View getMetaDataItemView(int position, View convertView, ViewGroup parent, WordListsMetaDataModel wordListsMetaData){
		View rowView = convertView;
		
		final LayoutInflater inflter = (LayoutInflater)_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built with a freshly inflated row when there is nothing to reuse, otherwise taken from
		// the recycled row's tag.
		final WordListsMetaDataHolder wordListsMetaDataHolder;
		
        //strategy to reduce the number of calls to findViewById()
        if (rowView == null || rowView.getTag() == null) {
				
			//Reference to the row
			rowView = inflter.inflate(R.layout.word_lists_meta_data_item, null);			
			//Holds child views for one row			
			wordListsMetaDataHolder = new WordListsMetaDataHolder();
			wordListsMetaDataHolder.txtWordlistsTitle = (TextView)rowView.findViewById(R.id.txtWordlistsTitle);
			wordListsMetaDataHolder.txtWordlistSizeTitle = (TextView)rowView.findViewById(R.id.txtWordlistSizeTitle);
			wordListsMetaDataHolder.iconListText = (TextView)rowView.findViewById(R.id.iconListText);
			wordListsMetaDataHolder.txtWordListSubTitle = (TextView)rowView.findViewById(R.id.txtWordlistSubTitle);
			wordListsMetaDataHolder.progressBarQuizItems = (ProgressBar)rowView.findViewById(R.id.progressBarResult);		
			wordListsMetaDataHolder.txtCategoryTitle = (TextView)rowView.findViewById(R.id.txtCategoryTitle);
			wordListsMetaDataHolder.txtProgressPercentage = (TextView)rowView.findViewById(R.id.txtProgressPercentage);
						
			//store holder with view
			rowView.setTag(wordListsMetaDataHolder);
		}else{
			wordListsMetaDataHolder = (WordListsMetaDataHolder)rowView.getTag();
		}
		
		// The name is wrapped in bold tags and parsed as HTML.
		wordListsMetaDataHolder.txtWordlistsTitle.setText(Html.fromHtml("<b>" + wordListsMetaData.getName(true) + "</b>"));
		wordListsMetaDataHolder.iconListText.setText(wordListsMetaData.icon);
		// The bar spans the list size and is filled to the number of correct answers, e.g. max 20
		// with progress 7.
		wordListsMetaDataHolder.progressBarQuizItems.setMax(wordListsMetaData.size);
		wordListsMetaDataHolder.progressBarQuizItems.setProgress(wordListsMetaData.TotalCorrectAnswer);
		
		
		// Cleared and hidden first so a recycled row keeps neither an earlier name nor an empty gap.
		wordListsMetaDataHolder.txtCategoryTitle.setText("");
		wordListsMetaDataHolder.txtCategoryTitle.setVisibility(View.GONE);
		if(wordListsMetaData.category_name != null && !wordListsMetaData.category_name.equals("")){
			wordListsMetaDataHolder.txtCategoryTitle.setVisibility(View.VISIBLE);
			wordListsMetaDataHolder.txtCategoryTitle.setText(wordListsMetaData.category_name);
		}				
						
		//add percentage to progress bar
		if("user".equals(wordListsMetaData.type) || "lookups".equals(wordListsMetaData.type) || "problem".equals(wordListsMetaData.type)){
			// User, lookups and problem lists show neither the bar nor the percentage.
			wordListsMetaDataHolder.progressBarQuizItems.setVisibility(View.GONE);
			wordListsMetaDataHolder.txtProgressPercentage.setVisibility(View.GONE);
		}
		else{
			// Template text with X as the placeholder for the whole-number percentage.
			String progressPercentage = _Context.getResources().getString(R.string.wordlist_meta_data_complete);			
		
			int nProgressPercentage=0;
			// Zero or negative sizes are skipped to avoid dividing by zero and leave 0; e.g. 7 of
			// 20 gives 0.35, rounded to 35, and 1 of 3 gives 33.33, rounded to 33.
			if(wordListsMetaData.TotalCorrectAnswer > 0 && wordListsMetaData.size > 0){
				float temp = (float)wordListsMetaData.TotalCorrectAnswer / (float)wordListsMetaData.size;
				nProgressPercentage = Math.round(temp * 100f);			
			}
			
			progressPercentage = progressPercentage.replace("X", String.valueOf(nProgressPercentage));
			wordListsMetaDataHolder.txtProgressPercentage.setText(progressPercentage);
			wordListsMetaDataHolder.progressBarQuizItems.setVisibility(View.VISIBLE);	
			wordListsMetaDataHolder.txtProgressPercentage.setVisibility(View.VISIBLE);
			
		}// end  if(wordListsMetaData.type.equals("user") ... else 
		
		// Runs after both branches, so an empty list hides the bar even where the percentage text,
		// showing 0, stays visible.
		if(wordListsMetaData.size <= 0)
			wordListsMetaDataHolder.progressBarQuizItems.setVisibility(View.GONE);					
		
		// The size label reads e.g. (20); when hiding is on, the label is not set here.
		if(!_HideListSize)
			wordListsMetaDataHolder.txtWordlistSizeTitle.setText("(" + String.valueOf(wordListsMetaData.size) + ")");
		
		
		return rowView;
	}
	
	/**
	 * Builds a header row from the category_list_title layout, showing only the model's name.
	 */
	protected View getMetaDataCategoryView(int position, View convertView, ViewGroup parent, WordListsMetaDataModel wlmdm){
		View rowView = convertView;
		
		final LayoutInflater inflter = (LayoutInflater)_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WordListsMetaDataCategoryHolder wordListsMetaDataCategoryHolder;
		
        //strategy to reduce the number of calls to findViewById()
        if (rowView == null || rowView.getTag() == null) {
				
			//Reference to the row
			rowView = inflter.inflate(R.layout.category_list_title, null);			
			//Holds child views for one row			
			wordListsMetaDataCategoryHolder = new WordListsMetaDataCategoryHolder();
			wordListsMetaDataCategoryHolder.txtCategoryTitle = (TextView)rowView.findViewById(R.id.txtCategoryTitle);
						
			//store holder with view
			rowView.setTag(wordListsMetaDataCategoryHolder);
		}else{
			wordListsMetaDataCategoryHolder = (WordListsMetaDataCategoryHolder)rowView.getTag();
		}
	
			wordListsMetaDataCategoryHolder.txtCategoryTitle.setText(wlmdm.getName(true));
		
		return rowView;
	}

		
	
	//inner class
	private static class WordListsMetaDataCategoryHolder {
		public TextView txtCategoryTitle;					
	}

	//inner class
	private static class WordListsMetaDataHolder {
		
		public TextView txtWordlistsTitle;
		public TextView txtWordlistSizeTitle;
		public TextView txtWordListSubTitle;		
		public ProgressBar progressBarQuizItems;
		/**
		 * The item row's own category label, separate from the header holder's title view of the
		 * same name.
		 */
		public TextView txtCategoryTitle;
		public TextView iconListText;
		public TextView txtProgressPercentage;
		
	}
	
	
}//end class
