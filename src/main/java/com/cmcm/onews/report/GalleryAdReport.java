/*
 * Records gallery ad actions, holding action 0 after reset and 3 once setActionAdClick is called;
 * the setter returns the same object for chaining.
 */
package com.cmcm.onews.report;

public class GalleryAdReport extends NewsReport {
    public GalleryAdReport() {
        super("newsrepublicus_gallery_ad");
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_gallery_ad";
    }

    @Override
    public void reset() {
        super.reset();
        set("action", 0);
    }

    public GalleryAdReport setActionAdClick() {
        set("action", 3);
        return this;
    }
}
