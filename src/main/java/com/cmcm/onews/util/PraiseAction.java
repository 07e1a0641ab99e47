package com.cmcm.onews.util;

/**
 * What a reader did to an article's up and down buttons, with the code the reports carry.
 */
public enum PraiseAction {
    /** Voted up. */
    PRASIE(1),
    /** Took the up vote back. */
    DISPRAISE(2),
    /** Voted down. */
    DOWN(3),
    /** Took the down vote back. */
    DISDOWN(4);

    private final int code;

    PraiseAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
