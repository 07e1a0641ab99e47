package com.cmcm.onews.ui.widget;

/**
 * Told by CmRecyclerView that the user pulled the list down past its top far enough to refresh it
 * (the same event as RefreshListener, for lists that hand it on as a list event).
 */
public interface ListEventListener {
    void onListEvent();
}
