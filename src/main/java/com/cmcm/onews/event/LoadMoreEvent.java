package com.cmcm.onews.event;

/**
 * The reader asked for the rest of a detail page ("read more").
 */
public class LoadMoreEvent extends NewsEvent {
}
