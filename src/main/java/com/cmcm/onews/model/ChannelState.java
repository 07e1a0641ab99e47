package com.cmcm.onews.model;

/**
 * The state of one channel's list that a server answer carries: the user pack (upack) and the
 * seq range of the items it holds.
 */
public class ChannelState {
    private final String upack;
    private final int minSeq;
    private final int maxSeq;

    public ChannelState(String upack, int minSeq, int maxSeq) {
        this.upack = upack;
        this.minSeq = minSeq;
        this.maxSeq = maxSeq;
    }

    public String getUpack() {
        return upack;
    }

    public int getMinSeq() {
        return minSeq;
    }

    public int getMaxSeq() {
        return maxSeq;
    }
}
