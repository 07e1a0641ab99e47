/*
 * Contract to open toward a given SwipeDirection, to close, and to query the open state.
 */
package com.cmcm.onews.ui.widget;

public interface SwipeController {

    void open(SwipeDirection direction);

    void close();

    boolean isOpen();
}
