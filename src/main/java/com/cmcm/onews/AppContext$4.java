package com.cmcm.onews;

import com.cmcm.remote.ConfigReportHelper;
import com.cmcm.remote.ConfigSyncManager;
import com.cmcm.config.NetworkStateTracker;
import com.cmcm.onews.util.StatsManager;

/**
 * Order: report config, initialise modules, flush stats, sync config, refresh network state. All
 * run on one thread.
 */
class AppContext$4 implements Runnable {
    final AppContext outer;

    AppContext$4(AppContext appContext) {
        outer = appContext;
    }

    @Override
    public void run() {
        ConfigReportHelper.report();
        outer.initModules(MainEntry.getAppContext());
        StatsManager.getInstance().flush();
        ConfigSyncManager.getInstance().sync();
        NetworkStateTracker.getInstance(AppContext.appContext).refreshNetworkState();
    }
}
