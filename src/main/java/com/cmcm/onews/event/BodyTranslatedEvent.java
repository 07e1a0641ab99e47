package com.cmcm.onews.event;

/**
 * The body of the open news came back translated.
 */
public class BodyTranslatedEvent extends NewsEvent {
    private final String body;

    public BodyTranslatedEvent(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
