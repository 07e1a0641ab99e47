package com.cmcm.osvideo.sdk.example;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.osvideo.sdk.CompletionCallback;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoPlayerApi;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.fragments.RecommendFragment;

/**
 * A small host of the video SDK: it sets the SDK up with its player and overlay boxes and shows
 * the recommended videos. The user is signed in as "example_user"; shares go out as a share
 * intent. The intent extra "request_host" points the SDK's servers at another host.
 */
public class VideoSdkExampleActivity extends FragmentActivity {

    public static final String EXTRA_REQUEST_HOST = "request_host";

    static final String USER_ID = "example_user";
    static final String USER_TOKEN = "example_token";

    private final Host host = new Host();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.osvideo_example_activity);
        String requestHost = getIntent().getStringExtra(EXTRA_REQUEST_HOST);
        if (requestHost != null) {
            VideoSDKManager.setRequestHost(requestHost);
        }
        VideoSDKManager.setV3ProductId("example_v3");
        VideoSDKManager.setProductId("example");
        VideoSDKManager.setYoutubeApiKey("example_key");
        VideoSDKManager.setApplication(getApplication());
        VideoSDKManager manager = VideoSDKManager.getInstance();
        manager.setupForUi(this, (ViewGroup) findViewById(R.id.osvideo_example_player),
                (ViewGroup) findViewById(R.id.osvideo_example_overlay), R.id.osvideo_example_content, host);
        if (savedInstanceState == null) {
            manager.addFragment(new RecommendFragment(), "VIDEO");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoSDKManager.getInstance().onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VideoSDKManager.getInstance().onActivityStop();
    }

    @Override
    protected void onDestroy() {
        VideoSDKManager.getInstance().onActivityDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!VideoSDKManager.getInstance().resumeLastVideo()) {
            super.onBackPressed();
        }
    }

    private void share(String title, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(send, title));
    }

    /** The host's side of the SDK. */
    class Host implements VideoPlayerApi {

        private boolean signedIn = true;

        /** No ads in this host. */
        @Override
        public View createView(boolean show) {
            return null;
        }

        /** Whether the user is signed in. */
        @Override
        public boolean isPlaying() {
            return signedIn;
        }

        @Override
        public void resume() {
        }

        /** Asked to sign the user in: this host signs in at once. */
        @Override
        public void pause() {
            signedIn = true;
        }

        @Override
        public void release() {
        }

        @Override
        public void setVisible(boolean isAutoPlay) {
        }

        @Override
        public void setMuted(boolean isAudioEnable) {
        }

        /** The host's channel id, kept by the SDK once given. */
        @Override
        public String getSessionId() {
            return "200001";
        }

        /** The signed-in user. */
        @Override
        public String getPageId() {
            return signedIn ? USER_ID : null;
        }

        /** The user's token. */
        @Override
        public String getChannelId() {
            return signedIn ? USER_TOKEN : null;
        }

        /** The user's region, which comments are sent with. */
        @Override
        public String getUserId() {
            return VideoSdkExampleActivity.this.getResources().getConfiguration().locale.getCountry().toLowerCase();
        }

        @Override
        public void logEvent(String title, String shareKey, String url, String thumbnail) {
            share(title, url);
        }

        /** The host's own share dialog: the intent chooser, reported as channel "system". */
        @Override
        public void logEventWithCallback(String title, String shareKey, String url, String thumbnail,
                                         CompletionCallback callback) {
            share(title, url);
            if (callback != null) {
                callback.shareOut("system");
            }
        }

        @Override
        public void logStat(String title, String shareKey, String url, String thumbnail) {
            share(title, url);
        }

        @Override
        public void logClick(String title, String shareKey, String url, String thumbnail) {
            share(title, url);
        }
    }
}
