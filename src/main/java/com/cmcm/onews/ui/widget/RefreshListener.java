package com.cmcm.onews.ui.widget;

/**
 * Told by CmRecyclerView that the user pulled the list down past its top far enough to refresh it.
 */
public interface RefreshListener {
    void onRefresh();
}
