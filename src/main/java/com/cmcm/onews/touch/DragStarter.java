/*
 * Starts a drag on a given holder; this is needed because ItemTouchCallback turns off long-press
 * dragging.
 */
package com.cmcm.onews.touch;

import android.support.v7.widget.RecyclerView;

public interface DragStarter {

  void startDrag(RecyclerView.ViewHolder viewHolder);

}
