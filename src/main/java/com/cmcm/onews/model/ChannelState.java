package com.cmcm.onews.model;

/**
 * The state of one channel's list that a server answer carries: the user pack (upack) and the
 * highest seq of the items it holds.
 */
public class ChannelState {
    private final String upack;
    private final int maxSeq;

    public ChannelState(String upack, int maxSeq) {
        this.upack = upack;
        this.maxSeq = maxSeq;
    }

    public String getUpack() {
        return upack;
    }

    public int getMaxSeq() {
        return maxSeq;
    }
}
