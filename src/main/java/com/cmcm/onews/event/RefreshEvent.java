package com.cmcm.onews.event;

/**
 * Asks the home screen to reload its pages (after a detail page, before returning to the list).
 */
public class RefreshEvent extends NewsEvent {
}
