/*
 * Keeps one flat list of cards for a RecyclerView, made of header cards, news cards and footer
 * cards, and turns each card's type into an inflated holder. setData replaces the news,
 * prependData merges newer news in at the top and appendData adds older news at the bottom; each
 * expands story cards, stamps missing timestamps and re-runs CardType.prepareList. bindHolder
 * binds a card, sets click and video-play listeners and asks for more data near the end. Headers
 * and footers live in their own lists and are merged into the shared list around each update.
 * Protected hooks return fixed defaults here and drive report, video and GIF decisions.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cmcm.player.FloatGifPlayerManager;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.action.ItemActionHelper;
import com.cmcm.onews.bitmapcache.ImageCacheManager;
import com.cmcm.onews.configmanger.AppConfigManager;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.event.LocationEvent;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.loading.ArticleLoader;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.model.ContentTypes;
import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.cricket.NewsCell;
import com.cmcm.onews.report.AdPosReport;
import com.cmcm.onews.report.LockDialogReport;
import com.cmcm.onews.report.ReadRecordManager;
import com.cmcm.onews.report.VideoTabActionReport;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.service.ClickReportTask;
import com.cmcm.onews.service.TimestampReportTask;
import com.cmcm.onews.sticky.NewsStickChecker;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.ui.card.AmaViewHolder;
import com.cmcm.onews.ui.card.ArticleItem;
import com.cmcm.onews.ui.card.BigCardHolder;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.CardType;
import com.cmcm.onews.ui.card.ChannelItem;
import com.cmcm.onews.ui.card.ClickableCard;
import com.cmcm.onews.ui.card.CmsHeaderHolder;
import com.cmcm.onews.ui.card.ContentItem;
import com.cmcm.onews.ui.card.CricketGameCard;
import com.cmcm.onews.ui.card.CricketGameHolder;
import com.cmcm.onews.ui.card.DurationViewHolder;
import com.cmcm.onews.ui.card.ExpandableTextHolder;
import com.cmcm.onews.ui.card.GalleryHolder;
import com.cmcm.onews.ui.card.GalleryItem;
import com.cmcm.onews.ui.card.ImageFrameHolder;
import com.cmcm.onews.ui.card.LoadMoreHolder;
import com.cmcm.onews.ui.card.LoadMoreItem;
import com.cmcm.onews.ui.card.LocalHeaderHolder;
import com.cmcm.onews.ui.card.LockscreenGuideHolder;
import com.cmcm.onews.ui.card.NewsCard;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.ui.card.PinnedItem;
import com.cmcm.onews.ui.card.RedditBigIconHolder;
import com.cmcm.onews.ui.card.RedditViewHolder;
import com.cmcm.onews.ui.card.RefreshDividerHolder;
import com.cmcm.onews.ui.card.ReportManager;
import com.cmcm.onews.ui.card.ReportViewHolder;
import com.cmcm.onews.ui.card.SearchItemHolder;
import com.cmcm.onews.ui.card.SingleImageHolder;
import com.cmcm.onews.ui.card.SubscribeHolder;
import com.cmcm.onews.ui.card.TailItem;
import com.cmcm.onews.ui.card.ThreeIconHolder;
import com.cmcm.onews.ui.card.TitleViewHolder;
import com.cmcm.onews.ui.card.TopAdItem;
import com.cmcm.onews.ui.card.TopItem;
import com.cmcm.onews.ui.card.VideoCallback;
import com.cmcm.onews.ui.card.VideoHolder;
import com.cmcm.onews.ui.card.VideoItem;
import com.cmcm.onews.ui.card.VideoPlayCallback;
import com.cmcm.onews.ui.card.VideoStoryItem;
import com.cmcm.onews.ui.card.VideoViewHolder;
import com.cmcm.onews.ui.card.WeatherItem;
import com.cmcm.onews.ui.debug.console.ConsoleManager;
import com.cmcm.onews.ui.video.cm.VideoPlayController;
import com.cmcm.onews.ui.video.cm.VideoPlayerManager;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.CacheUtil;
import com.cmcm.onews.util.LockerHelper;
import com.cmcm.onews.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import news.aggregator.food.R;

/**
 * Implements ArticleLoader; setRefreshing and getNewsPosition below are its overrides. The items
 * list is what the RecyclerView shows, so adapter positions index it directly.
 */
public class NewsListAdapter extends android.support.v7.widget.RecyclerView.Adapter<BaseViewHolder> implements ArticleLoader {

    Context context;
    /**
     * Becomes true after the first appendData, so onTailChanged runs for the whole list only on
     * that first load-more; no method here sets it back.
     */
    private boolean adInserted;
    private CardData adCard;
    private ConsoleManager console;
    /**
     * showDate, mobilePlayAllowed, showCount and refreshing are passed to every holder.bind, so
     * changing one only shows after the next redraw.
     */
    private boolean showDate;
    private boolean mobilePlayAllowed;
    private boolean showCount;
    private boolean refreshing;
    /**
     * Set by setSectionVisible; when false, stampTimestamps returns at once and cards keep
     * whatever timestamp they came with.
     */
    private boolean timestampEnabled;
    private LayoutInflater inflater;
    /**
     * Raw list of CardData; getItemCount, getItemViewType and getCard read it by index, so any
     * change here must be followed by a notify call.
     */
    private List items;
    private Map itemsByKey;
    /**
     * A HashSet, so a card bound many times is held once.
     */
    private HashSet exposedCards;
    private Map cache;
    /**
     * Card key to card for clicked news cards, filled by cacheCard; a key is put in only if
     * clickedVideos does not already hold it.
     */
    Map pendingVideoReports;
    /**
     * Card key to card for videos started from the play listener; a key is put in only if
     * pendingVideoReports does not already hold it, so a key lands in at most one of the two maps.
     */
    Map clickedVideos;
    /**
     * Cards kept at the end of items; appendFooters adds them after the news and removeFooters
     * takes them out before more news is appended.
     */
    private ArrayList footerItems;
    /**
     * Cards kept at the top of items, in the order they were added; mergeHeaders copies them in
     * after setData or prependData.
     */
    private ArrayList headerItems;
    /**
     * Divider card placed by appendTail right after the last card of a prepended batch.
     */
    private TailItem tailItem;
    private ClickableCard lockGuideCard;
    /**
     * Set by setWeatherItem; placeAdRelate moves it to the end of headerItems on every setData and
     * prependData.
     */
    private AdRelateItem adRelateItem;
    /**
     * Shared singleton; cacheCard puts clicked news cards into its reportClickMap while mobile
     * play is not allowed.
     */
    private ReportManager reportManager;
    private boolean debugLogEnabled;

    /**
     * Cards after the headers before the lock-screen guide; with 2 and three headers the guide
     * goes to position 5.
     */
    private int lockGuideOffset;
    /**
     * True after appendData and false after setData or prependData; onScrolled acts only while it
     * is true.
     */
    private boolean isLoadMore;
    /**
     * Fields declared further down, such as refreshThrottle, reportDisabled, cardsById,
     * visiblePositions and extras, are also set here, so every collection exists before any other
     * method runs.
     */
    public NewsListAdapter(Context context, boolean showDate, boolean mobilePlayAllowed,
            boolean showCount, boolean refreshing, ConsoleManager console) {

        exposedCards = new HashSet();
        cache = new HashMap();
        pendingVideoReports = new HashMap();
        clickedVideos = new HashMap();
        itemsByKey = new HashMap();
        extras = new HashMap();
        items = new ArrayList();
        footerItems = new ArrayList();
        headerItems = new ArrayList();
        adRelateItem = null;
        reportManager = ReportManager.getInstance();
        // Holds first, middle and last visible positions; stays {0, 0, 0} until recordVisible gets
        // a layout manager.
        visiblePositions = new int[3];
        reportDisabled = false;
        debugLogEnabled = false;
        cardsById = new HashMap();
        lockGuideOffset = 2;
        this.context = context;
        // Every holder in createHolder is inflated through this inflater, bound to the given
        // context.
        inflater = LayoutInflater.from(this.context);
        this.showDate = showDate;
        this.mobilePlayAllowed = mobilePlayAllowed;
        this.showCount = showCount;
        this.refreshing = refreshing;
        this.console = console;
        // Full redraws requested through refreshThrottle.runIfDue end here; assignPositions runs
        // first so each card's 1-based position is current when the holders rebind.
        refreshThrottle = new Throttle() {
            @Override
            protected void execute() {
                assignPositions();
                notifyDataSetChanged();
            }
        };
    }

    private Throttle refreshThrottle;

    private boolean initialized;

    /**
     * When set to true, setData, appendData and prependData skip CardType.prepareList.
     */
    public void setReportDisabled(boolean reportDisabled) {
        this.reportDisabled = reportDisabled;
    }
    private boolean reportDisabled;

    private void logConsole(String content, int priority) {
        ConsoleManager.logElement(console, content, priority);
    }

    /**
     * Returns the position itself, so an id belongs to a slot and not to a card.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view type is the card's own getType(); a position at or past the end, or a null entry,
     * falls back to CardType.TYPE_DEFAULT.
     */
    @Override
    public int getItemViewType(int position) {

        int type = CardType.TYPE_DEFAULT;
        if (position < items.size()) {
            CardData data = (CardData) items.get(position);
            if (data != null) {
                type = data.getType();
            }
        }
        return type;
    }

    public void setWeatherItem(AdRelateItem item) {
        adRelateItem = item;
    }

    /**
     * Read by tryPlayVideo, which shows a video only when this and isFragmentVisible() are both
     * true.
     */
    protected boolean isScrollIdle() {
        return true;
    }

    /**
     * Gates the VideoTabActionReport calls and is passed on to VideoPlayController and
     * VideoPlayerManager.
     */
    protected boolean isVideoTab() {
        return false;
    }

    /**
     * tryPlayVideo calls this before updateVideoPlayback so the visible range it scans is fresh.
     */
    public void resetGif() {
        recordVisible(getLayoutManager());
    }

    /**
     * A null layout manager leaves visiblePositions untouched, so the last recorded range stays in
     * use.
     */
    private void recordVisible(LinearLayoutManager layoutManager) {
        if (layoutManager != null) {
            final int first = layoutManager.findFirstVisibleItemPosition();
            final int second = layoutManager.findFirstCompletelyVisibleItemPosition();
            final int last = layoutManager.findLastVisibleItemPosition();
            // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible, so
            // max falls back to first; e.g. first 4, second -1, last 9 gives middle 4, while first
            // 4, second 5 gives 5.
            final int middle = Math.min(Math.max(first, second), last);
            visiblePositions[0] = first;
            visiblePositions[1] = middle;
            visiblePositions[2] = last;
        }
    }

    /**
     * Returns null here, so resetGif leaves visiblePositions as they are. Their initial
     * value is {0, 0, 0}.
     */
    protected LinearLayoutManager getLayoutManager() {
        return null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All view creation goes through createHolder, which holds the type-to-layout table.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Picks holder class and layout through an if-else chain on the view type and times each
     * inflation for logTiming; a view type with no branch returns null. Several types share a
     * holder class, such as BigCardHolder on onews_item_big_card for both TYPE_ALBUM and
     * TYPE_BIGICON. Every inflate passes the parent with attachToRoot false, so RecyclerView
     * attaches the view itself.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        long start = System.currentTimeMillis();
        BaseViewHolder viewHolder = null;
        if (viewType == CardType.TYPE_VIDEO) {
            viewHolder = new VideoHolder(inflater.inflate(
                    R.layout.onews__item_video, parent, false));
            logTiming("cvh\tTYPE_VIDEO  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_THREEICON) {
            viewHolder = new ThreeIconHolder(inflater.inflate(
                    R.layout.onews__item_threeicon, parent, false));
            logTiming("cvh\tTYPE_THREEICON  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_SPECIAL_BIG_PIC) {
            viewHolder = new ExpandableTextHolder(inflater.inflate(
                    R.layout.onews__item_album_bigpic, parent, false));
            logTiming("cvh\tTYPE_SPECIAL_BIG_PIC  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_ALBUM) {
            viewHolder = new BigCardHolder(inflater.inflate(
                    R.layout.onews_item_big_card, parent, false));
            logTiming("cvh\tTYPE_ALBUM  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_ALBUM_CENTER) {
            viewHolder = new SingleImageHolder(inflater.inflate(
                    R.layout.onews_item_album_small_center, parent, false));
            logTiming("cvh\tTYPE_ALBUM  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_ALBUM_LEFT) {
            viewHolder = new GalleryHolder(inflater.inflate(
                    R.layout.onews_item_album_small_left, parent, false));
            logTiming("cvh\tTYPE_ALBUM  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_RIGHTICON) {
            viewHolder = new PinnedItem(inflater.inflate(
                    R.layout.onews__item_righticon, parent, false));
            logTiming("cvh\tTYPE_RIGHTICON  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_BIGICON) {
            viewHolder = new BigCardHolder(inflater.inflate(
                    R.layout.onews_item_big_card, parent, false));
            logTiming("cvh\tTYPE_BIGICON  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_CRICKETGAME) {
            viewHolder = new CricketGameHolder(inflater.inflate(
                    R.layout.onews__item_cricketgame, parent, false));
            logTiming("cvh\tTYPE_CRICKETGAME  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_ALBUM_EMPTY) {
            viewHolder = new ImageFrameHolder(inflater.inflate(
                    R.layout.onews_item_album_empty, parent, false));
            logTiming("cvh\tTYPE_ALBUM  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_LOAD_MORE) {
            viewHolder = new LoadMoreHolder(inflater.inflate(
                    R.layout.onews_loadmore_foot_view, parent, false));
            logTiming("cvh\tTYPE_LOAD_MORE  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_LOCAL) {
            viewHolder = new LocalHeaderHolder(inflater.inflate(
                    R.layout.onews_local_list_header, parent, false));
            logTiming("cvh\tTYPE_LOCAL  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_CMS_HEADER) {
            viewHolder = new CmsHeaderHolder(
                    inflater.inflate(
                            R.layout.onews__view_opencms_profile_normal,
                            parent, false));
            logTiming("cvh\tTYPE_CMS_HEADER  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_REFRESH_DIVIDER) {
            viewHolder = new RefreshDividerHolder(
                    inflater.inflate(R.layout.onews__item_refresh_divider,
                            parent, false));
            logTiming("cvh\tTYPE_REFRESH_DIVIDER  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_SEARCH_ITEM) {
            viewHolder = new SearchItemHolder(inflater.inflate(
                    R.layout.onews_item_search, parent, false));
            logTiming("cvh\tTYPE_SEARCH_ITEM  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_SUBSCRIBE) {
            viewHolder = new SubscribeHolder(inflater.inflate(
                    R.layout.onews__item_subscribe, parent, false));
            logTiming("cvh\tTYPE_SUBSCRIBE  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_SEARCH_VIDEO) {
            viewHolder = new DurationViewHolder(inflater.inflate(
                    R.layout.onews__item_search_video, parent, false));
            logTiming("cvh\tTYPE_SEARCH_VIDEO  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_STORIES_TOP) {
            viewHolder = new TitleViewHolder(inflater.inflate(
                    R.layout.onews_top_stories_top, parent, false));
            logTiming("cvh\tTYPE_STORIES_TOP  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_STORIES_BOTTOM) {
            viewHolder = new ReportViewHolder(inflater.inflate(
                    R.layout.onews_top_stories_bottom, parent, false));
            logTiming("cvh\tTYPE_STORIES_BOTTOM  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_REDDIT_BIGICON) {
            viewHolder = new RedditBigIconHolder(
                    inflater.inflate(R.layout.onews__item_reddit_bigicon,
                            parent, false));
            logTiming("cvh\tTYPE_REDDIT_BIGICON  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_REDDIT_RIGHTICON) {
            viewHolder = new AmaViewHolder(
                    inflater.inflate(R.layout.onews__item_reddit_righticon,
                            parent, false));
            logTiming("cvh\tTYPE_REDDIT_RIGHTICON  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_REDDIT_TEXT) {
            viewHolder = new RedditViewHolder(
                    inflater.inflate(R.layout.onews__item_reddit_text, parent,
                            false));
            logTiming("cvh\tTYPE_REDDIT_TEXT  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_REDDIT_MINI_VIDEO) {
            viewHolder = new VideoViewHolder(inflater.inflate(
                    R.layout.onews__item_reddit_mini_video, parent, false));
            logTiming("cvh\tTYPE_REDDIT_MINI_VIDEO  \t",
                    (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_LOCKSCREEN_GUIDE) {
            viewHolder = new LockscreenGuideHolder(inflater.inflate(
                    R.layout.onews__item_lockscreen_guide, parent, false));
            logTiming("cvh\tTYPE_LOCKSCREEN_GUIDE  \t",
                               (System.currentTimeMillis() - start));
        } else if (viewType == CardType.TYPE_WEATHER) {
            // refreshWeather is called only here, when the holder is created, and not from
            // bindHolder.
            viewHolder = new WeatherCardHolder(inflater.inflate(
                    R.layout.onews__item_weather, parent, false));
            WeatherCardHolder weatherCardHolder = (WeatherCardHolder) viewHolder;
            weatherCardHolder.refreshWeather();
            logTiming("cvh\tTYPE_WEATHER  \t",
                    (System.currentTimeMillis() - start));
        }
        return viewHolder;
    }

    /**
     * Inflations under 30 ms go to the console at priority 102, slower ones at 100; e.g. 45 ms
     * logs at 100. Console output needs a non-null console with its "list" log enabled; Logcat
     * output needs debugLogEnabled.
     */
    private void logTiming(String string, long more) {
        if (console != null && console.isLogEnabled("list")) {
            logConsole(
                    string + "  \t" + more,
                    (more < 30 ? 102
                            : 100));
        }
        if (debugLogEnabled) {
            Log.i("mira", string + "  \t" + more);
        }
    }

    /**
     * The card comes from the holder's current position, while the position argument drives the
     * load-more check and lastBoundPosition. A holder position of -1 means the holder is not laid
     * out, and then nothing is bound.
     */
    public void bindHolder(final BaseViewHolder holder, int position) {

        long start = System.currentTimeMillis();
        final int progress = holder.getPosition();
        if (progress != -1) {
            final CardData card = (CardData) getCard(progress);
            // Cards of type keyOf(64) are collected here. onHide reports each one once.
            if (card.getNews()!=null&&ContentTypes.keyOf(64).equals(card.getNews().getTypeKey())) {
                exposedCards.add(card);
            }

            // Loads ahead: with 20 items, binding position 16 gives 16 + 5 = 21 > 20, so
            // onLoadMore runs when the load-more footer reports more; it can run again on each
            // such bind until the list grows.
            if (position + 5 > getItemCount() && hasMoreItems()) {
                onLoadMore();
            }

            // attachHolder and reportImpression run on every bind of a news card, not only the
            // first.
            if (card instanceof NewsCard) {
                NewsCard newsCard = (NewsCard) card;
                newsCard.attachHolder(holder);
                if (card.getNews() != null) {
                    newsCard.reportImpression();
                }
            }

            if (card instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) card;
                if (loadMoreItem.isAttached()) {
                    ((NewsCard) card).attachHolder(holder);
                }
            } else if (card instanceof VideoStoryItem
                    ||card instanceof VideoItem) {
                ContentItem item = (ContentItem) card;
                item.setPlayListener(new VideoPlayCallback() {

                    @Override
                    public boolean isVideoTab() {
                        return NewsListAdapter.this.isVideoTab();
                    }

                    @Override
                    public void onVideoPlay(final ContentItem contentItem,
                            VideoCallback callback) {
                        // Story videos go to VideoPlayController.schedulePlay; other videos go
                        // through playOrDownload.
                        if (contentItem instanceof VideoStoryItem) {
                            schedulePlay(contentItem, callback);
                        } else {
                            handleVideoPlay(contentItem);
                        }
                        FloatGifPlayerManager.getInstance().recordTime(
                                System.currentTimeMillis());
                        contentItem.setClicked(true);
                        // A click report is queued only the first time a key appears in either
                        // map, so a video already clicked as a card or already played is not
                        // reported again.
                        if (!clickedVideos.containsKey(contentItem.getKey())
                                && !pendingVideoReports.containsKey(contentItem
                                        .getKey())) {
                            clickedVideos.put(contentItem.getKey(),
                                    contentItem);
                            if (contentItem.getNews() != null) {
                                logConsole(
                                        "点击视频" + "\t" + "contentid" + "\t"
                                                + contentItem.getNews().getId(),
                                        102);
                            }
                            // The report goes out 100 ms later with a one-card list, and only when
                            // getScenario() is not null; in this class it returns null.
                            ThreadUtil.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    List<NewsCard> clickList = new ArrayList<NewsCard>();
                                    clickList.add(contentItem);

                                    if (null != getScenario()) {
                                        NewsReporter.reportCardClickDefault(
                                                getScenario(), clickList);
                                    }
                                }
                            }, 100L);
                        }
                    }
                });
            }
            // The adapter-wide flags go to every holder; the last argument is always null here.
            holder.bind(card, showDate, timestampEnabled, mobilePlayAllowed, showCount, refreshing,
                    null);
            long more = System.currentTimeMillis() - start;
            // The tail divider gets no click listener; every other card's view gets a new one on
            // each bind, replacing the old one since a View keeps a single OnClickListener.
            if (holder.itemView != null && !(card instanceof TailItem)) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read at click time because the card may have moved since bind;
                        // onItemClicked fetches the card again by this position, while the later
                        // steps use the card captured at bind time.
                        int position = holder.getPosition();
                        // When reportLockCard returns true, the click ends there and nothing
                        // opens.
                        if (position != -1&&!reportLockCard(card)) {
                            if (card.getNews() != null) {
                                logConsole(
                                        "点击新闻" + "\t" + "contentid" + "\t"
                                                + card.getNews().getId(),
                                        102);
                            }
                            // context must be an Activity here, or the cast throws.
                            onItemClicked(position, (Activity) context);
                            card.setClicked(true);

                            openCmsIfNeeded(card);

                            cacheCard(card);
                            // In the video tab a click reports action 2, while schedulePlay
                            // reports action 1 when a story video starts.
                            if (isVideoTab()) {
	                            if (card != null && card.getNews() != null && card.getNews().getId() != null) {
	                                new VideoTabActionReport().setAction(2)
	                                        .setVideoId(card.getNews().getId()).report();
	                            }
                            }
                        }
                    }
                });
            }

            // Both branches record lastBoundPosition; only cards that are not headers or footers
            // are timed in logTiming.
            if (isInHeaderOrFooter(card)) {
                lastBoundPosition = position;
            } else {
                logTiming("obd\t" + card.getClass().getSimpleName() + "  \t",
                        more);
                lastBoundPosition = position;
            }
        }
    }

    private int lastBoundPosition;

    /**
     * Returns true only for ArticleItem cards with a non-empty category. The category becomes a
     * numeric id through ContentTypes.idOf, narrowed to a byte for the scenario, and the same id
     * is sent as the report's string.
     */
    private boolean reportLockCard(CardData card) {
        if(card instanceof ArticleItem){
            if (card.getNews()!=null&&!TextUtils.isEmpty(card.getNews().getCategory())){
                int type = ContentTypes.idOf(card.getNews().getCategory());
                ONewsScenario.of((byte)1,(byte)1,(byte)type).report(String.valueOf(type));
                return true;
            }

        }
        return false;
    }

    /**
     * False until setLoadMoreItem has given a footer, so no load-more happens without one.
     */
    private boolean hasMoreItems() {
        return loadMoreItem != null && loadMoreItem.hasMore();
    }

    /**
     * The video-tab report needs a card with news and a non-null id; the play request itself is
     * always sent.
     */
    private void schedulePlay(ContentItem contentItem, VideoCallback callback) {
        if (isVideoTab()) {
            if (contentItem != null && contentItem.getNews() != null && contentItem.getNews().getId() != null) {
    	        new VideoTabActionReport().setAction(1)
    	                .setVideoId(contentItem.getNews().getId()).report();
            }
        }
        VideoPlayController.getInstance().schedulePlay(context, contentItem, getFragment(), getScenario(), isVideoTab());
    }

	/**
	 * Null here; passed to VideoPlayController.schedulePlay.
	 */
	protected Fragment getFragment() {
    	return null;
    }

    private void handleVideoPlay(ContentItem contentItem) {
        playOrDownload(contentItem);
    }

    /**
     * Read by tryPlayVideo; false here, so tryPlayVideo does nothing in this class.
     */
    protected boolean isFragmentVisible() {
        return false;
    }

    /**
     * playIfPossible is true after a tapped download and false after a background prefetch.
     */
    private void tryPlayVideo(ContentItem contentItem,
            boolean playIfPossible) {
        if (isFragmentVisible() && isScrollIdle()) {
            resetGif();
            updateVideoPlayback(contentItem, playIfPossible);
        }
    }

    private Map extras;

    private void togglePlayback(ContentItem videoItem, boolean playIfPossible) {
        showGifVideo(videoItem, playIfPossible);
    }

    /**
     * Called from bindHolder when the list nears its end and the footer reports more; empty here.
     */
    protected void onLoadMore() {
    }

    /**
     * The order of steps matters here. expandStories runs before the list is cleared.
     * placeAdRelate puts the ad-relate item at the end of headerItems before mergeHeaders copies
     * the headers to the front of the now empty list. The footers go last. Does nothing for a null
     * or empty list, so an empty update keeps the old content, unless the headers hold the channels
     * a search found: they are shown without stories.
     */
    public void setData(List list) {
        if (list == null || items == null
                || list.isEmpty() && !(getHeaderCount() > 0 && headerItems.get(0) instanceof ChannelItem))
            return;
        // expandStories works on the incoming list, so the story rows are in place before they are
        // copied into items.
        expandStories(list);
        items.clear();
        placeAdRelate();
        mergeHeaders();
        items.addAll(list);
        // Base is the newest timestamp of the old list, read before the new cards are added; with
        // items cleared first this is the current time.
        stampTimestamps(list, getNewestTime(), false);
        appendFooters();
        // markSticky flags sticky cards before prepareList, and limitSticky afterwards keeps only
        // the first three of them sticky.
        NewsStickChecker.markSticky(items);
        if (!reportDisabled) {
            CardType.prepareList(items, getScenario(), getHeaderCount(), true);
        }
        limitSticky(items);
        updateCricketMatch();
        isLoadMore = false;
        // Goes through the throttle, so positions are reassigned before the redraw.
        refreshThrottle.runIfDue(true);
    }

    /**
     * Moving the item to the end keeps it below every other header; e.g. headers [AdRelate, Top]
     * become [Top, AdRelate], and [Top, AdRelate] stays as it is.
     */
    private void placeAdRelate() {
        if (adRelateItem != null) {
            if (headerItems.contains(adRelateItem)) {
                headerItems.remove(adRelateItem);
            }
            headerItems.add(getHeaderCount(), adRelateItem);
        }
    }

    private int getHeaderCount() {
        return headerItems == null ? 0 : headerItems.size();
    }

    /**
     * Footers go after the news, so the load-more footer is always the last card after a setData
     * or appendData.
     */
    private void appendFooters() {
        if (!footerItems.isEmpty()) {
            items.addAll(footerItems);
        }
    }

    /**
     * Puts header i at index i unless it is already somewhere in items. Callers empty items or
     * remove the headers first, so the headers end up as items 0 to n-1 above the news.
     */
    private void mergeHeaders() {
        if (!headerItems.isEmpty()) {
            for (int i = 0; i < headerItems.size(); i++) {
                if (!items.contains(headerItems.get(i))) {
                    items.add(i, headerItems.get(i));
                }
            }
        }
    }

    /**
     * Same null and empty guards as setData, but an empty list never clears anything. Calls
     * notifyDataSetChanged directly, so card positions are not reassigned the way the throttle
     * does for setData.
     */
    public void appendData(List list) {
        if (list == null || list.isEmpty() || items == null)
            return;
        expandStories(list);
        // Footers come out first so the merged news lands before them; appendFooters puts them
        // back at the end.
        removeFooters();
        // Must run before mergeNews: getOldestTime reads the last timestamp of the old list, and
        // the new cards are stamped 30 s apart below it.
        stampTimestamps(list, getOldestTime(), false);
        // toFront false sends the batch through NewsStickChecker.replaceSticky.
        mergeNews(items, list, false);
        if (!adInserted) {
            onTailChanged(items, false);
            adInserted = true;
        }
        SdkLog.debug("TestAdItem", "put more.............");
        appendFooters();
        isLoadMore = true;
        if (!reportDisabled) {
            CardType.prepareList(items, getScenario(), getHeaderCount(), false);
        }
        notifyDataSetChanged();
    }

    /**
     * Headers come out first so the new news merges against news cards only; appendTail then
     * places the divider before the headers are put back.
     */
    public void prependData(List list) {
        if (list == null || list.isEmpty() || items == null)
            return;
        expandStories(list);
        removeHeaders();
        // Merged before stamping, so getNewestTime skips the new cards that still have no
        // timestamp and finds the first older card that has one.
        mergeNews(items, list, true);
        stampTimestamps(list, getNewestTime(), true);
        appendTail(list);
        placeAdRelate();
        mergeHeaders();
        if (!reportDisabled) {
            CardType.prepareList(items, getScenario(), getHeaderCount(), true);
        }
        updateCricketMatch();
        isLoadMore = false;
        notifyDataSetChanged();
    }

    /**
     * Handles only the first card whose news type key is ContentTypes.keyOf(131072). That card is
     * removed; when its topic ids give related news from storage, their cards are inserted in its
     * place between a GalleryItem with id + "top" and an ArticleItem with id + "bottom". E.g. [A,
     * T, B] with related R1, R2 becomes [A, Gtop, R1, R2, Abottom, B]. Without topic ids or
     * related news, T is only removed.
     */
    private void expandStories(List list) {
        NewsItem topItem = null;
        boolean found = false;
        int position = 0;
        for (CardData card : (List<CardData>) list) {
            if (card.getNews() != null
                    && ContentTypes.keyOf(131072)
                            .equals(card.getNews().getTypeKey())) {
                found = true;
                position = list.indexOf(card);
                topItem = card.getNews();
                break;
            }
        }
        if (found) {
            list.remove(position);
            if (topItem.getTopicIds() != null
                    && !topItem.getTopicIds().isEmpty()) {
                ArrayList allNews = NewsStorage.queryRelated(
                        topItem.getTopicIds(), topItem,
                        topItem.getTopicName());
                if (!allNews.isEmpty()) {
                    List advertRelateList = CardType.buildCards(allNews,
                            getScenario(), false, "");
                    if (advertRelateList != null && !advertRelateList.isEmpty()) {
                        NewsItem imageItem = new NewsItem();
                        // The "top" and "bottom" id suffixes are what removeNews searches for when
                        // the last child of the story is removed.
                        imageItem.setId(topItem.getId() + "top");
                        imageItem.setSourceName(topItem.getSourceName());
                        advertRelateList.add(0,
                                new GalleryItem(imageItem, getScenario()));
                        NewsItem txtItem = new NewsItem();
                        txtItem.setId(topItem.getId() + "bottom");
                        txtItem.setSourceName(topItem.getSourceName());
                        txtItem.setCategory(topItem.getCategory());
                        advertRelateList.add(new ArticleItem(txtItem,
                                getScenario()));
                        list.addAll(position, advertRelateList);
                    }
                }
            }
        }
    }

    /**
     * Gives every news card without a timestamp a synthetic one, in milliseconds, as a string. The
     * index i counts every card in the list, so non-news cards leave gaps in the spacing.
     */
    private void stampTimestamps(List list, long base, boolean future) {
        if (!timestampEnabled) {
            return;
        }
        if (list == null || list.size() <= 0) {
            return;
        }
        Map dict = new HashMap();
        ONewsScenario scenario = null;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            CardData card = (CardData) list.get(i);
            if (card != null && card instanceof NewsCard && card.getNews() != null) {
                long time;
                if (future) {
                    long now = System.currentTimeMillis();
                    long diff = now - base;
                    // Newer batch: when the newest old card is more than 5 minutes old, cards are
                    // spaced 30 s apart back from now (i = 0 gets now - 30000, i = 1 now - 60000).
                    if (diff > 300000L) {
                        time = now - (i + 1) * 30000;
                    } else {
                        if (diff < 0) {
                            diff = 0;
                        }
                        // Otherwise the gap is split evenly by integer division; e.g. a 60000 ms
                        // gap with 4 cards gives steps of 15000: now - 15000, now - 30000, and so
                        // on. A base in the future counts as a zero gap, so every card gets now.
                        time = now - (diff / count) * (i + 1);
                    }
                } else {
                    // Older batch: 30 s steps below the base; e.g. base 1000000 gives 970000,
                    // 940000, ...
                    time = base - (i + 1) * 30000;
                }

                if (TextUtils.isEmpty(card.getNews().getTimestamp())) {
                    String ts = "" + time;
                    card.getNews().setTimestamp(ts);
                    // Cards whose content type is NewsHelper.keyOf(64) are stamped but left out of
                    // the report.
                    if (!NewsHelper.keyOf(64).equals(
                            card.getNews().getContentType())) {
                        // The whole batch is reported with the scenario of the first card that was
                        // put in the report.
                        if (scenario == null) {
                            scenario = ((NewsCard) card).getScenario();
                        }
                        dict.put(card.getKey(), ts);
                    }
                }
            }
        }

        // One background report per call, and only when some card got a new timestamp.
        if (dict.size() > 0) {
            BackgroundTask.submit(new TimestampReportTask(scenario, dict));
        }
    }

    /**
     * Scans from the bottom for the last card with a timestamp. Long.valueOf throws
     * NumberFormatException on a non-numeric one. With no stamped card it returns the current
     * time.
     */
    private long getOldestTime() {
        if (items != null && items.size() > 0) {
            for (int i = items.size() - 1; i >= 0; i--) {
                CardData item = (CardData) items.get(i);
                if (item != null && item.getNews() != null) {
                    String ts = item.getNews().getTimestamp();
                    if (!TextUtils.isEmpty(ts)) {
                        return Long.valueOf(ts);
                    }
                }
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * Sticky cards are skipped, so a pinned older card at the top does not become the base for a
     * fresh batch.
     */
    private long getNewestTime() {
        if (items != null && items.size() > 0) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                CardData item = (CardData) items.get(i);
                if (item != null && item.getNews() != null) {
                    if (NewsStickChecker.isSticky(item.getNews())) {
                        continue;
                    }
                    String ts = item.getNews().getTimestamp();
                    if (!TextUtils.isEmpty(ts)) {
                        return Long.valueOf(ts);
                    }
                }
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * List.remove(Object) drops one occurrence, so the while loop takes out every copy of each
     * header.
     */
    private void removeHeaders() {
        for (CardData card : (ArrayList<CardData>) headerItems) {
            while (items.contains(card)) {
                items.remove(card);
            }
        }
    }

    private void removeFooters() {
        for (CardData card : (ArrayList<CardData>) footerItems) {
            while (items.contains(card)) {
                items.remove(card);
            }
        }
    }

    /**
     * dict is the current list of items. An old card showing the same news as an incoming one is
     * removed, so the incoming card takes its place; then the batch is merged through
     * NewsStickChecker and the sticky limit is applied again.
     */
    private void mergeNews(List<CardData> dict, List<CardData> add,
            boolean toFront) {
        List<CardData> preserve = findDuplicates(dict, add);
        if (!preserve.isEmpty()) {
            for (CardData card : preserve) {
                dict.remove(card);
            }
        }

        if (toFront) {
            appendSticky(dict, add);
        } else {
            prependSticky(dict, add);
        }

        limitSticky(dict);
    }

    /**
     * Compares every old card against every new one, so the cost grows with the product of the two
     * sizes.
     */
    private List<CardData> findDuplicates(List<CardData> dict,
            List<CardData> collection) {
        List<CardData> result = new ArrayList<CardData>();
        for (CardData card : dict) {
            if (containsSame(collection, card)) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * Only pairs of NewsCards are compared, through NewsCard.isSameNews; any other card never
     * counts as a duplicate.
     */
    private boolean containsSame(List<CardData> collection, CardData data) {
        for (CardData card : collection) {
            if (data instanceof NewsCard && card instanceof NewsCard) {
                if (NewsCard.isSameNews((NewsCard) card, (NewsCard) data)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void appendSticky(List<CardData> dict, List<CardData> collection) {
        NewsStickChecker.mergeSticky(dict, collection);
    }

    private void prependSticky(List<CardData> dict, List<CardData> collection) {
        NewsStickChecker.replaceSticky(dict, collection);
    }

    // Only the first three sticky cards stay sticky
    private void limitSticky(List<CardData> dict) {
        int index = 0;
        for (int i = 0; i < dict.size(); i++) {
            CardData data = dict.get(i);
            // Every non-sticky card, and every sticky card after the third, gets setSticky(false);
            // e.g. flags T, F, T, T, T end as T, F, T, T, F.
            if (!data.isSticky() || index >= 3) {
                data.setSticky(false);
                continue;
            }
            index++;
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Every change redraws the whole list through the throttle.
        this.refreshing = refreshing;
        refreshThrottle.runIfDue(true);
    }

    /**
     * playEnabled becomes mobilePlayAllowed and after becomes showCount, then the list is redrawn.
     */
    public void setNetworkState(boolean playEnabled, boolean after) {
        mobilePlayAllowed = playEnabled;
        showCount = after;
        refreshThrottle.runIfDue(true);
    }

    /**
     * -100 means not found, also for an empty list or a null item; callers must check for it and
     * not for -1.
     */
    @Override
    public int getNewsPosition(NewsItem item, ONewsScenario scenario) {
        if (items == null || items.isEmpty() || item == null) {
            return -100;
        }
        for (int i = 0; i < items.size(); i++) {
            CardData card = (CardData) items.get(i);
            if (card instanceof NewsCard) {
                if (NewsCard.matchesCard(item, scenario, (NewsCard) card)) {
                    return i;
                }
            }
        }
        return -100;
    }

    /**
     * Returns {start position, number of cards removed}; {0, 0} when no card matches. The position
     * is read before anything is removed.
     */
    public int[] removeNews(NewsItem item, ONewsScenario scenario) {
        int[] positions = new int[2];
        CardData card = findCard(item, scenario);
        if (card == null) {
            return positions;
        }
        if (items == null) {
            return positions;
        }
        positions[0] = getNewsPosition(item, scenario);
        positions[1] = 1;
        // When this is the last child of a story, the story's "top" and "bottom" cards from
        // expandStories go too; the range then starts one row higher and covers 3 rows. E.g. [H,
        // Gtop, C, Abottom] removing C gives {2, 1} turned into {1, 3}.
        if (item.getParent() != null) {
            int children = countChildren(item.getParent());
            if (children == 1) {
                NewsItem parent = new NewsItem();
                parent.setId(item.getParent().getId() + "top");
                NewsItem topChild = new NewsItem();
                topChild.setId(item.getParent().getId() + "bottom");
                // getNewsPosition() returns -100, not -1, when nothing matches. The "bottom" card is searched
                // for only after the "top" card has been removed.
                items.remove(getNewsPosition(parent, scenario));
                items.remove(getNewsPosition(topChild, scenario));
                positions[0] = positions[0] - 1;
                positions[1] = 3;
            }
        }
        items.remove(card);
        return positions;
    }

    /**
     * Counts cards whose news parent id equals the given id, ignoring case; the card being removed
     * is counted too, so 1 means it is the only one left.
     */
    private int countChildren(NewsItem item) {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            CardData data = (CardData) items.get(i);
            if (data != null && data.getNews() != null) {
                if (data.getNews().getParent() != null) {
                    if (data.getNews().getParent().getId()
                            .equalsIgnoreCase(item.getId())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns the first matching card, or null.
     */
    public CardData findCard(NewsItem item, ONewsScenario scenario) {
        for (int i = 0; i < items.size(); i++) {
            CardData card = (CardData) items.get(i);
            if (NewsCard.matchesCard(item, scenario, (NewsCard) card)) {
                return card;
            }
        }
        return null;
    }

    /**
     * id must not be null; updateLive checks this before calling.
     */
    public CardData findCard(String id) {
        for (int i = 0; i < items.size(); i++) {
            CardData card = (CardData) items.get(i);
            if (card instanceof NewsCard) {
                NewsCard newsCard = (NewsCard) card;
                if (newsCard.getNewsItem() != null) {
                    if (id.equals(newsCard.getNewsItem().getId())) {
                        return newsCard;
                    }
                }
            }
        }
        return null;
    }

    private boolean isInHeaderOrFooter(CardData card) {
        return footerItems.contains(card) || headerItems.contains(card);
    }

    /**
     * Keeps two separate records of a clicked news card whose news order is 0 or less. The first
     * goes to pendingVideoReports unless its key is already there or in clickedVideos. The second
     * goes to reportManager.reportClickMap only while mobile play is not allowed, once per key.
     */
    private void cacheCard(CardData card) {
        if (card == null) {
            return;
        }

        if (!pendingVideoReports.containsKey(card.getKey())) {
            if (card instanceof NewsCard) {
                if (isValidNews(card)) {
                    if (!clickedVideos.containsKey(card.getKey())) {
                        pendingVideoReports.put(card.getKey(), (NewsCard) card);
                    }
                }
            }
        }

        if (!mobilePlayAllowed
                && !reportManager.reportClickMap.containsKey(card.getKey())
                && card instanceof NewsCard) {
            if (isValidNews(card)) {
                reportManager.reportClickMap.put(card.getKey(), (NewsCard) card);
            }
        }
    }

    /**
     * Casts without checking; both callers check for NewsCard first.
     */
    private boolean isValidNews(CardData card) {
        NewsItem newsItem = ((NewsCard) card).getNewsItem();
        return newsItem != null && newsItem.getOrder() <= 0;
    }

    /**
     * index must not be negative; at or past the end it returns null.
     */
    public CardData getCard(int index) {
        if (!items.isEmpty() && index < items.size()) {
            return (CardData) items.get(index);
        }
        return null;
    }

    /**
     * Every click within range is recorded by ReadRecordManager, including cards that are not
     * NewsCards.
     */
    public void onItemClicked(int position, Activity activity) {
        if (position < getItemCount()) {
            CardData card = getCard(position);
            FloatGifPlayerManager.getInstance().recordTime(System.currentTimeMillis());

            if (card instanceof NewsCard) {
                handleClick((NewsCard) card, activity, position);
            }

            ReadRecordManager.getInstance().record(card.getNews(), mobilePlayAllowed);
        }
    }

    /**
     * source is the clicked position. A news card that is not yet reported and whose content type
     * is not NewsHelper.keyOf(64) is marked read, the list is redrawn and a click report is sent
     * in the background. Any playing video is then released before the card's action runs.
     */
    private void handleClick(NewsCard card, Activity activity, int source) {
        if (card.getNewsItem() != null && !card.getNewsItem().isReported()
                && !NewsHelper.keyOf(64).equals(card.getNewsItem().getContentType())) {
            card.getNewsItem().setReadState(1);
            notifyDataSetChanged();
            BackgroundTask.submit(new ClickReportTask(card.getScenario(),
                    card.getKey(), card.getSourceId(), source));
        }

        VideoPlayController.getInstance().releaseVideo();

        if (card instanceof VideoStoryItem) {
            VideoStoryItem videoCard = (VideoStoryItem) card;
            // Play time is read before reportShare and written back to the news after it, so the
            // news keeps the value from before the share report.
            long playTime = videoCard.getPlayTime();
            VideoPlayController.getInstance().reportShare(videoCard);
            videoCard.getNews().setPlayTime(playTime);
        } else if(card instanceof ChannelItem){
            // Channel cards open the CMS page when the channel carries CMS info, otherwise the
            // subscribe list; neither reaches ItemActionHelper.
            ONewsChannel channel = ((ChannelItem) card).getChannel();
            if (channel.getCmsInfo()!=null&&channel.getCmsInfo().isCms()){
                NewsOpenCmsActivity.launch(context,channel, 63);
                return;
            }
            NewsSubscribeListActivty.launch(context, ((ChannelItem) card).getChannel());
            return;
        } else if (card instanceof AdRelateItem) {
            FontSizeReporter.report();
            // the weather card: the home screen opens the weather page on a LocationEvent
            NewsEventBus.getInstance().add(new LocationEvent());
            return;
        }
        ItemActionHelper.handle(card, activity);
    }

    /**
     * Clears only the shown list; headers and footers are kept for the next setData, and no notify
     * is sent.
     */
    public void reset() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * New data of live items: each card that shows one of the items takes the new data, and the
     * list is redrawn when any did.
     */
    public void updateLive(List<NewsItem> list) {
        if (list == null || list.isEmpty() || items == null) {
            return;
        }
        boolean changed = false;
        for (NewsItem item : list) {
            // Null items and items without an id are skipped; only the first card with that id
            // takes the new data.
            CardData card = item == null || item.getId() == null ? null : findCard(item.getId());
            if (card instanceof NewsCard) {
                ((NewsCard) card).setNews(item);
                changed = true;
            }
        }
        if (changed) {
            refreshThrottle.runIfDue(true);
        }
    }

    /**
     * Does nothing while the list is empty, so a cell that arrives before data is lost.
     */
    public void updateCell(NewsCell cell) {
        if (items != null && !items.isEmpty()) {
            replaceCell(cell, items);
        }
    }

    /**
     * Only the first cricket game card in the list takes the cell, and the list is then redrawn.
     */
    private void replaceCell(NewsCell cell, List list) {
        CricketGameCard card = null;

        for (int i = 0; i < list.size(); i++) {
            Object data = list.get(i);
            if (data instanceof CricketGameCard) {
                card = (CricketGameCard) data;
                break;
            }
        }

        if (card != null) {
            card.replaceCell(cell);
            refreshThrottle.runIfDue(true);
        }
    }

    private Map cardsById;

    /**
     * Tracks only the first cricket game that still has a cell with a status other than 3.
     * cardsById keeps the first card seen per id and is never cleared here. onShow and onHide
     * forward to these cards.
     */
    public void updateCricketMatch() {
        if (SdkLog.enabled) {
            SdkLog.warn("NewsListAdapter chechRefresh");
        }
        if (items != null && !items.isEmpty()) {
            boolean refresh = false;
            NewsItem item = null;

            // The loop stops at the first game that still needs refreshing, so later games are
            // neither recorded nor refreshed.
            for (final Object element : items) {
                if (element instanceof CricketGameCard) {
                    final NewsCard newsCard = (NewsCard) element;
                    // A game with any cell whose status is not 3 still needs refreshing
                    for (final Object cell : newsCard.getNewsItem().getCells()) {
                        if (3 != ((NewsCell) cell).getStatus()) {
                            refresh = true;
                            break;
                        }
                    }
                    if (refresh) {
                        item = newsCard.getNewsItem();
                        if (!cardsById.containsKey(item.getId())) {
                            cardsById.put(item.getId(), newsCard);
                        }
                        break;
                    }
                }
            }

            if (item != null) {
                // Only the chosen game's cells are passed on to FontSizeReporter.reportCells.
                refreshCells(item);
            }
        }

    }
    private int[] visiblePositions;

    private void refreshCells(NewsItem item) {
        FontSizeReporter.reportCells(item.getCells());
    }

    /**
     * Resumes every game card recorded by updateCricketMatch, but only while the shown list is not
     * empty.
     */
    public void onShow() {
        if (SdkLog.enabled) {
            SdkLog.warn("NewsListAdapter onResume");
        }
        if (items != null && !items.isEmpty()) {
            if (!cardsById.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) cardsById.entrySet()) {
                    ((NewsCard) entry.getValue()).onResume();
                }
            }
        }
    }

    public void onHide() {
        if (SdkLog.enabled) {
            SdkLog.warn("NewsListAdapter onPause");
        }

        // The reported flag lives on the card, so each exposed card sends one AdPosReport however
        // often the list is hidden.
        for (CardData card : (HashSet<CardData>) exposedCards) {
            if (!card.reported) {
                new AdPosReport().report();
                card.reported = true;
            }
        }
        if (items != null && !items.isEmpty()) {
            if (!cardsById.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) cardsById.entrySet()) {
                    ((NewsCard) entry.getValue()).onPause();
                }
            }
        }
    }

    public void release() {
    }

    /**
     * Gives each card its 1-based place in items; every entry, headers and footers included, must
     * be a NewsCard or the cast throws.
     */
    final void assignPositions() {
        for (int i = 0; i < this.items.size(); i++) {
            NewsCard data = (NewsCard) this.items.get(i);
            data.setPosition(i + 1);
        }
    }

    /**
     * Null here; report and play paths that need a scenario check for it or pass it on as null.
     */
    public ONewsScenario getScenario() {
        return null;
    }

    public int getKeyCount() {
        return itemsByKey != null ? itemsByKey.size() : 0;
    }

    /**
     * Runs after onItemClicked, so a NewsCard whose scenario is CMS opens the CMS page in addition
     * to the normal action.
     */
    private void openCmsIfNeeded(CardData card) {
        NewsCard newsCard = null;
        if (card instanceof NewsCard) {
            newsCard = (NewsCard) card;
        }
        if (newsCard != null && newsCard.getScenario() != null
                && newsCard.getNewsItem() != null
                && newsCard.getScenario().isCms()) {
            NewsOpenCmsActivity.launch(newsCard.getNewsItem(),
                    2);
        }
    }

    /**
     * Each call adds to the footers, so calling twice puts the card in twice; it shows up at the
     * next setData or appendData.
     */
    public void setLoadMoreItem(LoadMoreItem item) {
        loadMoreItem = item;
        footerItems.add(item);
    }

    private LoadMoreItem loadMoreItem;

    /**
     * Headers appear in the order they were added and reach the list at the next setData or
     * prependData.
     */
    public void addTopAd(TopAdItem item) {
        headerItems.add(item);
    }

    public void addTop(TopItem item) {
        headerItems.add(item);
    }

    public void addChannel(ChannelItem item) {
        headerItems.add(item);
    }

    /**
     * Empties only headerItems; cards already copied into items stay there.
     */
    public void clearHeaders() {
        if (headerItems != null) {
            headerItems.clear();
        }
    }

    public void setLockscreenGuideItem(ClickableCard item) {
        lockGuideCard = item;
    }

    /**
     * Inserts the guide only when the screen lock is on, the guide is set and not yet shown, and
     * the new list has at least lockGuideOffset cards. Its position is headers + 2, so position -
     * 1 is at least 1 and always valid. The card just above is saved as the last shown id for its
     * scenario type, the guide is turned on in config and the dialog is reported.
     */
    public void insertLockscreenGuide(List list) {
        if (LockerHelper.isLocked() && lockGuideCard != null
                && !items.contains(lockGuideCard)
                && lockGuideOffset <= list.size()) {
            final int position = headerItems.size() + lockGuideOffset;
            if (position >= 0 && position <= items.size()) {
                items.add(position, lockGuideCard);

                Object data = items.get(position - 1);
                if (data instanceof NewsCard) {
                    final NewsCard lastItem = (NewsCard) data;
                    byte type = lastItem.getScenario().getType();
                    Context context = AppContext.getInstance();
                    AppPrefs.getInstance(context).setLastShownId(type,
                            lastItem.getKey());
                }

                notifyDataSetChanged();

                AppConfigManager.getInstance(AppContext.getInstance())
                        .setLockGuideEnabled(true);

                LockDialogReport.reportLockDialog((byte) 2, (byte) 3);
            }
        }
    }

    /**
     * Unlike insertLockscreenGuide, saves nothing, reports nothing and sends no notify; i may be
     * from 0 up to the list size.
     */
    public void showLockscreenGuideAt(int i) {
        if (lockGuideCard != null && !items.contains(lockGuideCard) && i >= 0
                && i <= items.size()) {
            items.add(i, lockGuideCard);
        }
    }

    /**
     * Uses notifyItemRemoved to animate one removal, so card positions are not reassigned.
     */
    public boolean removeLockscreenGuide() {
        boolean result = false;
        if (lockGuideCard != null && items.contains(lockGuideCard)) {
            int i = items.indexOf(lockGuideCard);
            if (i != -1) {
                items.remove(i);
                notifyItemRemoved(i);
                result = true;
            }
        }
        return result;
    }

    public void setDividerItem(TailItem item) {
        tailItem = item;
    }

    /**
     * list is the prepended batch; the divider goes right after its last card, between the new and
     * the older news. In prependData this runs while the headers are out, so indexes count from
     * the first news card. If that card is not in items, indexOf gives -1 and the divider goes to
     * index 0. The last id and time are saved per scenario type.
     */
    public void appendTail(List list) {
        if (tailItem != null && !list.isEmpty()) {
            CardData data = (CardData) list.get(list.size() - 1);
            if (items.contains(tailItem)) {
                items.remove(tailItem);
            }
            int i = items.indexOf(data);
            if (data instanceof NewsCard) {
                NewsCard newsCard = (NewsCard) data;
                byte type = newsCard.getScenario().getType();
                AppPrefs.getInstance(context).setLastId(type, data.getKey());
                AppPrefs.getInstance(context).setLastTime(type,
                        System.currentTimeMillis());
                tailItem.setScenario(((NewsCard) data).getScenario());
                tailItem.setNews(newsCard.getNewsItem());
            }
            items.add(i + 1, tailItem);
            onTailChanged(list, true);
        }
    }

    private void onTailChanged(List list, boolean f) {
    }

    /**
     * The arguments are used as they stand: the redraw needs adCard set, its index below dx and
     * the last update to have been appendData.
     */
    public void onScrolled(int dx, int dy) {
        if (adCard != null && items.indexOf(adCard) < dx && isLoadMore) {
            SdkLog.debug("TestAdItem", "change aditem.............");
            onTailChanged(items, false);
            notifyDataSetChanged();
        }
    }

    /**
     * Removing first shifts later indexes; e.g. [A, T, B, C] with i = 3 becomes [A, B, C] and then
     * [A, B, C, T]. i must not be past the size left after the removal.
     */
    public void showDividerAt(int i) {
        if (tailItem != null) {
            if (items.contains(tailItem)) {
                items.remove(tailItem);
            }
            items.add(i, tailItem);
        }
    }

    /**
     * Adds the WeatherItem as one more header.
     */
    public void setSearchItem(WeatherItem item) {
        headerItems.add(item);
    }

    public void setSectionVisible(boolean enabled) {
        this.timestampEnabled = enabled;
    }

    /**
     * startTime is used as a list position. With no toPosition, a start within the headers gives
     * headers + 1 (2 headers, start 0 gives 3), otherwise start + 1. With toPosition, the new card
     * goes right after the card with that id and takes its timestamp; no match gives -1. The
     * position is capped before the footers (10 items with 1 footer caps at 9). Returns -1 when
     * the same news is already shown; no notify is sent.
     */
    public int findInsertPosition(int startTime, NewsItem toPosition, NewsItem item) {
        if (items == null || items.size() <= 0) {
            return -1;
        }
        int pos = startTime;
        if (toPosition == null) {
            if (startTime < headerItems.size()) {
                pos = headerItems.size() + 1;
            } else {
                pos = startTime + 1;
            }
        } else {
            pos = 0;
            for (int i = 0; i < items.size(); i++) {
                CardData card = (CardData) items.get(i);
                if (card != null && card.getNews() != null) {
                    String id = toPosition.getId();
                    if (!TextUtils.isEmpty(id)) {
                        if (id.equals(card.getNews().getId())) {
                            pos = i + 1;
                            item.setTimestamp(toPosition.getTimestamp());
                            break;
                        }
                    }
                }
            }
        }

        if (pos <= 0) {
            return -1;
        }
        if (pos > items.size() - footerItems.size()) {
            pos = items.size() - footerItems.size();
        }
        List<NewsItem> list = new ArrayList<NewsItem>();
        list.add(item);
        if (toPosition != null) {
            // An item placed next to a given card is marked pinned.
            item.setPinned(true);
        }
        List<CardData> lists = CardType.buildCards(list,
                ONewsScenario.getDefault(), false, null);
        boolean contains = containsSame(items, lists.get(0));
        if (contains) {
            return -1;
        } else {
            items.addAll(pos, lists);
            return pos;
        }
    }

    /**
     * type is an offset counted after the headers and capped at the list size; e.g. 2 headers,
     * type 3, 4 items gives min(5, 4) = 4. An empty list goes through setData.
     */
    public void insertData(int type, List listData) {
        if (items != null && !items.isEmpty()) {
            int pos = type;
            if (headerItems != null) {
                pos += headerItems.size();

            }
            items.addAll(Math.min(pos, items.size()), listData);
            notifyDataSetChanged();
        } else {
            setData(listData);
        }
    }

    /**
     * Starts at most one video: the first cached one from the middle down to the last visible row,
     * then from the first row up to the middle. E.g. first 2, middle 4, last 6 tries 4, 5, 6 and
     * then 2, 3.
     */
    public void playVisibleGif() {
        final int first = this.visiblePositions[0];
        final int middle = this.visiblePositions[1];
        final int last = this.visiblePositions[2];

        if (middle < 0 || last < middle || this.items == null || this.items.size() <= 0)
            return;

        // Try the positions from the middle one to the last visible one first
        for (int i = middle; i <= last; i++) {
            if (playVideoAt(i)) {
                return;
            }
        }

        // Then try the visible positions above the middle one
        if (first < middle) {
            for (int i = first; i < middle; i++) {
                if (playVideoAt(i)) {
                    return;
                }
            }
        }
    }

    /**
     * Plays only when the file is in the cache and the card's cachedFile is set.
     */
    private boolean playVideoAt(final int i) {
        final CardData card = (CardData) this.items.get(i);
        if (isVideoCard(card)) {
            final VideoItem video = (VideoItem) card;
            if (isFileCached(video.url) && video.cachedFile != null) {
                togglePlayback(video, true);
                return true;
            }
        }
        return false;
    }

    public void onViewReady(View parent) {

    }

    /**
     * Starts a download for each visible video that is not cached yet; a download that succeeds
     * calls tryPlayVideo with playIfPossible false.
     */
    public void loadVisibleGif() {
        final int first = this.visiblePositions[0];
        final int last = this.visiblePositions[2];

        if (first < 0 || last < first || this.items == null || this.items.size() <= 0)
            return;

        for (int i = first; i <= last; i++) {
            prefetchVideo((CardData) this.items.get(i));
        }
    }

    private void prefetchVideo(final CardData card) {
        if (isVideoCard(card)) {
            final VideoItem video = (VideoItem) card;
            // Cached files are skipped, so repeated calls do not download the same video again.
            if (!isFileCached(video.url)) {
                ImageCacheManager.getSecondaryInstance().getBitmapLoader()
                        .load(video.url, new com.cmcm.onews.bitmapcache.FileLoader.Listener() {

                            @Override
                            public void onResponse(com.cmcm.onews.bitmapcache.FileLoader.Result response) {
                                if (response != null && !TextUtils.isEmpty(response.getPath())) {
                                    SdkLog.info("VolleySingleton", "onResponse-->Success");
                                    tryPlayVideo(video, false);
                                }
                            }

                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError error) {
                                SdkLog.info("VolleySingleton", "onErrorResponse-->" + error.toString());
                            }
                        }, video, com.android.volley.Request.Priority.HIGH);

            }
        }
    }

    /**
     * A video card with no URL counts as not a video for playback.
     */
    private boolean isVideoCard(CardData card) {
        return card instanceof VideoItem && !TextUtils.isEmpty(((VideoItem) card).url);
    }

    /**
     * Shows the item only when that same card object is in the recorded visible range.
     */
    public void updateVideoPlayback(final ContentItem contentItem,
                                            final boolean playIfPossible) {
        final int first = this.visiblePositions[0];
        final int last = this.visiblePositions[2];

        if (this.items == null || this.items.size() <= 0 || this.items.size() < last)
            return;

        for (int i = first; i <= last; i++) {
            final CardData card = (CardData) this.items.get(i);
            if (card instanceof VideoItem && card == contentItem) {
                togglePlayback(contentItem, playIfPossible);
                return;
            }
        }
    }

    /**
     * True only when CacheUtil maps the URL to a path that exists as a regular file.
     */
    private boolean isFileCached(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        String cachedPath = CacheUtil.getCachedPath(url);
        if (TextUtils.isEmpty(cachedPath)) {
            return false;
        }
        File cachedFile = new File(cachedPath);
        return cachedFile.exists() && cachedFile.isFile();
    }

    /**
     * With playIfPossible true the GIF view always shows this item; with false it shows only when
     * no GIF view is showing, so a background download does not replace one already on screen.
     */
    private void showGifVideo(ContentItem item,
                                     boolean playIfPossible) {
        if (playIfPossible) {

            VideoPlayerManager.getInstance().showGifView(context, item, getScenario(), isVideoTab());
        } else if (!VideoPlayerManager.getInstance().isGifShowing()) {

            VideoPlayerManager.getInstance().showGifView(context, item, getScenario(), isVideoTab());

        }

    }

    /**
     * A cached file plays at once. Otherwise, when mobile play is not allowed, only a toast is
     * shown and nothing is downloaded. After a successful download, playback goes through
     * tryPlayVideo, which acts only when isFragmentVisible() and isScrollIdle() both return true.
     * In this class isFragmentVisible() returns false.
     */
    private void playOrDownload(final ContentItem item) {

        // Reached from the play listener only for items that are not VideoStoryItems, and that
        // listener is set only on VideoStoryItem and VideoItem cards.
        VideoItem videoItem = (VideoItem) item;
        if(isFileCached(videoItem.url)){
            showGifVideo(item,true);
        }else{
            if (!mobilePlayAllowed && context != null){
                Toast.makeText(context, context.getResources().getText(R.string.onews_video_need_network_to_play), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!TextUtils.isEmpty(videoItem.url)){
                ImageCacheManager.getSecondaryInstance().getBitmapLoader().load(videoItem.url,new com.cmcm.onews.bitmapcache.FileLoader.Listener() {
                    @Override
                    public void onResponse(com.cmcm.onews.bitmapcache.FileLoader.Result response) {
                        if (response != null && !TextUtils.isEmpty(response.getPath())) {
                            tryPlayVideo(item,true);
                        }
                    }
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                         SdkLog.info("VolleySingleton", "onErrorResponse---->onClick---Download>" + error.toString());
                    }
                },videoItem,com.android.volley.Request.Priority.HIGH);
            }
        }
    }

}
