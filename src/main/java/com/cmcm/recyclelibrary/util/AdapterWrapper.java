package com.cmcm.recyclelibrary.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cmcm.recyclelibrary.RefreshRecyclerView;
import com.cmcm.recyclelibrary.adapter.HeaderFooterAdapter;
import com.cmcm.recyclelibrary.adapter.OnItemClickListener;
import com.cmcm.recyclelibrary.listener.LoadMoreScrollListener;
import com.cmcm.recyclelibrary.listener.OnRefreshListener;
import com.cmcm.recyclelibrary.loadmore.LoadMoreWrapper;
import com.cmcm.recyclelibrary.widget.BaseLoadingView;

/**
 * Collects what a RefreshRecyclerView list needs (adapter, layout manager, mode, loading footer,
 * listeners) and puts it together in bind. The setters return this for chaining.
 */
public class AdapterWrapper {

    private final RecyclerView.Adapter adapter;
    private final RecyclerView.LayoutManager layoutManager;
    private LoadMode loadMode = LoadMode.NONE;
    private BaseLoadingView loadingView;
    private OnRefreshListener refreshListener;
    private OnItemClickListener itemListener;

    AdapterWrapper(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    public AdapterWrapper setLoadMode(LoadMode loadMode) {
        this.loadMode = loadMode;
        return this;
    }

    /**
     * The footer shown while a bottom load runs; LoadMoreScrollListener shows and hides it.
     */
    public AdapterWrapper setLoadingView(BaseLoadingView loadingView) {
        this.loadingView = loadingView;
        return this;
    }

    public AdapterWrapper setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        return this;
    }

    /**
     * Clicks report the position in the wrapped adapter.
     */
    public AdapterWrapper setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    /**
     * Continues as a LoadMoreWrapper, whose loader reports through its own listeners.
     */
    public LoadMoreWrapper setFooterView(BaseLoadingView footerView) {
        return new LoadMoreWrapper(adapter, layoutManager, loadMode).setFooterView(footerView);
    }

    /**
     * Wraps the adapter with the loading footer and hands list, loader, mode and listener to the
     * view in the order RefreshRecyclerView asks for: loader first, then mode, then listener.
     */
    public HeaderFooterAdapter bind(RefreshRecyclerView view, Context context) {
        HeaderFooterAdapter wrapped = new HeaderFooterAdapter(adapter);
        wrapped.setLayoutManager(layoutManager);
        if (loadingView != null) {
            wrapped.addFooterView(loadingView);
        }
        wrapped.setOnItemClickListener(itemListener);
        view.getRecyclerView().setLayoutManager(layoutManager);
        view.setItemListener(new LoadMoreScrollListener(context, loadMode));
        view.setRefreshMode(loadMode);
        view.setOnRefreshListener(refreshListener);
        view.setAdapter(wrapped);
        return wrapped;
    }
}
