package com.cmcm.osvideo.sdk;

import android.text.TextUtils;
import android.util.Log;

/**
 * Process-wide configuration of the video SDK: the ids the host sets before setupForUi, the debug
 * switches, and the request host that placeholder server hosts are pointed at.
 */
public class SdkConfig {

    /** Build switch: extra checks and stack dumps that only a debug build makes. */
    public static final boolean DEBUG = false;

    /** Runtime switch: logs requests, responses and reports (turned on by init or by the host). */
    public static boolean debug = false;

    /** Strict mode: a missing handler or listener throws instead of being skipped. */
    public static boolean instance = false;

    public static String productId = null;

    public static String v3ProductId = null;

    public static String youtubeApiKey = null;

    public static String appName = null;

    public static String extraConfig = null;

    /**
     * Scheme and host (e.g. "http://127.0.0.1:8080") that replace the placeholder hosts of the
     * SDK's servers; null leaves every URL as it is.
     */
    public static String requestHost = null;

    /**
     * Turns on the runtime debug logs when the "osvideo" log tag is loggable at DEBUG (set with
     * "setprop log.tag.osvideo DEBUG").
     */
    public static void init() {
        try {
            if (Log.isLoggable("osvideo", Log.DEBUG)) {
                debug = true;
            }
        } catch (RuntimeException e) {
            // tag checks are not available in every runtime: keep the current value
        }
    }

    /**
     * Returns url with a placeholder host (one ending in ".example") replaced by requestHost,
     * scheme included, so "https://comments.example/comment/get?" becomes
     * "http://127.0.0.1:8080/comment/get?". Other URLs, or any URL while no host is set, are
     * returned unchanged.
     */
    public static String localUrl(String url) {
        if (TextUtils.isEmpty(requestHost) || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int hostStart = schemeEnd + 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd);
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        if (!host.endsWith(".example")) {
            return url;
        }
        String base = requestHost.endsWith("/") ? requestHost.substring(0, requestHost.length() - 1) : requestHost;
        return base + url.substring(hostEnd);
    }
}
