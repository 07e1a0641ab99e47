package com.cmcm.osvideo.sdk.behavior.device;

import com.cmcm.osvideo.sdk.behavior.report.provider.InfoProvider;

import java.io.File;

/**
 * Where the behaviour reporter keeps its files: the queue of reports not yet sent lies in the
 * product's data directory.
 */
public class PathProvider {

    /** Null when the data directory cannot be had. */
    public File getQueueFile() {
        InfoProvider info = InfoProvider.getInstance();
        String dir = info == null ? null : info.getDataDir();
        return dir == null ? null : new File(dir, "behavior_queue.txt");
    }
}
