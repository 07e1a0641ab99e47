/*
 * Shows the pictures of one news item in a ViewPager, with bars above and below, starting from the
 * clamped ":index". onCreate reads the item and scenario from the extras. It then either shows the
 * pictures the item already has or, when they are missing, asks the server through loadDetail. The
 * background tasks only set fields and post messages to AtlasActivityHandler; the views are
 * updated from those messages. handleJsonData swaps in the server's copy of the item and queues
 * the channel and bar refreshes. The favourite state lives in favorited, written by background
 * tasks and drawn by refreshShareFavComment; sharing goes through ShareMenu and onShareSelected.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.onews.loader.NewsResponse;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.ChannelInfo;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.FavoriteReporter;
import com.cmcm.onews.report.NewsReport;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.ui.widget.OnShareSelectedListener;
import com.cmcm.onews.ui.widget.ShareMenu;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.FavoriteHelper;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.util.share.ShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pictures of a news item, one page each (AtlasPagerAdapter), from the picture ":index" on.
 * A tap on a picture hides or shows the bars; the top bar holds the back button and "3/7", the
 * bottom bar the title, the channel, the comment count, favourite and share.
 * <p>
 * An item that comes without its pictures (opened by id) is asked from the news server off the
 * main thread; the answer comes back through AtlasActivityHandler: 1001 with the JSON, then 1002
 * once the channel is known, 1011 when the server has no such item or cannot be reached, 1000
 * when the favourite state or the counts changed.
 */
public class NewsSdkAltasActivity extends NewsBaseActivity implements OnShareSelectedListener {

    static final int MESSAGE_REFRESH_BAR = 1000;
    static final int MESSAGE_INIT_JSON_DATA = 1001;
    static final int MESSAGE_UPDATE_CHANNEL = 1002;
    static final int MESSAGE_ERROR_CONTENT_ID = 1011;
    /**
     * Key of the server's raw JSON in the data Bundle of a 1001 message.
     */
    static final String KEY_JSON_DATA = "key_json_data";

    /** The picture URLs, one page each; null until the item's pictures are known. */
    List imageUrls;
    /** Flipped by a tap on a picture before toggleControls reads it. */
    boolean controlsHidden = false;

    NewsItem newsItem;
    ONewsScenario newsScenario;
    boolean favorited;
    /**
     * Set when the network was down, the server failed, or no matching item came back.
     * updateChannel uses it together with the current network state to pick the no-network text.
     */
    boolean loadFailed;
    /**
     * Page to open first, never below zero; showPictures also caps it at the last picture.
     */
    int startIndex;

    AtlasActivityHandler handler;
    ViewPager pager;
    AtlasPagerAdapter adapter;
    private View topBar;
    private View bottomBar;
    private TextView indexText;
    private TextView titleText;
    private TextView channelText;
    private TextView commentText;
    private TextView favoriteButton;
    private TextView emptyText;
    private ProgressBar loadingBar;
    private ShareMenu shareMenu;

    /** Opens the pictures of the item; nothing happens without a context or an item. */
    public static void start(Context context, NewsItem item, ONewsScenario scenario, int from) {
        startPage(context, NewsSdkAltasActivity.class, item, scenario, from);
    }

    static void startPage(Context context, Class<? extends NewsSdkAltasActivity> page, NewsItem item,
                          ONewsScenario scenario, int from) {
        // Without a context or an item nothing starts, and no result is returned.
        if (context == null || item == null) {
            return;
        }
        Intent intent = IntentBuilder.fillIntentExtras(new Intent(context, page), item, scenario, from, null);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start the page.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A failure while reading the extras is printed and leaves the fields as they were. The
        // check below then decides whether the page can open.
        try {
            Bundle bundle = intent.getBundleExtra(":bundle");
            if (bundle != null) {
                bundle.setClassLoader(ONewsScenario.class.getClassLoader());
                newsScenario = bundle.getParcelable(":scenario");
            }
            newsItem = NewsItem.fromContentValues((ContentValues) intent.getParcelableExtra(":news"));
            // A negative index becomes 0.
            startIndex = Math.max(0, intent.getIntExtra(":index", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // && binds tighter than ||. The page closes for a missing item, or for an item with
        // neither a content id nor pictures. An item with only an id stays and fetches its
        // pictures.
        if (newsItem == null || TextUtils.isEmpty(newsItem.getContentId()) && newsItem.getImages().isEmpty()) {
            finish();
            return;
        }
        if (newsScenario == null) {
            // A missing scenario falls back to the default one, so getScenario and the favourite
            // calls always have a scenario.
            newsScenario = ONewsScenario.createDefault();
        }
        setContentView(R.layout.onews_atlas_activity);
        handler = new AtlasActivityHandler(this);
        initViews();

        if (needsDetail()) {
            // A subclass that overrides needsDetail may fetch detail for an item that already has
            // pictures. Those pictures are shown first while the answer is pending.
            if (!newsItem.getImages().isEmpty()) {
                showPictures();
            }
            loadDetail();
        } else {
            showPictures();
            // With pictures already present the channel shows at once; otherwise it waits for the
            // 1002 message.
            updateChannel();
        }
        // The bars are first drawn with favorited still false. loadFavorite corrects them through
        // a 1000 message.
        refreshShareFavComment();
        loadFavorite();
        NewsReport.reportOpen(fromSource, newsItem);
    }

    /** Whether the item's detail is asked from the server: only when its pictures are missing. */
    protected boolean needsDetail() {
        return newsItem.getImages().isEmpty();
    }

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.onews_atlas_pager);
        topBar = findViewById(R.id.onews_atlas_top_bar);
        bottomBar = findViewById(R.id.onews_atlas_bottom_bar);
        indexText = (TextView) findViewById(R.id.onews_atlas_index);
        titleText = (TextView) findViewById(R.id.onews_atlas_title);
        channelText = (TextView) findViewById(R.id.onews_atlas_channel);
        commentText = (TextView) findViewById(R.id.onews_atlas_comment);
        favoriteButton = (TextView) findViewById(R.id.onews_atlas_favorite);
        emptyText = (TextView) findViewById(R.id.onews_atlas_empty);
        loadingBar = (ProgressBar) findViewById(R.id.onews_atlas_loading);

        findViewById(R.id.onews_atlas_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        findViewById(R.id.onews_atlas_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });

        adapter = new AtlasPagerAdapter(this);
        pager.setAdapter(adapter);
        // Every page change rewrites the index text.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
    }

    /** Asks the server for the item with its pictures, off the main thread. */
    final void loadDetail() {
        // Cleared on each try so that an earlier failure does not pick the no-network text.
        loadFailed = false;
        // The spinner shows only when there is nothing to look at yet. Pictures already on screen
        // stay in place while the detail loads.
        if (newsItem.getImages().isEmpty()) {
            loadingBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        final String contentId = newsItem.getContentId();
        // When offline no request goes out, and the error message is posted at once.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            loadFailed = true;
            handler.sendEmptyMessage(MESSAGE_ERROR_CONTENT_ID);
            return;
        }
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                NewsResponse response = NewsServer.detail(Collections.singletonList(contentId));
                Message msg = Message.obtain();
                // A failed answer and one with an empty list both count as errors. Only the raw
                // JSON string crosses to the main thread, where handleJsonData parses it again.
                if (response.isSuccess() && !response.getNewsList().isEmpty()) {
                    msg.what = MESSAGE_INIT_JSON_DATA;
                    Bundle data = new Bundle();
                    data.putString(KEY_JSON_DATA, response.getRawResult());
                    msg.setData(data);
                } else {
                    loadFailed = true;
                    msg.what = MESSAGE_ERROR_CONTENT_ID;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /** The server's answer for the item: its pictures and counts replace what the item had. */
    final void handleJsonData(String json) {
        // A finishing page or empty JSON is ignored.
        if (isFinishing() || TextUtils.isEmpty(json)) {
            return;
        }
        NewsItem found = null;
        // The answer can hold several items; only the first whose content id equals the current
        // item's is taken.
        for (NewsItem item : NewsResponse.parse(json).getNewsList()) {
            if (TextUtils.equals(item.getContentId(), newsItem.getContentId())) {
                found = item;
                break;
            }
        }
        if (found == null) {
            loadFailed = true;
            handler.sendEmptyMessage(MESSAGE_ERROR_CONTENT_ID);
            return;
        }
        // The replacement gets the page's fromSource before it takes the old item's place.
        found.setFrom(fromSource);
        newsItem = found;
        showPictures();
        // Channel and bars refresh through the handler after the pictures are set, so
        // updateChannel sees the new imageUrls.
        handler.sendEmptyMessage(MESSAGE_UPDATE_CHANNEL);
        handler.sendEmptyMessage(MESSAGE_REFRESH_BAR);
    }

    /** Pages for the item's pictures, from the start index; the empty text when it has none. */
    final void showPictures() {
        // Copied into a new list before the adapter is told to redraw.
        List urls = new ArrayList(newsItem.getImages());
        imageUrls = urls;
        adapter.notifyDataSetChanged();
        if (!urls.isEmpty()) {
            loadingBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            // The start index is capped at the last page. For example, ":index" 9 with 4 pictures
            // opens page 3, which the index text shows as "4/4".
            pager.setCurrentItem(Math.min(startIndex, urls.size() - 1), false);
        }
        titleText.setText(newsItem.getTitle());
        updateIndex();
    }

    /** Shows the item's channel (or source); an item still without pictures shows why. */
    final void updateChannel() {
        ChannelInfo channel = newsItem.getChannelInfo();
        String name = channel != null && !TextUtils.isEmpty(channel.getName()) ? channel.getName() : newsItem.getSource();
        channelText.setText(name == null ? "" : name);
        channelText.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        // The empty text replaces the spinner only when there are still no pictures.
        if (imageUrls == null || imageUrls.isEmpty()) {
            loadingBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            // The no-network text needs both a failed load and no network right now; otherwise the
            // plain empty text shows.
            if (loadFailed && !NetworkUtil.isNetworkAvailable(this)) {
                emptyText.setText(R.string.onews_atlas_no_net);
            } else {
                emptyText.setText(R.string.onews_atlas_empty);
            }
        }
    }

    /** The favourite mark, the comment count and whether there is a link to share. */
    final void refreshShareFavComment() {
        favoriteButton.setSelected(favorited);
        favoriteButton.setText(favorited ? R.string.onews_atlas_favorited : R.string.onews_atlas_favorite);
        int comments = newsItem.getCommentCount();
        // The count both picks the plural form and fills the number into it.
        commentText.setText(getResources().getQuantityString(R.plurals.onews_atlas_comments, comments, comments));
        // Share is disabled when the item has no URL.
        findViewById(R.id.onews_atlas_share).setEnabled(!TextUtils.isEmpty(newsItem.getUrl()));
    }

    /** Shows or hides both bars as controlsHidden says. */
    final void toggleControls() {
        int visibility = controlsHidden ? View.GONE : View.VISIBLE;
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
    }

    final void updateIndex() {
        int count = adapter.getCount();
        // No pages gives an empty index. Otherwise the text is the 0-based current page plus one,
        // over the count; page 0 of 5 reads as 1 of 5.
        if (count == 0) {
            indexText.setText("");
        } else {
            indexText.setText(getString(R.string.onews_atlas_index, pager.getCurrentItem() + 1, count));
        }
    }

    private void loadFavorite() {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                // Read off the main thread; the bars redraw when the 1000 message is handled.
                favorited = NewsStorage.getInstance().isFavorite(newsItem, newsScenario);
                handler.sendEmptyMessage(MESSAGE_REFRESH_BAR);
            }
        });
    }

    /** Adds the item to the bookmarks or takes it out, off the main thread. */
    final void toggleFavorite() {
        // The item is captured now, so a swap by handleJsonData while the task runs does not
        // change which item is toggled.
        final NewsItem item = newsItem;
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                NewsStorage storage = NewsStorage.getInstance();
                // The stored state, not the favorited field, decides whether to add or remove.
                if (storage.isFavorite(item, newsScenario)) {
                    storage.removeFavorite(item, newsScenario);
                    favorited = false;
                } else {
                    storage.addFavorite(item, newsScenario);
                    favorited = true;
                    // Only an add calls FavoriteHelper.onFavoriteAdded; a removal does not.
                    FavoriteHelper.onFavoriteAdded();
                }
                // Reports the new state for the captured item, then asks for a bar redraw.
                FavoriteReporter.reportFavorite(favorited, item);
                handler.sendEmptyMessage(MESSAGE_REFRESH_BAR);
            }
        });
    }

    final void showShareMenu() {
        // The menu is built on first use and reused afterwards, with this page as its listener.
        if (shareMenu == null) {
            shareMenu = new ShareMenu(this, null);
            shareMenu.setListener(this);
        }
        shareMenu.show();
    }

    @Override
    public void onShareSelected(int tag, boolean added, int shareType, boolean bShareAll) {
        String pkg;
        // Tags 4, 0, 2 and 1 pick the WhatsApp, Facebook, Google+ and Twitter packages from
        // ShareUtils. Any other tag passes an empty package.
        switch (tag) {
            case 4:
                pkg = ShareUtils.whatsappPackage;
                break;
            case 0:
                pkg = ShareUtils.facebookPackage;
                break;
            case 2:
                pkg = ShareUtils.googlePlusPackage;
                break;
            case 1:
                pkg = ShareUtils.twitterPackage;
                break;
            default:
                pkg = "";
                break;
        }
        // Shares the item's title and URL, with an empty final argument.
        ShareUtils.shareToApp(this, pkg, newsItem.getTitle(), newsItem.getUrl(), "");
    }

    @Override
    public ONewsScenario getScenario() {
        return newsScenario;
    }

    @Override
    protected void onDestroy() {
        // Passing null drops every queued message and callback, so none that were already queued
        // are handled after the page is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
