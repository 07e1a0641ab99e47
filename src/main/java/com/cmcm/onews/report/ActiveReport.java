/*
 * Builds an activity event on the NewsReport base and fills both ram fields at construction from
 * NetworkStateTracker's cached long value, scaled down by 1024 twice. The remaining fields stay
 * unset until reset or their setters fill them.
 */
package com.cmcm.onews.report;

import com.cmcm.config.NetworkStateTracker;
import com.cmcm.onews.sdk.NewsSdk;

public class ActiveReport extends NewsReport {
    public ActiveReport() {
        super("newsrepublicus_active");
        // Each integer division truncates, e.g. 3,221,225,472 becomes 3072, and the long result is
        // then narrowed to int.
        int ram = (int) (NetworkStateTracker.getInstance(NewsSdk.INSTAMCE.getAppContext()).getCachedLongA() / 1024 / 1024);
        setRam(ram);
        setRam1(ram);
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "active";
    }

    @Override
    public void reset() {
        setSource(0);
        setCType(0);
        setRam(0);
        setRam1(0);
    }

    public ActiveReport setSource(int source) {
        set("source", source);
        return this;
    }

    public ActiveReport setCType(int ctype) {
        set("ctype", ctype);
        return this;
    }

    public ActiveReport setRam(int ram) {
        set("ram", ram);
        return this;
    }

    public ActiveReport setRam1(int ram1) {
        set("ram1", ram1);
        return this;
    }
}
