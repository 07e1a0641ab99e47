/*
 * Declares one no-argument callback that implementers supply to react to a load-more event.
 */
package com.cmcm.recyclelibrary.listener;

public interface LoadMoreListener {

    void onLoadMore();
}
