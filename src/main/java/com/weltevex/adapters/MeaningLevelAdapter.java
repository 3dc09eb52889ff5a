/*
 * Builds a list adapter of level titles for one list type, with at most one row flagged as
 * selected. createLevelAdapter looks up the type through ListTypesLoader and turns each category
 * string into a row map holding a title and a selected flag. It then marks the checked row and
 * maps the flag to both the row container and the icon. LevelViewBinder intercepts the Boolean
 * flag so that only the icon's visibility changes, while titles fall through to SimpleAdapter's
 * own text binding.
 */
package com.weltevex.adapters;

import android.content.Context;
import android.view.View;
import android.widget.SimpleAdapter;

import com.elmerel.common.models.ListTypeModel;
import com.elmerel.common.modules.ListTypesLoader;
import com.weltevex.resources.AppResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeaningLevelAdapter extends SimpleAdapter 
{	
	public MeaningLevelAdapter(Context ctx,List<? extends Map<String, ?>> list, 
			int resource, String[] from, int[] to) 
	{
		super(ctx, list, resource, from, to);		
		setViewBinder(new LevelViewBinder());		
	}
	
	public static MeaningLevelAdapter createLevelAdapter(Context context, String listType, int checkedPosition)
	{
		List<HashMap<String,Object>> aList = new ArrayList<HashMap<String, Object>>();
		
		ListTypeModel type = (ListTypeModel) ListTypesLoader.getListTypes().get(listType);
		String[] categories = type.getSetCategory();
		for (String title : categories) 
		{
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("LEVEL_TITLE", title);
			hm.put("LEVEL_SELECTED", false);
			aList.add(hm);
		}
		
		// A negative checkedPosition leaves every row unselected; a non-negative one must be below
		// the number of categories.
		if (checkedPosition >= 0)
			aList.get(checkedPosition).put("LEVEL_SELECTED", true);
				
		// The flag key appears twice so SimpleAdapter calls the binder once for the container and
		// once for the icon.
		String[] from = { "LEVEL_TITLE", "LEVEL_SELECTED", "LEVEL_SELECTED" };
		int[] to = { AppResources.id.level_item_text, AppResources.id.level_item_container,
				AppResources.id.level_item_icon };
		
		MeaningLevelAdapter levelAdpter = new MeaningLevelAdapter(context, aList,
				AppResources.layout.meta_list_level_item, from, to);
		
		return levelAdpter;		
	}
	
	// shows the icon only on the selected level; the container just swallows the flag
	class LevelViewBinder implements SimpleAdapter.ViewBinder 
	{
		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			
			boolean bSelected = false;
			boolean bResult = false;
			// Only Boolean data is handled here; returning false for the title string lets
			// SimpleAdapter set the text itself.
			if (!((data instanceof Boolean) == false))
				bSelected = (Boolean)data;
			else
				return bResult;
				
			// Returning true for the container marks it handled, so SimpleAdapter skips its
			// default binding, which accepts only checkable, text and image views.
			if (view.getId() == AppResources.id.level_item_container)
				bResult = true;
			else if (view.getId() == AppResources.id.level_item_icon) {
				view.setVisibility(bSelected ? View.VISIBLE : View.INVISIBLE);
				bResult = true;
			}				
			return bResult;
		}
	}
}
