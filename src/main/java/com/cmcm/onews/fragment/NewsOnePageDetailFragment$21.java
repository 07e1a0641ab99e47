/*
 * Volley error listener whose handler ignores the VolleyError, so a failed request has no effect
 * here.
 */
package com.cmcm.onews.fragment;

class NewsOnePageDetailFragment$21 implements com.android.volley.Response.ErrorListener {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$21(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
    }
}
