package com.cmcm.onews;

import com.ijinshan.cloudconfig.core.CloudConfigLoader;
import com.ijinshan.cloudconfig.deepcloudconfig.DeepCloudConfig;

/**
 * The cloud config loader is initialised before the deep config refresh runs.
 */
class AppContext$1 implements Runnable {
    final AppContext outer;

    AppContext$1(AppContext appContext) {
        outer = appContext;
    }

    @Override
    public void run() {
        CloudConfigLoader.init(MainEntry.getAppContext());
        DeepCloudConfig.getInstance().refresh();
    }
}
