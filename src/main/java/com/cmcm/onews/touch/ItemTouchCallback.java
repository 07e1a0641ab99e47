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
    public boolean a() {
        return false;
    }

    @Override
    public boolean b() {
        return false;
    }

    /**
     * A holder whose e() returns 1 gets no movement flags, so it cannot be dragged or swiped.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 3 = up | down, 48 = start | end
        return viewHolder.e() == 1 ? 0 : b(3, 48);
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Only holders with equal h() are forwarded, and only onto targets whose e() is above 1;
        // the listener's boolean result is ignored.
        if (viewHolder.h() == target.h() && target.e() > 1) {
            listener.onItemMove(viewHolder.e(), target.e());
            return true;
        }
        return false;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void b(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Notify the holder once it leaves the idle state
        if (actionState != 0) {
            if (viewHolder instanceof ItemStateListener) {
                ItemStateListener itemViewHolder = (ItemStateListener) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.b(viewHolder, actionState);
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
