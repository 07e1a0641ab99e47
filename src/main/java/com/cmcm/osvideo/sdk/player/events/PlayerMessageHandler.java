/*
 * Dispatches messages by their what code: 16 switches the shared panel mode to DETAIL, 32 switches
 * it to SMALL_PANEL, and 2048 calls handleEvent on the owning controller; any other code is
 * ignored.
 */
package com.cmcm.osvideo.sdk.player.events;

import android.os.Handler;
import android.os.Message;

import com.cmcm.osvideo.sdk.player.PlayerComponents;
import com.cmcm.osvideo.sdk.player.control.PanelMode;

class PlayerMessageHandler extends Handler {
    final PlayerEventController owner;

    PlayerMessageHandler(PlayerEventController controller) {
        this.owner = controller;
    }

    @Override
    public void handleMessage(Message message) {
        // The base Handler's handleMessage runs first; each case then returns, so codes never fall
        // through.
        super.handleMessage(message);
        switch (message.what) {
            case 16:
                PlayerComponents.getInstance().getPanelModeState().setMode(PanelMode.DETAIL);
                return;
            case 32:
                PlayerComponents.getInstance().getPanelModeState().setMode(PanelMode.SMALL_PANEL);
                return;
            case 2048:
                this.owner.handleEvent();
                return;
            default:
                return;
        }
    }
}
