/*
 * Plays a news video in the app's player and shows the news item's title, summary and source under
 * it. onCreate reads the item and scenario from the intent and takes the address from videoUrlOf.
 * It finishes at once when there is no address; otherwise it builds the views, starts playback and
 * shows the item the intent carried. loadDetail then fetches the item by content id on a
 * background thread and posts the raw JSON to the handler; handleJsonData swaps in the matching
 * item and posts a refresh. Subclasses change the address source, the layout and the handler
 * through videoUrlOf, layoutId and createHandler.
 */
package com.cmcm.onews.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcm.onews.loader.NewsResponse;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.video.cm.SuperVideoPlayer;
import com.cmcm.onews.ui.video.cm.VideoEventListener;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.NetworkUtil;

import java.util.Collections;

/**
 * Plays a news video from its own address (the intent's data) in the app's player, with the
 * news item's title, summary and source under it. The item (":news") is asked from the news
 * server by its id off the main thread; the answer comes back through the page's handler as
 * 1001 with the JSON, then 1000 to show it.
 */
public class NewsVideoActivity extends NewsBaseActivity {

    static final int MESSAGE_REFRESH_VIEWS = 1000;
    static final int MESSAGE_INIT_JSON_DATA = 1001;
    static final String KEY_JSON_DATA = "key_json_data";

    NewsItem newsItem;
    ONewsScenario newsScenario;
    String videoUrl;
    Handler handler;
    SuperVideoPlayer player;
    TextView titleText;
    TextView summaryText;
    TextView sourceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any exception while reading the extras is only printed, so the fields stay null and the
        // page can still play the video without an item.
        try {
            newsItem = NewsItem.fromContentValues((ContentValues) intent.getParcelableExtra(":news"));
            newsScenario = intent.getParcelableExtra(":scenario");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs before setContentView, so a page without an address closes without inflating
        // or starting anything.
        videoUrl = videoUrlOf(intent);
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }
        // With a default in place here, getScenario never returns null once onCreate gets past the
        // address check.
        if (newsScenario == null) {
            newsScenario = ONewsScenario.createDefault();
        }
        setContentView(layoutId());
        // The handler must exist before loadDetail runs, because the background task posts its
        // result to it.
        handler = createHandler();
        player = (SuperVideoPlayer) findViewById(R.id.onews_video_player);
        titleText = (TextView) findViewById(R.id.onews_video_title);
        summaryText = (TextView) findViewById(R.id.onews_video_summary);
        sourceText = (TextView) findViewById(R.id.onews_video_source);
        View back = findViewById(R.id.onews_video_back);
        // A layout without a back view skips this listener.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Only the end of playback matters here: it closes the page, and the other player events
        // are ignored.
        player.setPlayerListener(new VideoEventListener() {
            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onProgress(int position) {
            }

            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onError() {
            }
        });
        // Playback starts before the detail request, so the video does not wait for the server.
        player.setVideoPath(videoUrl, 0);
        // The views first show whatever the intent's item holds; loadDetail may replace it later.
        refreshViews();
        loadDetail();
    }

    /** The video's address: the intent's data. */
    protected String videoUrlOf(Intent intent) {
        Uri data = intent.getData();
        return data == null ? null : data.toString();
    }

    protected int layoutId() {
        return R.layout.onews_video_activity;
    }

    protected Handler createHandler() {
        return new VideoActivityHandler(this);
    }

    /** Asks the server for the item by its id; nothing is asked without an id or a network. */
    final void loadDetail() {
        if (newsItem == null || TextUtils.isEmpty(newsItem.getContentId())
                || !NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        final String contentId = newsItem.getContentId();
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                // The call blocks, which is why it runs in BackgroundTask; a failed or empty
                // answer posts nothing and leaves the page as it is.
                NewsResponse response = NewsServer.detail(Collections.singletonList(contentId));
                if (response.isSuccess() && !response.getNewsList().isEmpty()) {
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_INIT_JSON_DATA;
                    Bundle data = new Bundle();
                    data.putString(KEY_JSON_DATA, response.getRawResult());
                    msg.setData(data);
                    // Only the raw JSON crosses threads; it is parsed again on the handler's side.
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /** The server's item with the page's id replaces the one the page was given. */
    final void handleJsonData(String json) {
        // A closing page, an empty answer or a page without its own item leaves everything
        // unchanged.
        if (isFinishing() || TextUtils.isEmpty(json) || newsItem == null) {
            return;
        }
        // Only the item with the page's content id is taken; for an answer listing items A and B
        // on page B, B replaces the item, one refresh is posted and the loop stops.
        for (NewsItem item : NewsResponse.parse(json).getNewsList()) {
            if (TextUtils.equals(item.getContentId(), newsItem.getContentId())) {
                newsItem = item;
                handler.sendEmptyMessage(MESSAGE_REFRESH_VIEWS);
                return;
            }
        }
    }

    /** The item's title, summary and source; a page without them shows none. */
    final void refreshViews() {
        setText(titleText, newsItem == null ? null : newsItem.getTitle());
        setText(summaryText, newsItem == null ? null : newsItem.getSummary());
        setText(sourceText, newsItem == null ? null : newsItem.getSource());
    }

    /**
     * Null text is written as an empty string, and null or empty text hides the view; views
     * missing from the layout are skipped.
     */
    private static void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text == null ? "" : text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public ONewsScenario getScenario() {
        return newsScenario;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.getVideoView().isPlaying()) {
            player.pauseVideo(true);
        }
    }

    @Override
    protected void onDestroy() {
        // This drops queued JSON and refresh messages so they do not reach a destroyed page; the
        // handler is null when onCreate finished early.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The player is null when onCreate finished before setContentView.
        if (player != null) {
            player.getVideoView().release();
        }
        super.onDestroy();
    }
}
