/*
 * Forwards play, mute and stop calls to an optional PlayerControl delegate set through
 * setDelegate. Each call does nothing while no delegate is set. stop maps to the delegate's
 * release, not to pause.
 */
package com.cmcm.osvideo.sdk.player.control;

/**
 * <p> Control video player.
 */
public class PlayerController {

    /* manipulate player */
    private PlayerControl delegate;

    public PlayerController() {
    }

    public void setDelegate(PlayerControl delegate) {
        this.delegate = delegate;
    }

    public void setMuted(boolean muted) {
        if (delegate == null) {
            return;
        }

        delegate.setMuted(muted);
    }

    public PlayerControl getDelegate() {
        return delegate;
    }

    /**
     * Stop player.
     */
    public void stop() {
        if (delegate == null) {
            return;
        }
        delegate.release();
    }
    public void play() {
        if (delegate == null) {
            return;
        }
        delegate.play();
    }
}
