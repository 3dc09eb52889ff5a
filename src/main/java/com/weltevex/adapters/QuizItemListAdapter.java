/*
 * Supplies the quiz item rows that AdMixAdapter asks for through getContentView, getContentItem
 * and getContentCount. Each row is inflated from the given layout once, and a QuizItemView (or a
 * TrueFalseTileView in compact mode) is attached as its tag, holding references to the row's child
 * views. Later binds reuse that holder, give it the row's position and model, and let it refresh
 * its content. As a scroll listener, the adapter tells the controller of each visible row that it
 * has been shown.
 */
package com.weltevex.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmerel.common.adapter.AdMixAdapter;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.BaseFragment;
import com.weltevex.resources.AppResources;
import com.weltevex.views.QuizItemView;
import com.weltevex.views.TrueFalseTileView;
import com.weltevex.views.WordListView;

import java.util.List;

public class QuizItemListAdapter extends AdMixAdapter implements WordListView.ScrollTracker.ScrollPositionListener 
{
	private List<QuizItemModel> items = null;
	private Context context;
	private int layoutRes;
	private boolean compact;
	/**
	 * When set, non-compact rows get a QuizItemView built with this fragment; otherwise the plain
	 * constructor is used.
	 */
	private BaseFragment controllerFactory;
	
	public QuizItemListAdapter(Context context, int layoutRes, List<QuizItemModel> items) 
	{
		super();
		{
		this.context = context;
		this.layoutRes = layoutRes;
		this.items = items;
		compact = false;
		controllerFactory = null;
		}
	}
	public QuizItemListAdapter(Context context, int layoutRes, List<QuizItemModel> items, boolean compact) 
	{
		super();
		{
		this.context = context;
		this.layoutRes = layoutRes;
		this.items = items;
		this.compact = compact;
		controllerFactory = null;
		}
	}
	
	public QuizItemListAdapter(Context context, int layoutRes, List<QuizItemModel> items,
			BaseFragment controllerFactory ) 
	{
		// Delegating to the three-argument constructor leaves compact false, so the controller
		// factory only ever applies to full QuizItemView rows.
		this( context, layoutRes, items);
				this.controllerFactory = controllerFactory;
	}
	
	@Override
	public View getContentView(final int position,
			View convertView, ViewGroup parent) 
	{
		QuizItemModel item = (QuizItemModel) items.get(position);
		QuizItemView holder;
		
		// A recycled view without a tag is treated like a new one and reinflated, so the cast in
		// the else branch only meets views this method tagged.
		if (convertView == null || convertView.getTag() == null)
		{
			LayoutInflater vi;
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(layoutRes, parent, false);
			
			// TrueFalseTileView is stored in the QuizItemView holder, so both row kinds share the
			// child-view fields filled below.
			if (compact == true)
				holder = new TrueFalseTileView(context, item);
			else	
			{
			if (controllerFactory == null)
				holder = new QuizItemView(context, item);
			else
				holder = new QuizItemView(context, item, controllerFactory);
			}
			
			holder.favoriteButton = (SpecialCharsTextView) convertView.findViewById(AppResources.id.viewIsFavorite);
			holder.wordShareView = (SpecialCharsTextView) convertView.findViewById(AppResources.id.shareIcon);
			holder.wordText2 = (TextView) convertView.findViewById(AppResources.id.txtInputMeaning);
			holder.wordText2.setTextColor(context.getResources().getColor(AppResources.color.link_text_color));

			holder.definitionText = (TextView) convertView.findViewById(AppResources.id.txtOutputMeaningsNonEnglish);
			holder.definitionText.setVisibility(View.VISIBLE);
			holder.wordText = (SpecialCharsTextView) convertView.findViewById(AppResources.id.btnSpeaker);
			holder.progressBar = (ProgressBar) convertView.findViewById(AppResources.id.btnSpeakerProgressBar);
			holder.resultText = (SpecialCharsTextView) convertView.findViewById(AppResources.id.answerIndication);
			holder.definitionText.setFocusable(false);
			holder.actionButton = convertView.findViewById(AppResources.id.list_clickable_title);
			holder.expandIcon = (TextView) convertView.findViewById(AppResources.id.iconExpendOrReduce);
			holder.exampleLayout = (RelativeLayout) convertView.findViewById(AppResources.id.expandContainer);
			holder.expandLabel = (TextView) convertView.findViewById(AppResources.id.txtExpandOrReduce);
			// Usage notes are hidden once at inflation; rebinding a reused row does not touch this
			// again.
			convertView.findViewById(AppResources.id.dictionaryUsageNotesContainer).setVisibility(View.GONE);
			// The holder goes into the tag only after all its fields are filled, which later binds
			// and onScrollPositionChanged rely on.
			convertView.setTag(holder);
		}
		else
		{
			holder = (QuizItemView)convertView.getTag();
		}
		
		// listPosition is set before setModel and updateContent so both see the current row.
		holder.listPosition = position;
		holder.setModel(item);
		holder.updateContent();
		
		return convertView;
	}
	@Override
	protected Object getContentItem(int position) {
		return items.get(position);
	} 
	
	@Override
	protected int getContentCount() 
	{
			return items.size();
	}
	
	@Override
	public void onScrollPositionChanged(AbsListView view, int firstVisible, int lastVisible) 
	{
		// Child views are indexed from the first visible row, so adapter position i maps to child
		// i - firstVisible; e.g. rows 10 to 14 map to children 0 to 4.
		for (int i = firstVisible ; i <= lastVisible; i++) 
		{
			View row = view.getChildAt(i - firstVisible);
			
	        if(row == null)
	        {
	        	Log.d("devlog8", "row== null " + String.valueOf(i));	
	        }
	        else
	        {
		        Object tag = row.getTag();
		        // Rows whose tag is not a QuizItemView, or whose controller is null, are skipped
		        // and only logged.
		        if (tag != null && tag instanceof QuizItemView)
		        {
		        	QuizItemView rowView = (QuizItemView) tag;
		        	if (rowView.getController() == null)
		        	{
		        		Log.d("devlog8", "item.getController()== null");	
		        	}
		        	else
		        	{
		        		rowView.getController().onShown();
		        	}
		        }
	        }
		}
	}
}
