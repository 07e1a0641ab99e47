package com.cmcm.onews.report;

/**
 * A named trace of a component's work (the image loader holds one named "volley_tracer").
 */
public class Tracer {
    private final String name;

    public Tracer(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
