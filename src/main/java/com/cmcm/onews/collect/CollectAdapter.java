package com.cmcm.onews.collect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.ui.NewsListAdapter;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.LoadMoreItem;
import com.cmcm.onews.ui.card.NewsCard;

import java.util.HashSet;
import java.util.Set;

/**
 * The list of the bookmarks screen: the news list's rows, plus an edit mode in which a tap
 * selects or unselects a bookmark instead of opening it. A long press asks for the edit mode
 * (onItemLongClick); the selection is kept as adapter positions.
 */
public class CollectAdapter extends NewsListAdapter {
    /** Background of a selected row in edit mode. */
    static final int COLOR_SELECTED = 0xffe9e9e9;
    static final int COLOR_UNSELECTED = 0xffffffff;

    private boolean editMode;
    private final Set<Integer> selectedPositions = new HashSet<Integer>();

    public CollectAdapter(Context context, boolean showDate, boolean mobilePlayAllowed) {
        super(context, showDate, mobilePlayAllowed, false, false, null);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Turns the edit mode on or off; the caller redraws the list. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** The positions of the selected bookmarks. */
    public Set getSelectedPositions() {
        return selectedPositions;
    }

    public void clearSelection() {
        for (Integer position : selectedPositions) {
            CardData card = getItem(position);
            if (card instanceof NewsCard) {
                ((NewsCard) card).setChecked(false);
            }
        }
        selectedPositions.clear();
        onSelectCountChanged(0);
    }

    /** The row at the position, null past the end. */
    public CardData getItem(int position) {
        return getCard(position);
    }

    /** A bookmark row, which edit mode can select; the load-more footer is none. */
    static boolean isSelectable(CardData card) {
        return card instanceof NewsCard && !(card instanceof LoadMoreItem);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        CardData card = getItem(position);
        if (isSelectable(card)) {
            NewsCard newsCard = (NewsCard) card;
            newsCard.setSelectable(true);
            newsCard.setSelectMode(editMode);
            newsCard.setChecked(editMode && selectedPositions.contains(position));
        }
        super.onBindViewHolder(holder, position);
        if (holder.itemView == null || !isSelectable(card)) {
            return;
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClick();
                return true;
            }
        });
        if (editMode) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int at = holder.getAdapterPosition();
                    if (at != -1) {
                        toggleSelection(at);
                    }
                }
            });
        }
        showSelection(holder.itemView, editMode, editMode && selectedPositions.contains(position));
    }

    /** Selects the bookmark at the position, or unselects it when it was selected. */
    void toggleSelection(int position) {
        CardData card = getItem(position);
        if (!editMode || !isSelectable(card)) {
            return;
        }
        boolean selected = !selectedPositions.remove(position);
        if (selected) {
            selectedPositions.add(position);
        }
        ((NewsCard) card).setChecked(selected);
        notifyItemChanged(position);
        onSelectCountChanged(selectedPositions.size());
    }

    /**
     * Marks a selected row in edit mode; out of edit mode the row gets back the background its
     * holder gave it.
     */
    private static void showSelection(View row, boolean editMode, boolean selected) {
        Object saved = row.getTag(com.cmcm.onews.sdk.R.id.collect_row_background);
        if (editMode) {
            if (saved == null) {
                Drawable background = row.getBackground();
                row.setTag(com.cmcm.onews.sdk.R.id.collect_row_background,
                        background == null ? Boolean.FALSE : background);
            }
            row.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
        } else if (saved != null) {
            row.setBackground(saved instanceof Drawable ? (Drawable) saved : null);
            row.setTag(com.cmcm.onews.sdk.R.id.collect_row_background, null);
        }
    }

    /** A long press on a bookmark. */
    protected void onItemLongClick() {
    }

    /** The number of selected bookmarks changed. */
    protected void onSelectCountChanged(int count) {
    }

}
