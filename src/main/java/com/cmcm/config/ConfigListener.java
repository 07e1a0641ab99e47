/*
 * Empty interface; ConfigManager keeps one instance of it, an anonymous implementation by default.
 */
package com.cmcm.config;

public interface ConfigListener {

}
