package com.cmcm.onews.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Forwards drag moves to the listener and notifies holders that implement ItemStateListener when a
 * gesture starts and ends.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener listener;

    public ItemTouchCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * A holder whose getAdapterPosition() returns 1 gets no movement flags, so it cannot be dragged or swiped.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 3 = up | down, 48 = start | end
        return viewHolder.getAdapterPosition() == 1 ? 0 : makeMovementFlags(3, 48);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Only holders with equal getItemViewType() are forwarded, and only onto targets whose
        // getAdapterPosition() is above 1;
        // the listener's boolean result is ignored.
        if (viewHolder.getItemViewType() == target.getItemViewType() && target.getAdapterPosition() > 1) {
            listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Notify the holder once it leaves the idle state
        if (actionState != 0) {
            if (viewHolder instanceof ItemStateListener) {
                ItemStateListener itemViewHolder = (ItemStateListener) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Full opacity is restored on every clear, whatever alpha the view had during the gesture.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof ItemStateListener) {
            ItemStateListener itemViewHolder = (ItemStateListener) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
