/*
 * Receives a chosen share channel; ShareMenu passes true, state 1 and its report flag.
 */
package com.cmcm.onews.ui.widget;

public interface OnShareSelectedListener {

    void onShareSelected(int channel, boolean shouldReport, int stateId, boolean reportEnabled);
}
