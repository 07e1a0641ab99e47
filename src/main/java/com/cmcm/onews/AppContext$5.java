package com.cmcm.onews;

import com.cmcm.onews.util.DebugConfig;

/**
 * When run, only calls DebugConfig.init.
 */
class AppContext$5 implements Runnable {
    final AppContext outer;

    AppContext$5(AppContext appContext) {
        outer = appContext;
    }

    @Override
    public void run() {
        DebugConfig.init();
    }
}
