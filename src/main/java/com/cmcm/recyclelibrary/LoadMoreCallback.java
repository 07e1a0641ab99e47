/*
 * Callback that RefreshRecyclerView.tryLoadMore runs to ask for more items at the bottom.
 */
package com.cmcm.recyclelibrary;

public interface LoadMoreCallback {
    void onLoadMore();
}
