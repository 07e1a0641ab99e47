/*
 * Shared ConfigManager reached through getInstance, which returns the ConfigHolder instance;
 * setListener replaces the stored listener.
 */
package com.cmcm.config;

public class ConfigManager {
    private ConfigListener listener = new ConfigListener() {

    };

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return ConfigHolder.instance;
    }
}
