/*
 * Receives the pull-down header's current vertical offset each time the header moves.
 */
package com.cmcm.recyclelibrary;

public interface OffsetListener {
    void onOffsetChanged(int offsetY);
}
