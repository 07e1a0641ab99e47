package com.cmcm.onews.event;

/**
 * Cricket match data changed: lists redraw their match cards.
 */
public class EventCricketMatch extends NewsEvent {
}
