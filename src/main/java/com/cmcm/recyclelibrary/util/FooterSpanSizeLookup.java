/*
 * Makes header and footer rows of a HeaderFooterAdapter fill a whole GridLayoutManager row by
 * returning the given span count for them and 1 for any other position; e.g. with span 3, a footer
 * gets 3 and an item gets 1.
 */
package com.cmcm.recyclelibrary.util;

import android.support.v7.widget.GridLayoutManager;

import com.cmcm.recyclelibrary.adapter.HeaderFooterAdapter;

public class FooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private HeaderFooterAdapter adapter;
    private int span;

    public FooterSpanSizeLookup(HeaderFooterAdapter adapter, int span) {
        this.adapter = adapter;
        this.span = span;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);

        // headers and footers take the full row
        return isHeaderOrFooter ? span : 1;
    }
}
