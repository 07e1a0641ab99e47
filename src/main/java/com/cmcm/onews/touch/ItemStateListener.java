/*
 * Implemented by holders: ItemTouchCallback calls onItemSelected when a holder leaves the idle
 * state, and calls onItemClear in clearView after resetting the holder's alpha.
 */
package com.cmcm.onews.touch;

public interface ItemStateListener {

    void onItemSelected();

    void onItemClear();

}
