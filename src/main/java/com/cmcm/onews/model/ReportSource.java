package com.cmcm.onews.model;

/**
 * Where an item was opened from, as the flag a report carries (e.g. 16384 for a news link).
 */
public class ReportSource {
    public static final int FLAG_URI = 16384;

    private final int flag;

    private ReportSource(int flag) {
        this.flag = flag;
    }

    public static ReportSource fromFlag(int flag) {
        return new ReportSource(flag);
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReportSource && ((ReportSource) o).flag == flag;
    }

    @Override
    public int hashCode() {
        return flag;
    }
}
