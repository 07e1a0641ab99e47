/*
 * Tracks a first load. isPullDown is set in onStart and cleared in onFinish, not in onResult,
 * while each result in between goes to putLoadFirst. refresh, pullLoadFirst and pullLoadDown start
 * no new load in the meantime.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.loader.LoadCallback;
import com.cmcm.onews.loader.LoadError;
import com.cmcm.onews.loader.LoadRequest;
import com.cmcm.onews.loader.LoadResult;

class LoadFirstCallback extends LoadCallback {

    final NewsLiveBlogFragment fragment;

    LoadFirstCallback(NewsLiveBlogFragment fragment) {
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
        fragment.putLoadFirst(mLoadResult);
    }

    @Override
    protected void onFinish(LoadError e) {
        super.onFinish(e);
        fragment.isPullDown = false;
    }
}
