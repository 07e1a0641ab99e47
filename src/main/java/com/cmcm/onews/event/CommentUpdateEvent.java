package com.cmcm.onews.event;

/**
 * The comments of the open news changed: comment lists reload.
 */
public class CommentUpdateEvent extends NewsEvent {
}
