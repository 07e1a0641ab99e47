/*
 * Abstract base for player panels that only passes the context on to ContextHolder.
 */
package com.cmcm.osvideo.sdk.player.panel;

import android.content.Context;

import com.cmcm.osvideo.sdk.player.base.ContextHolder;

public abstract class PlayerPanel extends ContextHolder {

    public PlayerPanel(Context context) {
        super(context);
    }
}
