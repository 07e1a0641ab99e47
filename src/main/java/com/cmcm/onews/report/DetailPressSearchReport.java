/*
 * Records whether the search switch was turned on: reset writes -1 for search, and setSearchOn
 * overwrites it with 1.
 */
package com.cmcm.onews.report;

public class DetailPressSearchReport extends NewsReport {
    public DetailPressSearchReport() {
        super("newsrepublicus_detail_press_search");
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_detail_press_search";
    }

    @Override
    public void reset() {
        super.reset();
        set("search", -1);
    }

    public DetailPressSearchReport setSearchOn() {
        set("search", 1);
        return this;
    }


}
