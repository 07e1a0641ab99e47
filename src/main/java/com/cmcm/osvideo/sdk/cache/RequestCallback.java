package com.cmcm.osvideo.sdk.cache;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.cache.model.FeedPage;

import java.util.Collections;
import java.util.List;

/**
 * A cancelable listener that hands results on as lists: a feed page as its items, a list as it
 * is, any other single result as a list of one. A canceled callback still receives calls; its
 * owner checks isCanceled.
 */
public abstract class RequestCallback implements ResponseListener<Object> {

    private volatile boolean canceled = false;

    public abstract void onDataSuccess(int offset, int count, Object result);

    public abstract void onDataError(int offset, int count, int error, String message);

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void onResponse(BaseRequest request, Object response) {
        Object result;
        if (response instanceof FeedPage) {
            result = ((FeedPage) response).getItems();
        } else if (response instanceof List || response == null) {
            result = response;
        } else {
            result = Collections.singletonList(response);
        }
        int count = result instanceof List ? ((List) result).size() : 0;
        onDataSuccess(0, count, result);
    }

    @Override
    public void onError(BaseRequest request, VolleyError error) {
        int code = error != null && error.networkResponse != null ? error.networkResponse.statusCode : -1;
        onDataError(0, 0, code, error == null ? null : error.getMessage());
    }
}
