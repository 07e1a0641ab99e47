/*
 * Wraps another RecyclerView adapter and shows header views before its items and footer views
 * after them, in one position space: headers, then wrapped items, then footers. getItemViewType
 * gives header and footer rows reserved types near Integer.MIN_VALUE and records them.
 * onCreateViewHolder turns those types back into indexes of the view lists and hands every other
 * type to the wrapped adapter. A data observer registered on the wrapped adapter re-sends its
 * change notifications with positions shifted past the headers, and item clicks are reported with
 * wrapped positions.
 */
package com.cmcm.recyclelibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.recyclelibrary.holder.LoadMoreViewHolder;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter {

    /**
     * Views shown as header and footer rows, in display order; the size of each list is the header
     * or footer count.
     */
    private ArrayList headerViews = new ArrayList();
    private ArrayList footerViews = new ArrayList();

    /**
     * View types handed out for header and footer rows, recorded by getItemViewType so that
     * onCreateViewHolder can tell them apart from the wrapped adapter's types.
     */
    private ArrayList headerTypes = new ArrayList();
    private ArrayList footerTypes = new ArrayList();

    private RecyclerView.Adapter wrappedAdapter;
    private int currentHeaderType;
    /**
     * Set through setLayoutManager; only a StaggeredGridLayoutManager here makes header and footer
     * rows span all columns.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set through the setters; when null, onBindViewHolder attaches no click handler.
     */
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;

    public HeaderFooterAdapter() {

    }

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        setWrappedAdapter(adapter);
    }

    /**
     * Null is ignored and the current adapter is kept. The old adapter's rows are reported as
     * removed and its observer is unregistered before the new adapter is registered and its rows
     * are reported as inserted at the header offset, so changes from the old adapter stop being
     * forwarded.
     */
    public void setWrappedAdapter(RecyclerView.Adapter wrappedAdapter) {
        if (wrappedAdapter != null) {
            if (!(wrappedAdapter instanceof RecyclerView.Adapter)) {
                throw new RuntimeException("A RecyclerView.Adapter is Need");
            } else {
                if (this.wrappedAdapter != null) {
                    notifyItemRangeRemoved(getHeaderCount(), this.wrappedAdapter.getItemCount());
                    this.wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
                }

                this.wrappedAdapter = wrappedAdapter;
                this.wrappedAdapter.registerAdapterDataObserver(dataObserver);
                this.notifyItemRangeInserted(getHeaderCount(), this.wrappedAdapter.getItemCount());
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException when there are no footers, because it reads index size - 1.
     */
    public View getLastFooterView() {
        return (View) this.footerViews.get(this.footerViews.size() - 1);
    }

    /**
     * Removes the view if present and refreshes the whole list; when the view is not a footer it
     * returns false and refreshes nothing.
     */
    public boolean removeFooterView(View v) {
        if (this.footerViews.contains(v)) {
            this.footerViews.remove(v);
            this.notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Header and footer rows are counted even when no adapter is wrapped.
     */
    @Override
    public int getItemCount() {
        return wrappedAdapter != null
                ? getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount()
                : getHeaderCount() + getFooterCount();
    }

    /**
     * Header and footer rows have no stable ID and return -1; a wrapped row asks the wrapped
     * adapter, using its position minus the header count.
     */
    @Override
    public long getItemId(int position) {
        int headerCount = getHeaderCount();

        if (!isHeader(position) && !isFooter(position)) {
            position -= headerCount;
            return position < this.wrappedAdapter.getItemCount() ? this.wrappedAdapter.getItemId(position) : -1L;
        } else {
            return -1L;
        }
    }

    /**
     * Returns -2 when no adapter is wrapped. Example with 2 headers, 5 wrapped items and 1 footer:
     * positions 0 and 1 get MIN_VALUE and MIN_VALUE+1, positions 2 to 6 take the wrapped types,
     * and position 7 gets MIN_VALUE+1+7-5 = MIN_VALUE+3.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = -2;
        int headerCount = getHeaderCount();

        int count;
        if (wrappedAdapter != null) {
            count = wrappedAdapter.getItemCount();
            if (position < headerCount) {
                currentHeaderType = Integer.MIN_VALUE + position;
                headerTypes.add(currentHeaderType);
                itemViewType = currentHeaderType;
            } else if (position >= headerCount && position < headerCount + count) {
                itemViewType = wrappedAdapter.getItemViewType(position - headerCount);
                // Wrapped types must lie above the header range so that none is read back as a
                // header type; with 2 headers, any type at or below MIN_VALUE+2 throws.
                if (itemViewType <= Integer.MIN_VALUE + headerCount) {
                    throw new IllegalArgumentException("your adapter's return value of getItemViewType() must > (Integer.MinValue + your headersCount)");
                }
            } else {
                // Footer types start at MIN_VALUE+1+headerCount for the first footer and rise by
                // one per footer.
                itemViewType = Integer.MIN_VALUE + 1 + position - count;
                footerTypes.add(itemViewType);
            }

        }
        return itemViewType;
    }

    /**
     * Header types are checked first, and their index is viewType - MIN_VALUE, which is the
     * header's position. A footer type maps back as viewType - headerCount - (MIN_VALUE+1); in the
     * example above, MIN_VALUE+3 - 2 - MIN_VALUE - 1 = 0, the first footer. Both kinds get a
     * LoadMoreViewHolder around the stored view, and the method returns null when no adapter is
     * wrapped.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (wrappedAdapter != null) {
            return headerTypes.contains(viewType) ? new LoadMoreViewHolder((View) headerViews.get(viewType - Integer.MIN_VALUE)) :
                    footerTypes.contains(viewType) ? new LoadMoreViewHolder((View) footerViews.get(viewType - getHeaderCount() - (Integer.MIN_VALUE + 1))) :
                            wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (wrappedAdapter != null) {
            // Only wrapped rows are bound, with their position minus the header count; header and
            // footer views are used as they are.
            if (position >= getHeaderCount() && position < getHeaderCount() + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());

                // Handlers are set again on each bind and report the wrapped position as it was
                // when the row was bound.
                if (itemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemClickListener.onItemClick(holder, position - getHeaderCount());
                        }
                    });
                }
                if (itemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return itemLongClickListener.onItemLongClick(holder, position - getHeaderCount());
                        }
                    });
                }

            } else {
                // In a staggered grid, header and footer rows get new full-span, full-width layout
                // params so they stretch across all spans.
                if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setFullSpan(true);
                    holder.itemView.setLayoutParams(params);
                }
            }
        }

    }

    public Integer getHeaderCount() {
        return headerViews != null ? headerViews.size() : 0;
    }

    public Integer getFooterCount() {
        return footerViews != null ? footerViews.size() : 0;
    }

    /**
     * Adding a view that is already a footer moves it to the end instead of adding it twice; null
     * is ignored.
     */
    public void addFooterView(View v) {
        if (v != null) {
            if (footerViews.contains(v)) {
                removeFooterView(v);
            }
            footerViews.add(v);
            notifyDataSetChanged();
        }
    }

    /**
     * True for positions 0 to headerCount-1, and always false when there are no headers.
     */
    public boolean isHeader(int position) {
        return getHeaderCount() > 0 && position <= getHeaderCount() - 1;
    }

    /**
     * Footers take the last footerCount positions of getItemCount; with 3 rows in all and 1
     * footer, only position 2 is a footer.
     */
    public boolean isFooter(int position) {
        int footerCount = getFooterCount();
        int footerPos = getItemCount() - footerCount;
        return (footerCount > 0 && position >= footerPos);
    }

    // Forwards changes of the wrapped adapter, shifted past the headers
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            // With 2 headers, a change at wrapped position 3 is announced at position 5.
            HeaderFooterAdapter.this.notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeInserted(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeRemoved(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            // Both ends of a move get the same header shift; with 2 headers, a move from 0 to 4
            // becomes a move from 2 to 6.
            HeaderFooterAdapter.this.notifyItemMoved(getHeaderCount() + fromPosition, getHeaderCount() + toPosition);
        }
    };

    /**
     * Needed for full-span header and footer rows in a staggered grid; set it before rows are
     * bound, since onBindViewHolder applies the params.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        itemLongClickListener = onItemLongClickListener;
    }
}
