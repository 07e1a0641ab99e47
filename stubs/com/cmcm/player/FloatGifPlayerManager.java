// Stand-in for the floating GIF player library's FloatGifPlayerManager (com.cmcm.player), which is
// not to be had. It keeps the time of the last click that started or opened an item, and can be
// added to a list as its scroll listener; it plays nothing itself.
package com.cmcm.player;

import android.support.v7.widget.RecyclerView;

public class FloatGifPlayerManager extends RecyclerView.OnScrollListener {
    private static final FloatGifPlayerManager INSTANCE = new FloatGifPlayerManager();

    private volatile long lastActionTime;

    public static FloatGifPlayerManager getInstance() {
        return INSTANCE;
    }

    public void recordTime(long time) {
        lastActionTime = time;
    }
}
