/*
 * Stores the Context given at construction for subclasses to use.
 */
package com.cmcm.osvideo.sdk.player.base;

import android.content.Context;

/**
 * 持有Context的基础类
 */

public abstract class ContextHolder {

    protected Context context;


    public ContextHolder(Context context) {
        this.context = context;
    }
}
