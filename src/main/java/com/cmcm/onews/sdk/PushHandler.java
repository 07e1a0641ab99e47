package com.cmcm.onews.sdk;

import android.content.Context;

/**
 * Handles a push command the SDK receives; the host app decides what the command opens.
 */
public interface PushHandler {
    void handlePush(Context context, int command, String data);
}
