package com.cmcm.onews.playback;

/**
 * resume 条数变化 以及全部暂停 的监听接口
 */
public interface ResumeListener {
    /**
     * count is the tracker's size right after each resume or pause.
     */
    void onCountChanged(int count);
    void onAllPaused();
}
