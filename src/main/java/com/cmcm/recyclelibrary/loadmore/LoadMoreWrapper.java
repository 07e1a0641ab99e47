/*
 * Wraps the list's adapter in a HeaderFooterAdapter with the loading footer and connects the
 * caller's paging listener to the view's bottom loader in attach, after the setters have run. The
 * shared loading flag is set when the loader starts a load and cleared by the scroll listener's
 * overridden finishLoading, which is also the only place completion is reported. A footer set
 * after attach is swapped into the wrapped adapter at once.
 */
package com.cmcm.recyclelibrary.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cmcm.recyclelibrary.RefreshRecyclerView;
import com.cmcm.recyclelibrary.adapter.HeaderFooterAdapter;
import com.cmcm.recyclelibrary.listener.LoadMoreScrollListener;
import com.cmcm.recyclelibrary.util.LoadMode;
import com.cmcm.recyclelibrary.widget.BaseLoadingView;

/**
 * Bottom loading for a list that pages on its own: the footer spins while onLoadMore's request
 * runs, and RefreshRecyclerView.finishLoadMore ends it and tells the complete listener.
 */
public class LoadMoreWrapper {

    /**
     * Returns true when the load is already over (nothing was started), false while a request
     * runs that ends with finishLoadMore.
     */
    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete(LoadMode loadMode);
    }

    private final RecyclerView.Adapter adapter;
    private final RecyclerView.LayoutManager layoutManager;
    private final LoadMode loadMode;
    private BaseLoadingView footerView;
    private OnLoadMoreListener loadMoreListener;
    private OnLoadCompleteListener loadCompleteListener;
    private HeaderFooterAdapter wrapped;
    private boolean loading;

    public LoadMoreWrapper(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager, LoadMode loadMode) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        this.loadMode = loadMode;
    }

    /**
     * Once attached, a new footer takes the old one's place at the end of the list.
     */
    public LoadMoreWrapper setFooterView(BaseLoadingView footerView) {
        // Before attach the footer is only stored; attach adds it.
        if (wrapped != null) {
            if (this.footerView != null && this.footerView != footerView) {
                wrapped.removeFooterView(this.footerView);
            }
            if (footerView != null) {
                wrapped.addFooterView(footerView);
            }
        }
        this.footerView = footerView;
        return this;
    }

    public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        return this;
    }

    public LoadMoreWrapper setOnLoadCompleteListener(OnLoadCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
        return this;
    }

    public void attach(RefreshRecyclerView view, Context context) {
        wrapped = new HeaderFooterAdapter(adapter);
        // The wrapper and the view's inner RecyclerView are given the same layout manager.
        wrapped.setLayoutManager(layoutManager);
        if (footerView != null) {
            wrapped.addFooterView(footerView);
        }
        view.getRecyclerView().setLayoutManager(layoutManager);
        // Overridden so the wrapper learns that the bottom load has ended, without the view
        // needing its own callback.
        view.setItemListener(new LoadMoreScrollListener(context, loadMode) {
            @Override
            public void finishLoading() {
                super.finishLoading();
                onFinished();
            }
        });
        // Same order as AdapterWrapper.bind: loader first, then mode, then listener, with the
        // adapter last.
        view.setRefreshMode(loadMode);
        view.setOnLoadMoreListener(new com.cmcm.recyclelibrary.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Set before asking the caller, so isLoading is already true if the load ends
                // synchronously and onFinished still sees it as running.
                loading = true;
                // With no listener, or one that returns true, nothing runs, so the footer is
                // closed at once.
                if (loadMoreListener == null || loadMoreListener.onLoadMore()) {
                    view.finishLoadMore();
                }
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        });
        view.setAdapter(wrapped);
    }

    private void onFinished() {
        // Completion is reported once per started load: a second finishLoading with no new load
        // finds the flag false and stays silent.
        boolean wasLoading = loading;
        loading = false;
        if (wasLoading && loadCompleteListener != null) {
            loadCompleteListener.onLoadComplete(loadMode);
        }
    }
}
