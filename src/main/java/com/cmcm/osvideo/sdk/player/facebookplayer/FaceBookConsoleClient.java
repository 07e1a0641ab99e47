/*
 * Forwards each console message from page scripts to logcat under the FBVPlayer tag, then lets the
 * default WebChromeClient handling decide the return value.
 */
package com.cmcm.osvideo.sdk.player.facebookplayer;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class FaceBookConsoleClient extends WebChromeClient {
    final FaceBookPlayerWebView owner;

    FaceBookConsoleClient(FaceBookPlayerWebView playerWebView) {
        super();
        owner = playerWebView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("FBVPlayer", consoleMessage.message());

        return super.onConsoleMessage(consoleMessage);
    }
}
