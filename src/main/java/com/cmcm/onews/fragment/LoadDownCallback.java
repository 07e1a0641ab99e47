/*
 * Marks a pull-down load with isPullDown from onStart until its result arrives. The flag is
 * cleared before the result goes to putLoadDown, so a new pull can begin while this one is being
 * applied.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.loader.LoadCallback;
import com.cmcm.onews.loader.LoadRequest;
import com.cmcm.onews.loader.LoadResult;

class LoadDownCallback extends LoadCallback {

    final NewsLiveBlogFragment fragment;

    LoadDownCallback(NewsLiveBlogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragment.isPullDown = true;
    }

    @Override
    protected void onResult(LoadRequest mRequest, LoadResult mLoadResult) {
        super.onResult(mRequest, mLoadResult);
        fragment.isPullDown = false;
        fragment.putLoadDown(mLoadResult);
    }
}
