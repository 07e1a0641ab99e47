/*
 * Volley success listener that casts each response to String and passes it to onResult, whose body
 * is empty.
 */
package com.cmcm.onews.fragment;

class NewsOnePageDetailFragment$20 implements com.android.volley.Response.Listener {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$20(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        onResult((String) response);
    }

    public void onResult(String result) {
    }
}
