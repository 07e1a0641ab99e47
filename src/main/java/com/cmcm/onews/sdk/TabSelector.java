package com.cmcm.onews.sdk;

import android.content.Context;

/**
 * Switches the host's home screen to a tab.
 */
public interface TabSelector {
    void selectTab(Context context, int tab);
}
