package com.cmcm.onews.event;

/**
 * The lock-screen news was opened, so lists drop their lock-screen guide.
 */
public class EventLockerScreenOpen extends NewsEvent {
}
