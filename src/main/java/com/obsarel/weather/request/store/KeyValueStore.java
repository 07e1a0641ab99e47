/*
 * Interface for reading and writing long values by key, plus reads of a few fixed settings.
 */
package com.obsarel.weather.request.store;

public interface KeyValueStore {
    long getLong(String key, long def);

    void putLong(String key, long value);

    long getMinRequestInterval();

    String getAppId();

    boolean isDebugEnabled();
}
