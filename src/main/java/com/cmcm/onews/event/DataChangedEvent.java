package com.cmcm.onews.event;

/**
 * Stored news changed (read state, counts, favorites): lists showing news redraw or reload.
 */
public class DataChangedEvent extends NewsEvent {
}
