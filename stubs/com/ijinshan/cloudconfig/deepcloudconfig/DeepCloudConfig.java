// Stand-in for the cloud config library's refresher. With no config server, a refresh reloads the
// config file through CloudConfigLoader when the file changed since the last load.
package com.ijinshan.cloudconfig.deepcloudconfig;

import android.content.Context;

import com.ijinshan.cloudconfig.core.CloudConfigLoader;

import java.io.File;

public class DeepCloudConfig {
    private static final DeepCloudConfig INSTANCE = new DeepCloudConfig();

    private long loadedStamp = -1;

    public static DeepCloudConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void refresh() {
        Context context = CloudConfigLoader.getContext();
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), CloudConfigLoader.FILE_NAME);
        long stamp = file.isFile() ? file.lastModified() ^ file.length() : 0;
        if (stamp != loadedStamp && CloudConfigLoader.load()) {
            loadedStamp = stamp;
        }
    }
}
