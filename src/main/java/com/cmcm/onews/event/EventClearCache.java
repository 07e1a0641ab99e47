package com.cmcm.onews.event;

/**
 * The news cache was cleared.
 */
public class EventClearCache extends NewsEvent {
}
