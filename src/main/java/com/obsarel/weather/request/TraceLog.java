/*
 * Provides info and debug logging hooks whose bodies discard the message.
 */
package com.obsarel.weather.request;

public class TraceLog {
    public static void logInfo(String message) {
    }

    public static void logDebug(String message) {
    }
}
