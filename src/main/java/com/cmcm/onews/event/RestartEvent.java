package com.cmcm.onews.event;

/**
 * Asks the debug screen to close every screen and restart the app.
 */
public class RestartEvent extends NewsEvent {
}
