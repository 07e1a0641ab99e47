// Stand-in for the remote config sync. Without a config server, a sync brings RemoteConfig up to
// date with the cloud config library's current values.
package com.cmcm.remote;

import com.ijinshan.cloudconfig.deepcloudconfig.DeepCloudConfig;

public class ConfigSyncManager {
    private static final ConfigSyncManager INSTANCE = new ConfigSyncManager();

    public static ConfigSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        DeepCloudConfig.getInstance().refresh();
    }
}
