/*
 * Supplies the rows of a navigation drawer list from a list of items passed in by the caller.
 * getView inflates a row layout only when no recycled view is given, and keeps the row's two text
 * views in a holder stored as the view's tag. Every row takes its texts from getItem, which first
 * resets the sound-toggle entry's title and icon text from a stored mute preference. Each row's
 * minimum height is the value given to setHeight divided by the item count, so setHeight should
 * run before rows are drawn.
 */
package com.elmerel.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.NavigationDrawerItem;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.SharedPrefs;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerItem> 
{
	private HolderDrawerItem _HolderDrawerItem;
	private Context _Context;
	private List<NavigationDrawerItem> _lstNavigationDrawerItem;
	private int _Height;


	public NavigationDrawerAdapter(Context pContext, List<NavigationDrawerItem> pLstNavigationDrawerItem)
	{
		// Only the layout goes to super, so the base adapter holds no data of its own; getCount
		// and getItem are overridden to read the stored list instead.
		super(pContext, R.layout.drawer_list_item);
		_Context = pContext;
		_lstNavigationDrawerItem = pLstNavigationDrawerItem;
	} 

	@Override
	public View getView(final int position, View pConvertView, ViewGroup parent)
	{
		View row = pConvertView;
		if(row == null)
		{
		   LayoutInflater inflater = (LayoutInflater)_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   row = inflater.inflate(R.layout.drawer_list_item, parent, false);
		   // Example: a height of 800 with 5 items gives each newly inflated row a minimum of 160.
		   row.setMinimumHeight(_Height/getCount());
		   // The last row hides its divider so no line follows the final item.
		   if (position == (getCount()-1))
		   {
			   row.findViewById(R.id.drawer_list_divider).setVisibility(View.GONE);
		   }
		   _HolderDrawerItem = new HolderDrawerItem();
		   _HolderDrawerItem.txtIconTitle = (TextView)row.findViewById(R.id.txtIconTitle);
		   _HolderDrawerItem.txtIcon = (SpecialCharsTextView)row.findViewById(R.id.txtIcon);
		   row.setTag(_HolderDrawerItem);
		}
		else
		{
			_HolderDrawerItem = (HolderDrawerItem)row.getTag();
		}
		
		NavigationDrawerItem navigationDrawerItem = getItem(position);

		_HolderDrawerItem.txtIcon.setText(navigationDrawerItem.IconText);
		_HolderDrawerItem.txtIconTitle.setText(navigationDrawerItem.IconTitle);

		return row;
	}


	@Override
	public int getCount()
	{
		return _lstNavigationDrawerItem.size();
	}

	@Override
	public NavigationDrawerItem getItem(int position)
	{
		NavigationDrawerItem drawerItem = _lstNavigationDrawerItem.get(position);
		// The item is changed in place, so the caller's list also keeps the updated labels.
		if (drawerItem.ActivityEnum.equals(EnumCommon.Activities.ChangeMutliChoiceSoundState))
		{
			boolean muteMultiChoiceSound = SharedPrefs.getBoolean("PREF_MULTICHOISE_MUTE_SOUND");
			if (muteMultiChoiceSound)
			{
				drawerItem.IconTitle = _Context.getResources().getString(R.string.settings_menu_un_mute_sound);
				drawerItem.IconText = _Context.getResources().getString(R.string.britannica_font_un_mute_game_sound);
			}
			else
			{
				drawerItem.IconTitle = _Context.getResources().getString(R.string.settings_menu_mute_sound);
				drawerItem.IconText = _Context.getResources().getString(R.string.britannica_font_mute_game_sound);
			}
		}
		return drawerItem;
	}

	public void setHeight(int y)
	{
		this._Height = y;
		
	}

	/**
	 * Stored as the row's tag so recycled rows skip the findViewById lookups.
	 */
	private static class HolderDrawerItem
	{
		public TextView txtIconTitle;
		public SpecialCharsTextView txtIcon;
	}

}
