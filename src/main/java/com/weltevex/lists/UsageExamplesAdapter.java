/*
 * Fills a ListView with usage example strings, one TextView per row, and reuses each row's
 * TextView through the view tag.
 */
package com.weltevex.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltevex.wordgames.R;

import java.util.List;

public class UsageExamplesAdapter extends ArrayAdapter<String> {

    private Context _Context;
    /**
     * Inflated as the whole row layout, which must contain a view with id txtUsageExampleTitle.
     */
    private int _TextViewResourceId;
    private List<String> _LitstUsageExample = null;

    public UsageExamplesAdapter(Context context, int textViewResourceId, List<String> pLitstUsageExample) {
        // No list goes to the superclass; the row count and the row text come from
        // _LitstUsageExample instead.
        super(context, textViewResourceId);

        this._Context = context;
        this._LitstUsageExample = pLitstUsageExample;
        this._TextViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TextView txtUsageExampleTitle;

        // A new row looks up its TextView once and stores it in the tag, so a recycled row can
        // skip findViewById.
        if(row==null)
        {
            LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(_TextViewResourceId, parent, false);
            txtUsageExampleTitle = (TextView) row.findViewById(R.id.txtUsageExampleTitle);
            row.setTag(txtUsageExampleTitle);
        }
        else
        {
            txtUsageExampleTitle = (TextView) row.getTag();
        }

        String strUsageExample = _LitstUsageExample.get(position);

        txtUsageExampleTitle.setText(strUsageExample);

        return row;
    }

    @Override
    public int getCount() {
        return _LitstUsageExample.size();
    }

}
