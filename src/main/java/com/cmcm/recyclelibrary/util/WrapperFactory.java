/*
 * Builds AdapterWrapper objects from an adapter and a layout manager, throwing
 * NullPointerException if either is null. Each create call makes a new wrapper and stores the
 * latest one in a static field until reset clears it. The class is used only through its static
 * methods.
 */
package com.cmcm.recyclelibrary.util;

import android.support.v7.widget.RecyclerView;

public class WrapperFactory {

    private static final WrapperFactory INSTANCE = new WrapperFactory();

    /**
     * Shared by all callers and replaced on each create call.
     */
    private static AdapterWrapper wrapper;

    private WrapperFactory() {
    }

    public static void reset() {
        wrapper = null;
    }

    public static AdapterWrapper create(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {

        if (null == adapter) {
            throw new NullPointerException("Couldn't resolve a null object reference of RecyclerView.Adapter");
        }

        if (null == layoutManager) {
            throw new NullPointerException("Couldn't resolve a null object reference of RecyclerView.LayoutManager");
        }

        return createWrapper(adapter, layoutManager);
    }

    private static AdapterWrapper createWrapper(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        wrapper = new AdapterWrapper(adapter, layoutManager);
        return wrapper;
    }

}
