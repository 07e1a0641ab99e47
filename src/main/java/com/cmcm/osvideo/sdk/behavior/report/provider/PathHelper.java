/*
 * Static slot, synchronized on the class, for the PathProvider; while it is empty, ReportSender
 * keeps no queue file.
 */
package com.cmcm.osvideo.sdk.behavior.report.provider;

import com.cmcm.osvideo.sdk.behavior.device.PathProvider;

/**
 * Holds the path provider the behaviour reporter uses.
 */
public class PathHelper {

    private static PathProvider provider;

    public static synchronized void register(PathProvider pathProvider) {
        provider = pathProvider;
    }

    public static synchronized PathProvider get() {
        return provider;
    }
}
