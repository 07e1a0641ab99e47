// Stand-in for the remote (cloud) config client. Values are kept by type, section and key; the
// cloud config loader fills them from its cache file, and every read falls back to the caller's
// default when a value is missing or does not parse.
package com.cmcm.remote;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {
    private static final Map<String, String> values = new HashMap<String, String>();
    private static int version = 0;

    private static String keyOf(int type, String section, String key) {
        return type + "/" + section + "/" + key;
    }

    private static synchronized String get(int type, String section, String key) {
        return values.get(keyOf(type, section, key));
    }

    /** Replaces every value with the given ones (keys as "type/section/key"). */
    public static synchronized void replaceAll(Map<String, String> newValues, int newVersion) {
        values.clear();
        values.putAll(newValues);
        version = newVersion;
    }

    public static synchronized int getVersion() {
        return version;
    }

    public static synchronized int size() {
        return values.size();
    }

    public static int getInt(int type, String section, String key, int defaultValue) {
        String value = get(type, section, key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(int type, String section, String key, boolean defaultValue) {
        String value = get(type, section, key);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    public static String getString(int type, String section, String key, String defaultValue) {
        String value = get(type, section, key);
        return value == null ? defaultValue : value;
    }
}
