/*
 * Keeps the header of the section currently at the top of a list pinned in an overlay, and swaps
 * or pushes that header as the list scrolls. A full-size inner ListView sits under a top-aligned
 * header container, and the list's scroll listener drives the container's contents, height and
 * scroll offset. It asks the SectionedAdapter which list position belongs to which section and
 * which sections have headers. The same adapter receives item clicks. Header tracking starts only
 * after the first scroll-state change, and an adapter must be set before that point, because the
 * tracking code calls it without a null check.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class HeaderListView extends RelativeLayout {

    /**
     * ListView subclass whose three vertical scroll-metric overrides only delegate to ListView.
     */
    protected class InnerListView extends ListView {

        public InnerListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected int computeVerticalScrollExtent() {
            return super.computeVerticalScrollExtent();
        }

        @Override
        protected int computeVerticalScrollOffset() {
            return super.computeVerticalScrollOffset();
        }

        @Override
        protected int computeVerticalScrollRange() {
            return super.computeVerticalScrollRange();
        }

    }

    /**
     * Overlay that holds at most one header view, at child index 0, because every insert is
     * preceded by removing index 0.
     */
    private RelativeLayout headerContainer;
    private InnerListView listView;
    private SectionedAdapter adapter;
    /**
     * Handed back to the adapter as the recycled view on each header rebuild.
     */
    private View currentHeader;
    /**
     * Client listener that receives every scroll event before the header logic runs.
     */
    private AbsListView.OnScrollListener scrollListener;

    public HeaderListView(Context context) {
        super(context);
        initViews(context, null);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // The XML attributes go to the inner list so that ListView attributes declared on this
        // view apply to it.
        listView = new InnerListView(getContext(), attrs);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_TOP);
        listView.setLayoutParams(params);

        listView.setOnScrollListener(new HeaderScrollListener());
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    adapter.onItemClick(parent, view, position, id);
                }
            }
        });
        // Added before the header container, so the container is drawn on top of the list rows.
        addView(listView);

        headerContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams orientationDependentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        orientationDependentParams.addRule(ALIGN_PARENT_TOP);
        headerContainer.setLayoutParams(orientationDependentParams);
        // Bottom gravity keeps the header's lower edge aligned with the container's when the
        // container is shorter than the header.
        headerContainer.setGravity(Gravity.BOTTOM);
        addView(headerContainer);
    }

    private class HeaderScrollListener implements AbsListView.OnScrollListener {

        /**
         * List position last found under the header, with header views excluded; -1 makes the
         * first computed position count as a change.
         */
        private int currentSection = -1;

        /**
         * Signed jump between the new and the previous position under the header, e.g. 3 to 5
         * gives 2; a negative value means scrolling back.
         */
        private int sectionDelta = 0;

        private int currentSectionIndex = 0;

        /**
         * When true, onScroll recomputes the push offset on every frame; resetHeader sets it and
         * setHeaderSection clears it.
         */
        private boolean headerActive = false;

        /**
         * Whether the heights from measureHeader are usable; while false, measureHeader runs again
         * on the next frame.
         */
        private boolean headerPinned = false;

        /**
         * Section index whose header the container last received; -1 means none.
         */
        private int lastHeaderPosition = -1;

        private AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0);

        private boolean pendingFade = false;

        /**
         * Set by the first onScrollStateChanged and never cleared; until then onScroll only
         * forwards events.
         */
        private boolean scrollStarted = false;

        private int headerHeight;

        private int stickyHeight;

        private View currentView;

        private View nextView;

        /**
         * Arms per-frame tracking and forces a fresh measureHeader on the next scroll.
         */
        private void resetHeader() {
            headerActive = true;
            headerPinned = false;
            lastHeaderPosition = -1;
        }

        private void setHeaderSection(int index) {
            headerActive = false;
            updateHeaderView(index);
            headerContainer.requestLayout();
            lastHeaderPosition = index;
        }

        /**
         * Forward: stickyHeight is the height of the row at sectionPosition, or 0 if that row is
         * off screen. Backward: the previous section's header is swapped in, and the container is
         * scrolled by the old header's height so the swapped-in header starts hidden. Pinned only
         * when all three inputs are present and positive.
         */
        private void measureHeader(int sectionPosition, int firstVisibleItem) {
            if (sectionDelta > 0) {
                stickyHeight = 0;
                if (sectionPosition >= firstVisibleItem) {
                    stickyHeight = listView.getChildAt(sectionPosition - firstVisibleItem).getMeasuredHeight();
                }
            }
            currentView = headerContainer.getChildAt(0);
            headerHeight = currentView != null ? currentView.getMeasuredHeight() : headerContainer.getHeight();
            if (sectionDelta < 0) {
                if (lastHeaderPosition != currentSectionIndex - 1) {
                    updateHeaderView(Math.max(0, currentSectionIndex - 1));
                    nextView = headerContainer.getChildAt(0);
                }
                stickyHeight = headerContainer.getChildCount() > 0 ? headerContainer.getChildAt(0).getMeasuredHeight() : 0;
                headerContainer.scrollTo(0, headerHeight);
            }
            headerPinned = currentView != null && headerHeight > 0 && stickyHeight > 0;
        }

        /**
         * Walks the visible rows from the first row's top, adding heights until the running top
         * reaches the container's bottom. Example: container 40, tops -10 and 20, heights 30 each:
         * the loop stops after two rows and returns first+1. If the loop never runs, Math.max
         * returns firstVisibleItem.
         */
        private int computeSectionPosition(int firstVisibleItem, int visibleItemCount) {
            if (visibleItemCount == 0) {
                return -1;
            }
            int i = 0;
            int itemTop = listView.getChildAt(0).getTop();
            while (i < visibleItemCount && itemTop < headerContainer.getHeight()) {
                itemTop += listView.getChildAt(i).getHeight();
                i++;
            }
            return Math.max(firstVisibleItem, firstVisibleItem + i - 1);
        }

        /**
         * Measures the header at the container's exact width with unbounded height, then sizes the
         * container to fit it. Sections without a header get height 0, which hides the container.
         */
        private void updateHeaderView(int section) {
            if (headerContainer.getChildAt(0) != null) {
                headerContainer.removeViewAt(0);
            }

            if (adapter.isHeaderSection(section)) {
                currentHeader = adapter.getHeaderView(section, currentHeader, headerContainer);
                currentHeader.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                currentHeader.measure(MeasureSpec.makeMeasureSpec(headerContainer.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                headerContainer.getLayoutParams().height = currentHeader.getMeasuredHeight();
                currentHeader.scrollTo(0, 0);
                headerContainer.scrollTo(0, 0);
                headerContainer.addView(currentHeader, 0);
            } else {
                headerContainer.getLayoutParams().height = 0;
                headerContainer.scrollTo(0, 0);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (scrollStarted) {
                // Positions are converted to exclude list header views; a negative result means
                // those rows are showing, so the overlay is cleared.
                firstVisibleItem -= listView.getHeaderViewsCount();
                if (firstVisibleItem < 0) {
                    headerContainer.removeAllViews();
                    return;
                }
                if (visibleItemCount > 0 && firstVisibleItem == 0 && headerContainer.getChildAt(0) == null) {
                    updateHeaderView(0);
                    lastHeaderPosition = 0;
                }
                int sectionPosition = computeSectionPosition(firstVisibleItem, visibleItemCount);
                // The adapter is queried only when the row under the header changes, not on every
                // frame.
                if (totalItemCount > 0 && currentSection != sectionPosition) {
                    sectionDelta = sectionPosition - currentSection;
                    currentSectionIndex = adapter.getSectionIndex(sectionPosition);

                    boolean sectionStart = adapter.isHeaderPosition(sectionPosition);
                    boolean previousIsHeader = adapter.isHeaderSection(currentSectionIndex - 1);
                    boolean nextIsHeader = adapter.isHeaderSection(currentSectionIndex + 1);
                    boolean currentIsHeader = adapter.isHeaderSection(currentSectionIndex);
                    boolean atTheEndWithBigFullHeader = (adapter.getItemIndex(sectionPosition) == adapter.toDataPosition(currentSectionIndex) - 1);
                    boolean previousSectionIsEmpty = adapter.toDataPosition(currentSectionIndex - 1) > 0;
                    boolean cornerCase = (adapter.getItemIndex(sectionPosition) == 0) && !currentIsHeader && previousIsHeader && sectionPosition != firstVisibleItem;
                    // Also requires the first row to be scrolled at least half its height off
                    // screen, e.g. height 80 and top -40.
                    boolean headerTakesALotOfSpace = atTheEndWithBigFullHeader && currentIsHeader && !nextIsHeader && sectionPosition == firstVisibleItem && Math.abs(listView.getChildAt(0).getTop()) >= listView.getChildAt(0).getHeight() / 2;
                    pendingFade = false;
                    // The branches are checked in order: a plain section start, a start that may
                    // need the previous header before tracking is armed, the fade case, and
                    // otherwise a plain header swap.
                    if (sectionStart && !previousIsHeader && firstVisibleItem >= 0) {
                        setHeaderSection(sectionDelta < 0 ? currentSectionIndex - 1 : currentSectionIndex);
                    } else if ((sectionStart && firstVisibleItem > 0) || cornerCase) {
                        if (!previousSectionIsEmpty) {
                            setHeaderSection(currentSectionIndex - 1);
                        }
                        resetHeader();
                    } else if (headerTakesALotOfSpace) {
                        pendingFade = true;
                    } else if (lastHeaderPosition != currentSectionIndex) {
                        setHeaderSection(currentSectionIndex);
                    }

                    currentSection = sectionPosition;
                }

                if (headerActive) {
                    int top = sectionPosition >= firstVisibleItem ? listView.getChildAt(sectionPosition - firstVisibleItem).getTop() : 0;

                    if (!headerPinned) {
                        measureHeader(sectionPosition, firstVisibleItem);
                    }

                    int dynamicHeaderHeight = 0;
                    if (headerPinned) {
                        // Example going forward (delta 1): header 60, sticky 40, row top 20.
                        // heightDelta is 20, 20*20/60 = 6 in integer division, plus 40 gives 46.
                        // The scroll is then -(20-46) = 26 px, which pushes the header up.
                        int heightDelta = (headerHeight - stickyHeight) * sectionDelta;
                        dynamicHeaderHeight = Math.abs(top) * heightDelta / (sectionDelta < 0 ? stickyHeight : headerHeight);
                        dynamicHeaderHeight += sectionDelta > 0 ? stickyHeight : headerHeight;
                    }

                    // Not pinned, dynamic height is 0: a row top of -10 scrolls the container by
                    // 10, and a positive top scrolls it by 0.
                    headerContainer.scrollTo(0, -Math.min(0, top - dynamicHeaderHeight));
                    if (headerPinned && dynamicHeaderHeight != headerContainer.getLayoutParams().height) {
                        // Going backward, the swapped-in nextView gets the margin; otherwise
                        // currentView does.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (sectionDelta < 0 ? nextView.getLayoutParams() : currentView.getLayoutParams());
                        layoutParams.topMargin = dynamicHeaderHeight - layoutParams.height;
                        headerContainer.getLayoutParams().height = dynamicHeaderHeight;
                        headerContainer.requestLayout();
                    }
                }

                if (pendingFade) {
                    if (lastHeaderPosition != currentSectionIndex) {
                        updateHeaderView(currentSectionIndex);
                        lastHeaderPosition = currentSectionIndex + 1;
                    }
                    // Container height minus the first row's visible bottom. Example: 50 - (80 +
                    // -40) = 10, so the header slides up as that row leaves.
                    int partVisible = headerContainer.getLayoutParams().height - (listView.getChildAt(0).getHeight() + listView.getChildAt(0).getTop());
                    headerContainer.scrollTo(0, partVisible);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
            scrollStarted = true;
        }
    }

    /**
     * Setting a scroll listener directly on this list would replace the header tracker; use
     * setOnScrollListener on this view instead.
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * The adapter serves both as the list's data source and as the source of header and section
     * queries.
     */
    public void setAdapter(SectionedAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

}
