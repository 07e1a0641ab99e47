package com.cmcm.sdk.location.base.util;

/**
 * Which build of the location SDK this is. The China build also sends the serving cell tower
 * with the Wi-Fi access points when it asks for the device's city; this app is the international
 * build.
 */
public class VersionUtils {

    static final boolean CN_VERSION = false;

    public static boolean isCnVersion() {
        return CN_VERSION;
    }
}
