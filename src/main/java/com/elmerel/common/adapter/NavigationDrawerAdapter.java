/*
 * Builds the rows of a navigation drawer from a list of NavigationDrawerItem, each row showing an
 * icon text and a title. The list passed in is kept by this class and is what getCount and getItem
 * use; it is not handed to the ArrayAdapter superclass. setTotalHeight should be called before
 * rows are created, because each newly inflated row takes an equal share of that height as its
 * minimum height.
 */
package com.elmerel.common.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.models.NavigationDrawerItem;
import com.elmerel.common.models.SpecialCharsTextView;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter {
	
	private int totalHeight;
	private Context context;
	private List<NavigationDrawerItem> items;
	private DrawerItemViewHolder holder;
	
	public NavigationDrawerAdapter(Context context, List<NavigationDrawerItem> items) {
		super(context, R.layout.drawer_list_item);
		this.context = context;
		this.items = items;
	}
	
	public NavigationDrawerItem getNavigationItem(int position) {
        return items.get(position);
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }
	
	@Override
	public int getCount(){
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
        return getNavigationItem(position);
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	if (convertView == null)  {
    		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.drawer_list_item, parent, false);
            // Integer division shares the height equally: 600 px over 5 items gives a 120 px
            // minimum, and if setTotalHeight was never called the minimum is 0.
            convertView.setMinimumHeight(totalHeight/getCount());
            // The divider is hidden only when a row is newly inflated for the last position.
            if(position == getCount() - 1){
            	convertView.findViewById(R.id.drawer_list_divider).setVisibility(View.GONE);
            }
            
            holder = new DrawerItemViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.txtIconTitle);
            holder.iconView = (SpecialCharsTextView) convertView.findViewById(R.id.txtIcon);

            convertView.setTag(holder);
        } else {
            holder = (DrawerItemViewHolder) convertView.getTag();
        }
        
        NavigationDrawerItem item = getNavigationItem(position);
        
        holder.iconView.setText(item.IconText);
        holder.titleView.setText(item.IconTitle);

        int fontSize;
		// FontSize is parsed as a whole number of dp and converted to pixels, so "16" becomes 32
		// px at a density of 2; when FontSize is null, the drawer_text dimension, already in
		// pixels, is used.
		if(item.FontSize != null){
	        Float pixels = Utilities.dpToPx(context, Integer.valueOf(item.FontSize));
	        fontSize = pixels.intValue();
		}else{
			fontSize = (int) context.getResources().getDimension(R.dimen.drawer_text);
		}
		// Setting the size in raw pixels keeps either value from being scaled a second time.
		holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        
        return convertView;
    }
	
	private static class DrawerItemViewHolder {
        public TextView titleView;
        public SpecialCharsTextView iconView;
    }

}
