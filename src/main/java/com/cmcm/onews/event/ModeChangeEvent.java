package com.cmcm.onews.event;

/**
 * The detail page's reading mode changed: 0 the normal mode, any other the alternative.
 */
public class ModeChangeEvent extends NewsEvent {
    public final int mode;

    public ModeChangeEvent(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "ModeChangeEvent(" + mode + ")";
    }
}
