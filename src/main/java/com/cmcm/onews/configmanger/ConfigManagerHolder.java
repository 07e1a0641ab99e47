/*
 * Creates the single ConfigManager on first class access, from ConfigManager.appContext.
 */
package com.cmcm.onews.configmanger;

class ConfigManagerHolder {
    final static ConfigManager instance = new ConfigManager(ConfigManager.appContext);
}
