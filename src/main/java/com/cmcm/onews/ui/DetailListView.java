package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a detail page: the page's parts as header rows (the article, its votes, related
 * news, the comment title...) and the comments as expandable groups below them. It hands its
 * scroll to a ListScrollCallback, adding how far the list has scrolled in pixels. The comment
 * title row is the header that is a PlaceholderView; the comments start right after it.
 */
public class DetailListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private final List<View> headers = new ArrayList<View>();
    /** Heights of the rows seen so far, by position, to tell the scrolled distance. */
    private final SparseIntArray rowHeights = new SparseIntArray();
    private ListScrollCallback scrollCallback;
    private int lastScrollY;
    private boolean laidOut;

    public DetailListView(Context context) {
        super(context);
        init();
    }

    public DetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setGroupIndicator(null);
        setOnScrollListener(this);
    }

    public void setScrollCallback(ListScrollCallback callback) {
        this.scrollCallback = callback;
    }

    /**
     * With load more off the list does not over-scroll at its end: the page pages by itself and
     * shows its own footer.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        headers.add(v);
    }

    @Override
    public boolean removeHeaderView(View v) {
        boolean removed = super.removeHeaderView(v);
        if (removed) {
            headers.remove(v);
        }
        return removed;
    }

    public boolean hasCommentHeader() {
        return getCommentHeaderPosition() >= 0;
    }

    /** The position of the comment title row; -1 when the list has none. */
    public int getCommentHeaderPosition() {
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i) instanceof PlaceholderView) {
                return i;
            }
        }
        return -1;
    }

    /** The row the comments start after: the comment title, else the last header. */
    public int getCommentsStartPosition() {
        int position = getCommentHeaderPosition();
        return position >= 0 ? position : getHeaderViewsCount() - 1;
    }

    /** True once the list has an adapter and has been laid out. */
    public boolean isReady() {
        return laidOut && getExpandableListAdapter() != null;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        laidOut = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scrollCallback != null) {
            scrollCallback.onSizeChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollCallback != null) {
            scrollCallback.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollCallback == null) {
            return;
        }
        scrollCallback.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            rowHeights.put(firstVisibleItem + i, getChildAt(i).getHeight());
        }
        int scrollY = -getChildAt(0).getTop();
        for (int position = 0; position < firstVisibleItem; position++) {
            scrollY += rowHeights.get(position);
        }
        int delta = scrollY - lastScrollY;
        lastScrollY = scrollY;
        scrollCallback.onScrollY(scrollY, delta, view);
    }
}
