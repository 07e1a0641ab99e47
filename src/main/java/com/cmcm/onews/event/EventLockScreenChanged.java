package com.cmcm.onews.event;

/**
 * The lock-screen news setting changed.
 */
public class EventLockScreenChanged extends NewsEvent {
}
