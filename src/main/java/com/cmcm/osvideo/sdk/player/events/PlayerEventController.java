package com.cmcm.osvideo.sdk.player.events;

/**
 * Owner of a PlayerMessageHandler: told of the events (message 2048, leaving full screen) that the
 * handler does not settle itself.
 */
public interface PlayerEventController {
    void handleEvent();
}
