/*
 * Maps a flat list of rows onto sections, each made of an optional header row followed by its
 * items, and serves them to AdMixAdapter through getContentItem, getContentView and
 * getContentCount. Subclasses give the section count, the item count per section (via
 * toDataPosition), and the items and views; optional hooks add headers, selectability and view
 * types. Every position lookup walks the sections from the first one. The total row count is
 * cached, so subclasses must call notifyDataSetChanged or notifyDataSetInvalidated after their
 * data changes.
 */
package com.elmerel.common.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elmerel.common.adapter.AdMixAdapter;

public abstract class SectionedAdapter extends AdMixAdapter implements
        AdapterView.OnItemClickListener {

    @Override
    protected Object getContentItem(int i) {
        int sectiIndex = getSectionIndex(i);
        // Example: two header sections holding 2 and 3 items take rows 0–2 and 3–6. Position 5
        // falls in section 1, which starts at row 3, so the item index is 5 − 3 − 1 = 1.
        return isHeaderPosition(i) ? (isHeaderSection(sectiIndex) ? getHeaderItem(sectiIndex) : null): getSectionItem(sectiIndex, getItemIndex(i));
    }

    @Override
    protected View getContentView(int position, View convertView, ViewGroup parent) {
        int sectiIndex = getSectionIndex(position);
        if (isHeaderPosition(position)) {
            return isHeaderSection(sectiIndex) ? getHeaderView(sectiIndex, convertView, parent) : null;
        }
        return getSectionView(sectiIndex, getItemIndex(position), convertView, parent);
    }

    public int getHeaderViewTypeCount () { return 1; }
    public int getHeaderViewTypeOffset (int section) { return 0; }
    public int getSectionViewTypeCount() {
        return 1;
    }
    public abstract int getSectionCount ();
    /**
     * Must return the number of item rows in the section, with the header excluded, because
     * getSlotCount adds the header row itself.
     */
    public abstract int toDataPosition (int section);

    // Rows taken by a section: its items plus one header row when the section has a header.
    private int getSlotCount (int section) { return toDataPosition(section) + (isHeaderSection(section) ? 1 : 0); }

    public boolean isHeaderSelectable () {
        return false;
    }

    public boolean isHeaderSection (int section) {
        return false;
    }

    public boolean isItemSelectable (int section, int item) {
        return true;
    }

    public Object getHeaderItem (int section) {
        return null;
    }

    public View getHeaderView (int section, View convertView, ViewGroup parent) {
        return null;
    }

    public abstract Object getSectionItem(int section, int item);
    public int getSectionViewType (int section, int item) { return 0; }
    public abstract View getSectionView (int section, int item, View convertView, ViewGroup parent);

    public void onSectionItemClick(AdapterView<?> parent, View view, int section, int item, long id) { }

    /**
     * -1 means not yet counted; getContentCount fills it on first use, and the notify methods
     * refresh it.
     */
    private int cachedCount = -1;

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        int sectionIndex = getSectionIndex(position);
        onSectionItemClick(adapterview, view, sectionIndex, getItemIndex(position), id);
    }

    @SuppressWarnings("deprecation")
    public boolean isEmpty()
    {
        return getCount() == 0;
    }

    @Override
    public boolean isEnabled(int position) {
        int sectionIndex = getSectionIndex(position);
        // Header rows are disabled unless isHeaderSelectable is true. When they are selectable,
        // isItemSelectable still decides, and it receives item -1.
        return (isHeaderSelectable() || !isHeaderPosition(position)) && isItemSelectable(sectionIndex, getItemIndex(position));
    }

    public void notifyDataSetChanged() {
        // The count is computed before super notifies, so observers read the new total.
        cachedCount = getFlatPosition(getSectionCount());
        super.notifyDataSetChanged();
    }

    public void notifyDataSetInvalidated() {
        cachedCount = getFlatPosition(getSectionCount());
        super.notifyDataSetInvalidated();
    }

    @Override
    protected int getContentCount() {
        if (cachedCount < 0)
            cachedCount = getFlatPosition(getSectionCount());
        return cachedCount;
    }

    // Flat list position at which the given section starts.
    protected int getFlatPosition(int section) {
        // The min() caps the count at the number of sections. Example: with slots of 3 and 4 rows,
        // getFlatPosition(1) = 3 and getFlatPosition(2) = 7, the total.
        int sectioncount = Math.min(getSectionCount(), section);
        int flatpos = 0;
        for (int i = 0; i < sectioncount; i++) {
            flatpos += getSlotCount(i);
        }
        return flatpos;
    }

    protected int getItemIndex(int position) {
        int section = getSectionIndex(position);
        int item_startpos = getFlatPosition(section);
        int item_index = position - item_startpos;
        // The header row itself maps to -1, and the first item to 0.
        return isHeaderSection(section) ? item_index - 1 : item_index;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * With the default hooks, headers get type 1 + 0 = 1 and items get type 0, within
     * getViewTypeCount() = 2.
     */
    public final int getItemViewType(int position) {
        int section_postion = getSectionIndex(position);
        int modelViewType;
        if (isHeaderPosition(position)) {
            int offset = getHeaderViewTypeOffset(section_postion);
            modelViewType = getHeaderViewTypeCount() + offset;
        } else {
            modelViewType = getSectionViewType(section_postion, getItemIndex(position));
        }
        return modelViewType;
    }

    public final int getViewTypeCount() {
        return getHeaderViewTypeCount() + getSectionViewTypeCount();
    }

    protected boolean isHeaderPosition(int pos) {
        int secitionIndex = getSectionIndex(pos);
        // A header is always the first row of its section.
        return isHeaderSection(secitionIndex) && getFlatPosition(secitionIndex) == pos;
    }

    // Walks the sections until the accumulated row count passes the position.
    protected int getSectionIndex(int position) {
        int currentPosition = 0;
        int currentSectionIndex = 0;
        while (true) {
            // With slots of 3 and 4 rows, position 2 stops once the total reaches 3 and returns 0.
            // Position 3 continues to 7 and returns 1.
            if (currentPosition > position || currentSectionIndex > getSectionCount()) {
                return currentSectionIndex - 1;
            }
            currentPosition = currentPosition + getSlotCount(currentSectionIndex);
            currentSectionIndex++;
        }
    }
}
