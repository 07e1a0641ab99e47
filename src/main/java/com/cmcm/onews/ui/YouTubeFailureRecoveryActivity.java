package com.cmcm.onews.ui;

import android.content.Intent;

import com.google.android.youtube.player.YouTubeBaseActivity;

/**
 * Re-initializes the player provided by the subclass when a result for request code 1 arrives.
 */

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements com.google.android.youtube.player.YouTubePlayer.OnInitializedListener {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 triggers re-initialization. Other results are ignored here.
        if (requestCode == 1) {
            getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * Subclasses supply the provider that initialize() is called on.
     */
    protected abstract com.google.android.youtube.player.YouTubePlayer.Provider getPlayerProvider();

}
