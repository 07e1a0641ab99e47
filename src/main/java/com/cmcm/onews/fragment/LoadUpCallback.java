/*
 * Marks a pull-up load with isPullUp from onStart until its result arrives. The flag is cleared
 * before the result goes to putLoadUp, which posts LoadUpFinishRunnable.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.loader.LoadCallback;
import com.cmcm.onews.loader.LoadRequest;
import com.cmcm.onews.loader.LoadResult;

class LoadUpCallback extends LoadCallback {

    final NewsLiveBlogFragment fragment;

    LoadUpCallback(NewsLiveBlogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragment.isPullUp = true;
    }

    @Override
    protected void onResult(LoadRequest mRequest, LoadResult mLoadResult) {
        super.onResult(mRequest, mLoadResult);
        fragment.isPullUp = false;
        fragment.putLoadUp(mLoadResult);
    }
}
