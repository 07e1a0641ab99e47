/*
 * Holds the single ConfigManager, created when this class is first initialized.
 */
package com.cmcm.config;

class ConfigHolder {
    static ConfigManager instance = new ConfigManager();
}
