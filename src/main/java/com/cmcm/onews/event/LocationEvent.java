package com.cmcm.onews.event;

/**
 * The user's location (city) changed.
 */
public class LocationEvent extends NewsEvent {
}
