package com.cmcm.onews.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.cmcm.onews.sdk.R;

/**
 * The news video on the whole screen, in landscape, for systems whose player cannot take the
 * address as the intent's data: the address comes as the "uri_detail" extra. Everything else is
 * the video page's; only the title shows over the player.
 */
public class NewsVideoFullScreenActivity extends NewsVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String videoUrlOf(Intent intent) {
        return intent.getStringExtra("uri_detail");
    }

    @Override
    protected int layoutId() {
        return R.layout.onews_video_fullscreen_activity;
    }

    @Override
    protected Handler createHandler() {
        return new FullScreenVideoHandler(this);
    }
}
