/*
 * Pairs each layout variant with the layout resource id it inflates.
 */
package com.cmcm.osvideo.sdk;

public enum LayoutMode {
    STANDARD(R.layout.osv_z),
    COMPACT(R.layout.y);

    int layoutId;

    LayoutMode(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
