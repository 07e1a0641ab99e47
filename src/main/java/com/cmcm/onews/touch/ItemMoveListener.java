/*
 * Receives the from and to adapter positions when ItemTouchCallback accepts a move;
 * ItemTouchCallback ignores the boolean result.
 */
package com.cmcm.onews.touch;

public interface ItemMoveListener {

  boolean onItemMove(int fromPosition, int toPosition);

}
