/*
 * Carries the InstaView setting's new on/off state to NewsEventBus listeners, fixed when the event
 * is built.
 */
package com.cmcm.onews.event;

/**
 * The InstaView setting was switched.
 */
public class EventInstaViewSwitch extends NewsEvent {
    private final boolean enabled;

    public EventInstaViewSwitch(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
