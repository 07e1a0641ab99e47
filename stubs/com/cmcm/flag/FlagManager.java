// Stand-in for the feature-flag client. It keeps the one flag the app switches in memory, off
// until switched on, and is ready at once since there is no flag server to wait for.
package com.cmcm.flag;

public class FlagManager {
    private static final FlagManager INSTANCE = new FlagManager();

    private volatile boolean flagOn = false;

    public static FlagManager getInstance() {
        return INSTANCE;
    }

    public boolean isFlagOn() {
        return flagOn;
    }

    public void setFlagOn(boolean on) {
        flagOn = on;
    }

    public boolean isReady() {
        return true;
    }
}
