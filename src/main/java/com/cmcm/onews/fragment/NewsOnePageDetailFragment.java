/*
 * Builds an article's detail page as one list whose rows are header views, with the first comments
 * as the list's own rows and a footer that opens the full comment panel. newInstance packs the
 * item, scenario, origin, related upack, bottom-bar flag and back channel into arguments; onCreate
 * reads them and onCreateView builds the rows in addHeaders. configWebFragment then sets up the
 * web part, chooses between the article body (loadArticle) and the original page (selectWebPage),
 * and starts the follow check and the related-news load. Background work reports by Message to
 * DetailFragmentHandler, which calls the page back on the main thread only while it still has a
 * view. Scrolling tracks the read percentage and moves the activity's bottom bar; onPause submits
 * the vote and the related-news report, and onDestroyView drops pending messages and destroys the
 * web part.
 */
package com.cmcm.onews.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.cmcm.b.model.CommentGroupResponse;
import com.cmcm.b.model.CommentResponse;
import com.cmcm.onews.bitmapcache.BitmapLruCache;
import com.cmcm.onews.bitmapcache.ImageCacheManager;
import com.cmcm.onews.comment.CommentListAdapter;
import com.cmcm.onews.event.EventInstaViewSwitch;
import com.cmcm.onews.event.EventNetworkChanged;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.loader.LoadCallback;
import com.cmcm.onews.loader.LoadRequest;
import com.cmcm.onews.loader.LoadResult;
import com.cmcm.onews.loader.NewsResponse;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.loader.RelatedNewsQuery;
import com.cmcm.onews.model.ChannelInfo;
import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.PublisherInfo;
import com.cmcm.onews.report.ActionReporter;
import com.cmcm.onews.report.SubscribeReporter;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.ui.AdRelateItem;
import com.cmcm.onews.ui.DetailListView;
import com.cmcm.onews.ui.DetailWebFragmentCallback;
import com.cmcm.onews.ui.FooterView;
import com.cmcm.onews.ui.ListScrollCallback;
import com.cmcm.onews.ui.NewsOnePageDetailActivity;
import com.cmcm.onews.ui.NewsOnePageHeaderGuiPushBack;
import com.cmcm.onews.ui.NewsOnePageHeaderImg;
import com.cmcm.onews.ui.NewsOnePageHeaderSubscribe;
import com.cmcm.onews.ui.NewsRelateAdapter;
import com.cmcm.onews.ui.NewsRelateLayout;
import com.cmcm.onews.ui.NewsTextSizeView;
import com.cmcm.onews.ui.PlaceholderView;
import com.cmcm.onews.ui.card.NewsCard;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.ui.comment.PraisePresenter;
import com.cmcm.onews.ui.widget.TextSizeDialog;
import com.cmcm.onews.ui.widget.VisibilityListener;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.DimenUtil;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.util.NetworkUtils;
import com.cmcm.util.share.ShareUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An article's detail page: one list whose rows are the article in a web view, the reader's vote
 * on it, who it comes from (channel or publisher, to follow), the way back to a channel for a
 * page opened from a notification, the related news and the first comments. The web part shows
 * the article's own body, fetched by content id when the item has none, or the original page
 * for items that open it (original items, and InstaView items on request). Build it with
 * newInstance.
 */
public class NewsOnePageDetailFragment extends NewsBaseCommentFragment implements ListScrollCallback {

    /**
     * Message codes that DetailFragmentHandler switches on. DetailLoadTask sends 1001 with the
     * loaded item in obj, 1011 when the server answered without the item and 1012 when the request
     * itself failed. RelatedLoadCallback sends 1002 with a list of items in obj.
     */
    static final int MESSAGE_ARTICLE_LOADED = 1001;
    static final int MESSAGE_SHOW_RELATE_NEWS = 1002;
    static final int MESSAGE_ERROR_CONTENT_ID = 1011;
    static final int MESSAGE_REQUEST_FAILED = 1012;
    /**
     * Handled as the followed state read from storage: obj is compared with Boolean.TRUE, so a
     * null or non-Boolean obj counts as not followed.
     */
    static final int MESSAGE_ARTICLE_ISADD = 1029;

    /**
     * Argument keys read back in onCreate; KEY_NEWS and KEY_FROM are also used as extras of the
     * album intent in openImgAltas.
     */
    static final String KEY_NEWS = ":news";
    static final String KEY_RELATED_UPACK = ":related_upack";
    static final String KEY_BOTTOM_BAR_HIDDEN = ":bottom_bar_hidden";
    static final String KEY_SCENARIO_BACK = ":scenario_back";

    /** Related items shown under an article. */
    static final int RELATED_MAX = 5;
    /** Comments shown under an article; the comment panel shows them all. */
    static final int COMMENTS_MAX = 3;
    /** Text zoom of the article by text size level 1 to 4. */
    static final int[] TEXT_ZOOMS = {90, 100, 115, 130};
    /**
     * Share target reported when the system chooser is used; shareByApk reports the chosen package
     * name in its place.
     */
    static final String SHARE_BY_DEFAULT = "more";
    /** The album page of an article's pictures; built by its own part of the SDK. */
    static final String ATLAS_ACTIVITY = "com.cmcm.onews.ui.NewsSdkAltasActivity";

    /**
     * Set in onAttach only when the host is NewsOnePageDetailActivity, otherwise null. Most uses
     * check it and fall back to the page's own method, for example instaBtnClicked calling
     * selectWebPage.
     */
    NewsOnePageDetailActivity mActivity;
    /** The page's own handler; messages of background work come back through it. */
    DetailFragmentHandler mHandler;

    /**
     * The single list holding every part of the page: the rows from addHeaders as headers, the
     * comment entry as footer, and the comments from commentsListAdapter as the only ordinary
     * rows.
     */
    DetailListView commentsListView;
    DetailWebFragmentCallback mNewsOnePageHeaderWeb;
    NewsOnePageHeaderImg mPushBanner;
    View mInstaViewHeader;
    TextView mInstaCheckView;
    /**
     * Initial selected state of the InstaView "always" text, applied by setInstaCheckBox when that
     * header is built.
     */
    boolean instaViewCheckBox;
    NewsTextSizeView mTextSizeView;
    PraisePresenter mPraisePresenter;
    NewsOnePageHeaderSubscribe mNewsOnePageHeaderSubscribe;
    /**
     * Followed state of the item's channel or publisher. It is set from storage by the
     * MESSAGE_ARTICLE_ISADD case and flipped by each subscribe call.
     */
    boolean isAddSubcribed;
    /**
     * Lets a channel page open once per showing. clickOpenCms clears it, and onResume sets it
     * again, so repeated taps before the new page covers this one open nothing more.
     */
    boolean mIsOpenCms = true;
    NewsOnePageHeaderGuiPushBack mNewsOnePageHeaderGuiPushBack;
    View mToolsHeader;
    NewsRelateLayout mRelateLayout;
    /**
     * Null until related news arrive; isShowAD treats null as holding no ad.
     */
    NewsRelateAdapter ralateAdapter;
    /**
     * At most RELATED_MAX items, replaced as a whole by each showRelatedNews; firstRelateNews
     * reads its head.
     */
    final List<NewsItem> relatedNews = new ArrayList<NewsItem>();
    /**
     * Starts from the argument and is replaced by any non-empty upack in a related-news answer;
     * onPause sends it with the related-news report.
     */
    String mRelateNewsUpack = "";
    PlaceholderView mCommentHeader;
    FooterView mEmptyComment;
    TextView mCommentEntry;
    CommentListAdapter commentsListAdapter;
    /**
     * Server total from displayAllComments, plus one for each comment added here. It fills the
     * entry text and goes with the praise actions flushed in onPause.
     */
    long commentCount;
    ProgressBar mProgressBar;
    TextSizeDialog mTextSizeDialog;

    /**
     * From the argument. When true, neither onScrollY nor actionBarAnim moves the activity's
     * bottom bar.
     */
    boolean mBottomBarHidden;
    boolean mIsReportPV;
    /**
     * Set by showArticle. Network changes re-apply the image setting only after the body has been
     * shown.
     */
    boolean mArticleShown;
    /** The deepest part of the article seen, in percent. */
    int mPercent;
    /**
     * Collects the related items shown and tapped until the next onPause sends them.
     */
    final DetailReportConfig mNewsDetailReportConfigtion = new DetailReportConfig();
    /**
     * Keeps the push banner's bitmap for this page, sized 2 * 1024 * 1024 = 2,097,152 in the
     * cache's own units.
     */
    private final BitmapLruCache bannerCache = new BitmapLruCache(2 * 1024 * 1024);

    /**
     * The page of an item. The item travels as ContentValues; bottomBarHidden keeps the page's
     * bottom bar out of view while the list scrolls. relatedContentId (the article this one was
     * opened from) is reported by the activity; the page keeps the related upack for its own
     * related news report.
     */
    public static NewsOnePageDetailFragment newInstance(NewsItem oNews, ONewsScenario scenario, int from,
                                                        String relatedContentId, String relatedUpack,
                                                        boolean bottomBarHidden, String backChannel) {
        // oNews must not be null, because toContentValues is called on it. relatedContentId is not
        // put into the arguments.
        NewsOnePageDetailFragment fragment = new NewsOnePageDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SCENARIO, scenario);
        args.putInt(KEY_FROM, from);
        // The item travels as ContentValues and onCreate rebuilds it with
        // NewsItem.fromContentValues.
        args.putParcelable(KEY_NEWS, oNews.toContentValues());
        args.putString(KEY_RELATED_UPACK, relatedUpack);
        args.putBoolean(KEY_BOTTOM_BAR_HIDDEN, bottomBarHidden);
        args.putString(KEY_SCENARIO_BACK, backChannel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NewsOnePageDetailActivity) {
            mActivity = (NewsOnePageDetailActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any background work starts, since loadArticle, loadRelatedNews and isAdd
        // all report through it.
        mHandler = new DetailFragmentHandler(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mONews = NewsItem.fromContentValues((ContentValues) bundle.getParcelable(KEY_NEWS));
            mRelateNewsUpack = bundle.getString(KEY_RELATED_UPACK);
            mBottomBarHidden = bundle.getBoolean(KEY_BOTTOM_BAR_HIDDEN);
            mBackChannel = bundle.getString(KEY_SCENARIO_BACK);
        }
        // The base class only takes a non-null ":scenario" argument, and newInstance may pass
        // null, so the default scenario fills in.
        if (mScenario == null) {
            mScenario = ONewsScenario.getDefault();
        }
        // Appends a step note to the activity's static logBuffer.
        NewsOnePageDetailActivity.logBuffer.append("3、初始化Fragment -->onCreate()正常 \n");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onews_detail_fragment, container, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.onews_detail_progress);
        commentsListView = (DetailListView) view.findViewById(R.id.onews_detail_list);
        commentsListView.setScrollCallback(this);
        // The page has no paging: comments beyond COMMENTS_MAX are reached through the comment
        // entry footer.
        commentsListView.setLoadMoreEnabled(false);
        // Without an item only the list and the progress bar exist. mNewsOnePageHeaderWeb stays
        // null, so the methods that check it do nothing.
        if (mONews == null) {
            return view;
        }
        // The headers go in before setAdapter, which older Android ListViews require.
        addHeaders(inflater);
        commentsListAdapter = new CommentListAdapter(getActivity(), this, true);
        commentsListAdapter.setListView(commentsListView);
        commentsListView.setAdapter(commentsListAdapter);
        // The web part is created after it has been added to the list.
        mNewsOnePageHeaderWeb.create();
        return view;
    }

    /** The rows of the page, top to bottom. */
    private void addHeaders(LayoutInflater inflater) {
        Context context = getContext();
        // A cover banner appears only on pages opened from a push notification whose item has a
        // cover URL.
        if (isFromGcm() && !TextUtils.isEmpty(mONews.getCoverUrl())) {
            mPushBanner = (NewsOnePageHeaderImg) inflater.inflate(R.layout.onews_detail_banner, commentsListView, false);
            mPushBanner.setOnClickListener(new NewsOnePageDetailFragment$8(this));
            // Headers are added with isSelectable false, so taps reach only their own click
            // listeners and not the list's item click.
            commentsListView.addHeaderView(mPushBanner, null, false);
        }

        mNewsOnePageHeaderWeb = new NewsOnePageDetailFragment$5(this, context);
        // The web part's callbacks go to the host activity, which hands them back to this page
        // (see DetailFragmentCallback).
        mNewsOnePageHeaderWeb.setCallback(mActivity);
        commentsListView.addHeaderView(mNewsOnePageHeaderWeb, null, false);

        // The InstaView cover sits below the web part until hideInstaViewCover takes it out of the
        // list.
        if (NewsHelper.isInstaView(mONews)) {
            mInstaViewHeader = inflater.inflate(R.layout.onews_detail_instaview, commentsListView, false);
            mInstaViewHeader.findViewById(R.id.onews_instaview_open).setOnClickListener(new NewsOnePageDetailFragment$6(this));
            mInstaCheckView = (TextView) mInstaViewHeader.findViewById(R.id.onews_instaview_always);
            mInstaCheckView.setOnClickListener(new NewsOnePageDetailFragment$7(this));
            setInstaCheckBox(instaViewCheckBox);
            commentsListView.addHeaderView(mInstaViewHeader, null, false);
        }

        mToolsHeader = inflater.inflate(R.layout.onews_detail_tools, commentsListView, false);
        mToolsHeader.findViewById(R.id.onews_detail_text_size).setOnClickListener(new TextSizeClick(this));
        View console = mToolsHeader.findViewById(R.id.onews_detail_console);
        // The console button stays hidden and without a listener unless the debug console is
        // enabled.
        if (DebugConfig.getInstance().isConsoleEnabled()) {
            console.setVisibility(View.VISIBLE);
            console.setOnClickListener(new NewsOnePageDetailFragment$1(this));
        }
        commentsListView.addHeaderView(mToolsHeader, null, false);

        mTextSizeView = new NewsTextSizeView(context);
        // The presenter drives the text size view and is also its listener, so votes made in the
        // view reach the presenter. onPause submits them.
        mPraisePresenter = new PraisePresenter(mTextSizeView);
        mTextSizeView.setListener(mPraisePresenter);
        commentsListView.addHeaderView(mTextSizeView, null, false);

        // The follow header is built only when isShowPublisherInfo is true; every later use checks
        // mNewsOnePageHeaderSubscribe for null.
        if (isShowPublisherInfo()) {
            mNewsOnePageHeaderSubscribe = new NewsOnePageHeaderSubscribe(context);
            mNewsOnePageHeaderSubscribe.bindNews(mONews);
            mNewsOnePageHeaderSubscribe.setOnAvatarClickListener(new NewsOnePageDetailFragment$17(this));
            mNewsOnePageHeaderSubscribe.setOnSubscribeClickListener(new NewsOnePageDetailFragment$18(this));
            commentsListView.addHeaderView(mNewsOnePageHeaderSubscribe, null, false);
        }

        // Only push-opened pages get the row leading back to mBackChannel.
        if (isFromGcm()) {
            mNewsOnePageHeaderGuiPushBack = new NewsOnePageDetailFragment$12(this, context,
                    NetworkUtils.getSlidingMode(), mBackChannel);
            commentsListView.addHeaderView(mNewsOnePageHeaderGuiPushBack, null, false);
            mNewsOnePageHeaderGuiPushBack.setHeaderVisibility(View.VISIBLE);
        }

        mRelateLayout = new NewsRelateLayout(context);
        commentsListView.addHeaderView(mRelateLayout, null, false);

        // The comment title and the empty-comments view are headers kept hidden until
        // displayAllComments decides which of them shows.
        mCommentHeader = new PlaceholderView(context, true);
        commentsListView.addHeaderView(mCommentHeader, null, false);
        mEmptyComment = new FooterView(context, true);
        commentsListView.addHeaderView(mEmptyComment, null, false);

        mCommentEntry = (TextView) inflater.inflate(R.layout.onews_detail_comment_entry, commentsListView, false);
        mCommentEntry.setOnClickListener(new NewsOnePageDetailFragment$15(this));
        // Hidden until comments arrive; showCommentEntry shows it with the count.
        mCommentEntry.setVisibility(View.GONE);
        commentsListView.addFooterView(mCommentEntry, null, false);

        int headerHeight = getResources().getDimensionPixelSize(R.dimen.onews_detail_header_height);
        // Replaces the callback set in onCreateView with a wrapper that feeds both this page and
        // the header listener, which is given the header height.
        commentsListView.setScrollCallback(new HeaderAlphaCallback(new NewsOnePageDetailFragment$9(this, headerHeight)));
    }

    /** The web part is ready: it gets the page's look and the article. */
    final void configWebFragment() {
        // The text zoom and the image blocking are set before any content loads, so the first
        // render already uses them.
        configHtml();
        configFluxAndOulink();
        // Original items open their page; InstaView items do too when the reader asked so.
        if (NewsHelper.isOriginal(mONews)
                || (NewsHelper.isInstaView(mONews) && !AppPrefs.getInstance(getContext()).isInstaViewEnabled())) {
            selectWebPage();
        } else {
            loadArticle();
        }
        if (mPushBanner != null) {
            showPushBanner();
        }
        // mPraisePresenter comes from addHeaders, so this method relies on the headers having been
        // built.
        mPraisePresenter.initStat(mONews, mScenario);
        if (mNewsOnePageHeaderSubscribe != null) {
            // Only pages with a follow header ask the storage for the followed state.
            isAdd();
        }
        loadRelatedNews();
    }

    // ---------------------------------------------------------------- the article

    /** The article's body: the item's own, else the one the server gives for its content id. */
    public void loadArticle() {
        if (mONews == null) {
            return;
        }
        // An item that already carries its body is shown without a request.
        if (!TextUtils.isEmpty(mONews.getContent())) {
            showArticle();
            return;
        }
        final String contentId = mONews.getContentId();
        // With neither a body nor a content id there is nothing to fetch, so the original page is
        // shown.
        if (TextUtils.isEmpty(contentId)) {
            selectWebPage();
            return;
        }
        // onArticleFailed and onRequestFailed hide the progress bar again on failure, and
        // webProgressEnd hides it on success.
        setProgressVisible(View.VISIBLE);
        // The task holds only the handler, and the handler holds the page weakly, so a page that
        // is closed meanwhile is not kept alive and its answer is dropped.
        BackgroundTask.execute(new DetailLoadTask(contentId, mHandler));
    }

    /** Asks the server for an item by its content id and hands the answer to the page's handler. */
    static class DetailLoadTask implements Runnable {
        private final String contentId;
        private final Handler handler;

        DetailLoadTask(String contentId, Handler handler) {
            this.contentId = contentId;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Asks for a single id, so only the first item of a successful answer is used.
            NewsResponse response = NewsServer.detail(Collections.singletonList(contentId));
            Message msg = new Message();
            if (response.isSuccess() && !response.getNewsList().isEmpty()) {
                msg.what = MESSAGE_ARTICLE_LOADED;
                msg.obj = response.getNewsList().get(0);
            } else if (response.isSuccess()) {
                // The server answered without the item: the id is unknown.
                msg.what = MESSAGE_ERROR_CONTENT_ID;
            } else {
                // No answer from the server: the page offers a retry.
                msg.what = MESSAGE_REQUEST_FAILED;
            }
            // Sent from the background thread; the handler runs on the main looper, so every
            // callback touches views on the main thread.
            handler.sendMessage(msg);
        }
    }

    final void onArticleLoaded(NewsItem detail) {
        // The body is always taken from the answer, but the original URL is filled in only when
        // the item lacks one.
        mONews.setContent(detail.getContent());
        if (TextUtils.isEmpty(mONews.getOriginalUrl())) {
            mONews.setOriginalUrl(detail.getOriginalUrl());
        }
        // With a host, the update goes through the activity's updateONews; otherwise the page
        // updates itself.
        if (mActivity != null) {
            mActivity.updateONews(mONews);
        } else {
            updateONews(mONews);
        }
        // The stored copy is written off the main thread while the body is shown at once.
        BackgroundTask.execute(new StoreTask(mONews, mScenario));
        showArticle();
    }

    final void onArticleFailed() {
        setProgressVisible(View.GONE);
        if (mActivity != null) {
            // With a host the page switches to the original page and shows the id error; without
            // one only the progress bar goes.
            mActivity.onSelectWebPage();
            mActivity.showIdError();
        }
    }

    /** The request failed: the no-network view, whose retry calls reload. */
    final void onRequestFailed() {
        setProgressVisible(View.GONE);
        if (mActivity != null) {
            // Tells the host to show its fallback view; reload is the retry path back into
            // loadArticle.
            mActivity.showDetailOrFallback(false);
        }
    }

    /** A retry after a failed request: the article and its related news load again. */
    public void reload() {
        // Both loads run again, because a failed request may have left either one empty.
        loadArticle();
        loadRelatedNews();
    }

    /** Puts the article in the web part, with the page's look. */
    final void showArticle() {
        // The item's URL, passed through DebugConfig.localUrl, is the base for the built HTML.
        // isImageShown decides the pictures in the HTML, just as configFluxAndOulink does for the
        // web view.
        String base = DebugConfig.getInstance().localUrl(mONews.getUrl());
        mNewsOnePageHeaderWeb.loadHtml(base, ArticleHtml.build(mONews, isImageShown()));
        // From here on, network changes re-apply image blocking (see onEventInUiThread).
        mArticleShown = true;
        // The read state is stored off the main thread; lists redraw when it changed.
        BackgroundTask.execute(new NewsOnePageDetailFragment$13(this));
        NewsOnePageDetailActivity.logBuffer.append("4. article shown\n");
    }

    /** Shows the original page of the item in the web part. */
    public void selectWebPage() {
        // Does nothing before the web part exists or without an item.
        if (mONews == null || mNewsOnePageHeaderWeb == null) {
            return;
        }
        // The original URL is preferred; an item with only a url loads that, and an item with
        // neither loads nothing.
        String url = TextUtils.isEmpty(mONews.getOriginalUrl()) ? mONews.getUrl() : mONews.getOriginalUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The InstaView cover is removed before the page loads so the page is not hidden behind
        // it.
        hideInstaViewCover();
        mNewsOnePageHeaderWeb.loadUrl(url);
        BackgroundTask.execute(new NewsOnePageDetailFragment$14(this));
        if (NewsHelper.isInstaView(mONews)) {
            // The partner of an InstaView item counts a read of its page.
            mHandler.post(new NewsOnePageDetailFragment$19(this));
        }
    }

    /** The partner of an InstaView item is told of the read by a request of its page. */
    final void doBbcReport() {
        String url = mONews == null ? null : mONews.getOriginalUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A plain GET of the original URL, after DebugConfig.localUrl; the two listeners take the
        // answer and the error.
        StringRequest request = new StringRequest(Request.Method.GET, DebugConfig.getInstance().localUrl(url),
                new NewsOnePageDetailFragment$20(this), new NewsOnePageDetailFragment$21(this));
        // Caching is off, so each call sends a fresh request instead of being answered from the
        // cache.
        request.setShouldCache(false);
        ImageCacheManager.getInstance().getRequestQueue().add(request);
    }

    public void updateONews(NewsItem news) {
        // A null item is ignored, so mONews keeps its last value.
        if (news == null) {
            return;
        }
        mONews = news;
        // The follow header is rebound so it shows the channel or publisher of the new item.
        if (mNewsOnePageHeaderSubscribe != null) {
            mNewsOnePageHeaderSubscribe.bindNews(news);
        }
    }

    public NewsItem getONews() {
        return mONews;
    }

    /** The text size level and the image setting reach the page. */
    public void configHtml() {
        if (mNewsOnePageHeaderWeb == null || mNewsOnePageHeaderWeb.getWebView() == null) {
            return;
        }
        // textZoomLevel keeps the level between 1 and 4, so the index stays in range; for example
        // level 3 gives TEXT_ZOOMS[2] = 115 percent.
        int level = textZoomLevel();
        mNewsOnePageHeaderWeb.getWebView().getSettings().setTextZoom(TEXT_ZOOMS[level - 1]);
        if (mPraisePresenter != null) {
            mPraisePresenter.setTextSizeLevel(level);
        }
    }

    /** Pictures load unless the reader keeps them for Wi-Fi and the phone is not on Wi-Fi. */
    public void configFluxAndOulink() {
        if (mNewsOnePageHeaderWeb == null || mNewsOnePageHeaderWeb.getWebView() == null) {
            return;
        }
        // Network images are blocked exactly when isImageShown is false.
        mNewsOnePageHeaderWeb.getWebView().getSettings().setBlockNetworkImage(!isImageShown());
    }

    final boolean isImageShown() {
        Context context = getContext();
        // For example: no context shows images, the Wi-Fi-only setting off shows them, that
        // setting on over Wi-Fi shows them, and that setting on over mobile data blocks them.
        return context == null || !AppPrefs.getInstance(context).isWifiImageEnabled() || NetworkUtil.isWifi(context);
    }

    /** The stored text size level, 1 to 4 (2 when none is stored). */
    final int textZoomLevel() {
        Context context = getContext();
        int level = context == null ? 2 : AppPrefs.getInstance(context).getTextSizeLevel();
        // Out-of-range stored values fall back to the normal level; a stored 0 or 5 becomes 2, a
        // 100 percent zoom.
        return level < 1 || level > TEXT_ZOOMS.length ? 2 : level;
    }

    /** A style of the body chosen on the debug screen, e.g. "18px". */
    public void setFontStyle(String fontSize) {
        if (mNewsOnePageHeaderWeb != null && !TextUtils.isEmpty(fontSize)) {
            // Quotes are stripped so the value cannot end the script's string literal; "18px" runs
            // document.body.style.fontSize='18px';.
            mNewsOnePageHeaderWeb.runScript("document.body.style.fontSize='" + fontSize.replace("'", "") + "';");
        }
    }

    final void showTextSizeDialog() {
        if (getActivity() == null) {
            return;
        }
        // The dialog is built once and reused; onDestroyView dismisses it.
        if (mTextSizeDialog == null) {
            mTextSizeDialog = new TextSizeDialog(getActivity(), new TextSizeListener(this));
        }
        mTextSizeDialog.show();
    }

    /** Stores the item with its body, so the stored copy (a bookmark, say) has it too. */
    static class StoreTask implements Runnable {
        private final NewsItem news;
        private final ONewsScenario scenario;

        StoreTask(NewsItem news, ONewsScenario scenario) {
            this.news = news;
            this.scenario = scenario;
        }

        @Override
        public void run() {
            // Runs on a background thread through BackgroundTask, after onArticleLoaded has put
            // the body into the item.
            NewsStorage.getInstance().updateNews(news, scenario);
        }
    }

    static class TextSizeClick implements View.OnClickListener {
        final NewsOnePageDetailFragment fragment;

        TextSizeClick(NewsOnePageDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.showTextSizeDialog();
        }
    }

    /** The text size dialog closed: the page takes on the stored level, then the activity hears. */
    static class TextSizeListener implements VisibilityListener {
        final NewsOnePageDetailFragment fragment;

        TextSizeListener(NewsOnePageDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onStart2() {
            if (fragment.mActivity != null) {
                fragment.mActivity.onStart2();
            }
        }

        @Override
        public void onStop2() {
            // The zoom is applied before the activity is told, so the page already has the new
            // size when the host reacts.
            fragment.configHtml();
            if (fragment.mActivity != null) {
                fragment.mActivity.onStop2();
            }
        }
    }

    // ---------------------------------------------------------------- loading progress

    public void setProgressVisible(int state) {
        // Accepts View.VISIBLE, GONE or INVISIBLE. It is null-safe so web callbacks arriving
        // before onCreateView do nothing.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(state);
        }
    }

    public void setProgressValue(int newProgress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
            // Only values from 1 to 99 bring the bar into view; 0 and 100 set the value but leave
            // the visibility to setProgressVisible.
            if (newProgress > 0 && newProgress < 100) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The web part finished: the bar goes, the page view is counted once. */
    public void webProgressEnd(int newProgress) {
        setProgressValue(newProgress);
        // The bar is hidden after the final value is set, so a value of 100 does not show it
        // again.
        setProgressVisible(View.GONE);
        // Both runnables are posted, so they run after the current callback returns and in this
        // order.
        mHandler.post(new NewsOnePageDetailFragment$4(this));
        mHandler.post(new NewsOnePageDetailFragment$2(this));
    }

    /** The page's bottom bar comes back into view, unless it is kept hidden. */
    public void actionBarAnim() {
        if (mActivity != null && !mBottomBarHidden) {
            // Sends 2, the same code onScrollY sends when the bar returns.
            mActivity.onScrollBar(commentsListView, (byte) 2);
        }
    }

    public void hideInstaViewCover() {
        // The parent check makes a second call do nothing once the cover is gone.
        if (mInstaViewHeader != null && mInstaViewHeader.getParent() != null) {
            commentsListView.removeHeaderView(mInstaViewHeader);
        }
    }

    final void instaBtnClicked() {
        if (mActivity != null) {
            // With a host, the host's close mode handles the switch; without one, the page loads
            // the original page itself.
            mActivity.showCloseMode();
        } else {
            selectWebPage();
        }
    }

    final void setInstaCheckBox(boolean checked) {
        if (mInstaCheckView != null) {
            mInstaCheckView.setSelected(checked);
        }
    }

    /** "Always" ticked: InstaView items open their original page from now on. */
    final void saveAndReportCheckbox(boolean checked) {
        // Unticking changes nothing: the stored pref stays as it was.
        if (!checked) {
            return;
        }
        Context context = getContext();
        if (context != null) {
            // The pref is turned off, other screens are told through the event bus, and action 17
            // is reported.
            AppPrefs.getInstance(context).setInstaViewEnabled(false);
        }
        NewsEventBus.getInstance().add(new EventInstaViewSwitch(false));
        reportDetailAction(17);
    }

    public void noNetworkToast() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** The pictures of the article open as an album, from the given one. */
    public void openImgAltas(String altasId) {
        Context context = getActivity();
        // Without an activity, an item or any picture there is no album to open.
        if (context == null || mONews == null || mONews.getImages().isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, ATLAS_ACTIVITY);
        intent.putExtra(KEY_NEWS, mONews.toParcelable());
        intent.putExtra(KEY_FROM, mFrom);
        // The tapped picture's index; parseIndex turns bad input into 0.
        intent.putExtra(":index", parseIndex(altasId));
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SCENARIO, mScenario);
        intent.putExtra(":bundle", bundle);
        // The album page is started by class name, so when it cannot be started the exception is
        // caught and logged, and action 30 is still reported.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            SdkLog.debug("no album page: " + e);
        }
        reportDetailAction(30);
    }

    private static int parseIndex(String index) {
        try {
            // For example, "3" gives 3, "-2" gives 0, and "x" or null throws NumberFormatException
            // and gives 0.
            return Math.max(0, Integer.parseInt(index));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    final void showPushBanner() {
        String path = mONews.getCoverUrl();
        ImageView banner = mPushBanner.getImageView();
        // A cached bitmap is set at once; otherwise the loader fetches the image and its listener
        // gets the cache, path and view to fill.
        android.graphics.Bitmap cached = bannerCache.getBitmap(path);
        if (cached != null) {
            banner.setImageBitmap(cached);
        } else {
            ImageCacheManager.getInstance().getImageLoader().get(path,
                    new NewsOnePageDetailFragment$10(this, bannerCache, path, banner));
        }
        // A 16:9 picture across the screen.
        int width = DimenUtil.getScreenWidth();
        // For a 1080-pixel-wide screen the banner is 1080 by 1080 * 9 / 16 = 607 pixels, with
        // integer division.
        mPushBanner.setImageSize(width, width * 9 / 16);
        mPushBanner.setHeaderVisibility(View.VISIBLE);
    }

    // ---------------------------------------------------------------- reports

    /** Whether the related news hold an ad card. */
    final boolean isShowAD() {
        if (ralateAdapter == null) {
            return false;
        }
        // Scans every related item and stops at the first AdRelateItem.
        for (int i = 0; i < ralateAdapter.getItemCount(); i++) {
            if (ralateAdapter.getItemAt(i) instanceof AdRelateItem) {
                return true;
            }
        }
        return false;
    }

    final int getViewSource() {
        return mFrom;
    }

    public void reportDetailAction(int action) {
        if (mONews != null) {
            // Each detail action is reported with the item's content id, an empty string and the
            // page's origin.
            ActionReporter.reportAction(action, mONews.getContentId(), "", getViewSource());
        }
    }

    /** How much of the article was seen, 0 to 100. */
    public int getPercent() {
        return mPercent;
    }

    /** "Read more" opened the rest of the article: the reading is measured again from here. */
    public void readmoreResetPercent() {
        // The percentage is cleared first, so the current position becomes the new deepest
        // reading.
        mPercent = 0;
        measureReadPercent();
    }

    public NewsItem firstRelateNews() {
        return relatedNews.isEmpty() ? null : relatedNews.get(0);
    }

    // ---------------------------------------------------------------- sharing

    public void shareByDefault(int index, int actionValue) {
        if (getActivity() == null || mONews == null) {
            return;
        }
        // An empty package name leaves the target to the share chooser; the title and the item's
        // URL are shared.
        ShareUtils.shareToApp(getActivity(), "", mONews.getTitle(), getShareUrl(), "");
        ActionReporter.reportShare(index, actionValue, mONews.getContentId(), SHARE_BY_DEFAULT);
    }

    public void shareByApk(String packageName, int index, int actionValue) {
        if (getActivity() == null || mONews == null) {
            return;
        }
        ShareUtils.shareToApp(getActivity(), packageName, mONews.getTitle(), getShareUrl(), "");
        ActionReporter.reportShare(index, actionValue, mONews.getContentId(), packageName);
    }

    final String getShareUrl() {
        return mONews == null ? "" : mONews.getUrl();
    }

    // ---------------------------------------------------------------- who it comes from

    /** A channel or a publisher with a real id gets the follow header. */
    final boolean isShowPublisherInfo() {
        ChannelInfo channelInfo = mONews.getChannelInfo();
        // A channel counts only if it is a CMS channel with a real id; otherwise a publisher with
        // a real id counts. An id of "0" or an empty id gives no follow header.
        if (channelInfo != null && channelInfo.isCms() && isRealId(channelInfo.getId())) {
            return true;
        }
        PublisherInfo publisherInfo = mONews.getPublisherInfo();
        return publisherInfo != null && isRealId(publisherInfo.getId());
    }

    private static boolean isRealId(String id) {
        return !TextUtils.isEmpty(id) && !"0".equals(id);
    }

    /** Asks the storage whether the channel or publisher is followed. */
    final void isAdd() {
        BackgroundTask.execute(new NewsOnePageDetailFragment$16(this));
    }

    final void subscribe(ONewsChannel channel) {
        // The state flips before the storage call, so the header and the report show the new
        // state.
        isAddSubcribed = !isAddSubcribed;
        if (isAddSubcribed) {
            ONewsChannel.subscribe(channel);
            if (getActivity() != null) {
                // Only a new follow gets a toast; unfollowing is silent.
                Toast.makeText(getActivity(), R.string.onews_subscribe_done, Toast.LENGTH_SHORT).show();
            }
        } else {
            ONewsChannel.unsubscribe(channel);
        }
        updateSubscribed(isAddSubcribed, false);
    }

    final void updateSubscribed(boolean subscribed, boolean fromStorage) {
        if (mNewsOnePageHeaderSubscribe == null) {
            return;
        }
        mNewsOnePageHeaderSubscribe.setSubscribed(subscribed);
        // Kind 4 for a CMS account and 3 otherwise. The action is 0 for a state read from storage,
        // 1 for a follow and 2 for an unfollow; a user unfollowing a publisher gives report(3, 2).
        int kind = mNewsOnePageHeaderSubscribe.isCmsAccount() ? 4 : 3;
        SubscribeReporter.report(kind, fromStorage ? 0 : (subscribed ? 1 : 2));
    }

    final void clickOpenPublisher() {
        PublisherInfo info = mONews == null ? null : mONews.getPublisherInfo();
        // Opens a publisher only when the item has publisher info and the SDK has an opener set;
        // the channel takes the publisher's name both as its name and as its fourth argument.
        if (info != null && NewsSdk.INSTAMCE.publisherOpener != null) {
            ONewsChannel channel = new ONewsChannel(info.getId(), info.getName(), info.getCategory(),
                    info.getName(), info.getLogo());
            NewsSdk.INSTAMCE.publisherOpener.openPublisher(getContext(), channel);
        }
    }

    /** Opens the page of the article's channel; once until the page is shown again. */
    public void clickOpenCms() {
        if (mONews == null || !mIsOpenCms) {
            return;
        }
        ChannelInfo channelInfo = mONews.getChannelInfo();
        // Only CMS channels open; mIsOpenCms is cleared before the call so a second tap is ignored
        // until onResume.
        if (channelInfo != null && channelInfo.isCms()) {
            mIsOpenCms = false;
            NewsSdk.INSTAMCE.openCms(getActivity(), mScenario, mONews,
                    NewsHelper.toTypeString(channelInfo.getCmsId()));
        }
    }

    // ---------------------------------------------------------------- related news

    private void loadRelatedNews() {
        // Related news are looked up by content id, so an item without one gets none.
        if (TextUtils.isEmpty(mONews.getContentId())) {
            return;
        }
        RelatedNewsQuery query = new RelatedNewsQuery(ONewsScenario.relatedOf(mScenario));
        // One request for the item, under the related scenario and the current channel type; the
        // callback holds the page weakly.
        new RelatedLoadCallback(this).execute(new LoadRequest[]{
                query.buildRequest(mONews.getContentId(), mScenario.getChannelType())});
    }

    final void showRelatedNews(List<NewsItem> items) {
        // An empty answer leaves any related news already shown untouched.
        if (items == null || items.isEmpty() || getContext() == null) {
            return;
        }
        relatedNews.clear();
        // For example, 8 items keep the first 5; 3 keep all 3.
        relatedNews.addAll(items.subList(0, Math.min(RELATED_MAX, items.size())));
        ONewsScenario relatedScenario = ONewsScenario.relatedOf(mScenario);
        List cards = new ArrayList();
        for (NewsItem item : relatedNews) {
            cards.add(new NewsCard(item, relatedScenario));
        }
        // A new adapter is built for each answer, so the last answer's cards replace the earlier
        // ones.
        ralateAdapter = new NewsRelateAdapter(getContext(), cards, RELATED_MAX, false);
        ralateAdapter.setOnItemClickListener(new NewsOnePageDetailFragment$22(this));
        mRelateLayout.setAdapter(ralateAdapter);
        mRelateLayout.setSpacing(View.VISIBLE);
        mHandler.post(new NewsOnePageDetailFragment$23(this));
        mHandler.post(new NewsOnePageDetailFragment$3(this));
        // Items already shown are not recorded twice in the report.
        mNewsDetailReportConfigtion.getReportData().addRelatedShow(relatedNews);
        if (mActivity != null) {
            mActivity.markRelatedShown();
        }
    }

    /** Loads the related items off the main thread and hands them to the page's handler. */
    static class RelatedLoadCallback extends LoadCallback {
        private final WeakReference<NewsOnePageDetailFragment> ref;

        RelatedLoadCallback(NewsOnePageDetailFragment fragment) {
            ref = new WeakReference<NewsOnePageDetailFragment>(fragment);
        }

        @Override
        protected void onLoadFinished(LoadRequest request, LoadResult result) {
            NewsOnePageDetailFragment fragment = ref.get();
            // A closed page or an empty result sends nothing.
            if (fragment == null || result == null || result.getNewsList() == null) {
                return;
            }
            if (result.getState() != null && !TextUtils.isEmpty(result.getState().getUpack())) {
                // The upack is set on the page directly, before the message is sent, so onPause
                // reports it even if the message is dropped.
                fragment.mRelateNewsUpack = result.getState().getUpack();
            }
            Message msg = new Message();
            msg.what = MESSAGE_SHOW_RELATE_NEWS;
            // The handler gets its own list copy, built here from the result's list.
            msg.obj = new ArrayList<NewsItem>(result.getNewsList());
            fragment.mHandler.sendMessage(msg);
        }
    }

    /** The related items shown and tapped on the page, reported when the page is left. */
    static class DetailReportConfig {
        private final DetailReportData data = new DetailReportData();

        DetailReportData getReportData() {
            return data;
        }
    }

    static class DetailReportData {
        final List<NewsItem> shown = new ArrayList<NewsItem>();
        final List<NewsItem> clicked = new ArrayList<NewsItem>();

        void addRelatedShow(List<NewsItem> items) {
            for (NewsItem item : items) {
                // contains relies on NewsItem.equals, so an equal item shown again by a later
                // answer is kept once.
                if (!shown.contains(item)) {
                    shown.add(item);
                }
            }
        }

        void addRelatedClick(NewsItem item) {
            if (item != null && !clicked.contains(item)) {
                clicked.add(item);
            }
        }

        void report(ONewsScenario scenario, String upack, String contentId) {
            // Nothing is sent when nothing was shown, but both lists are cleared either way, so
            // the next onPause reports only what came after.
            if (!shown.isEmpty()) {
                NewsReporter.reportShowWithFrom(scenario, new ArrayList<NewsItem>(shown),
                        new ArrayList<NewsItem>(clicked), upack, contentId);
            }
            shown.clear();
            clicked.clear();
        }
    }

    // ---------------------------------------------------------------- comments

    @Override
    public void displayComments(CommentResponse response, int type) {
        if (isFinish() || commentsListAdapter == null || response == null) {
            return;
        }
        // Type 256 is the first load of all comments; type 258 is a comment just added under the
        // group at getGroupPosition. Other types are ignored.
        switch (type) {
            case 256:
                displayAllComments(response);
                break;
            case 258:
                displayAddComments(response, getGroupPosition());
                break;
            default:
                break;
        }
    }

    @Override
    public void displayMoreFloorComments(CommentResponse response, String key) {
        if (isFinish() || commentsListAdapter == null || response == null) {
            return;
        }
        if (response.getComments() != null && !response.getComments().isEmpty()) {
            // Replies are replaced only when the answer has some, so an empty answer leaves the
            // floor as it is.
            commentsListAdapter.replaceReplies(response.getComments(), key);
        }
    }

    @Override
    protected void displayAllComments(CommentResponse response) {
        // The comment title shows whether or not there are comments; the empty view or the entry
        // then shows below it.
        mCommentHeader.setVisibilityState(View.VISIBLE);
        List comments = null;
        if (response instanceof CommentGroupResponse) {
            Map grouped = ((CommentGroupResponse) response).getGroupedComments();
            if (!isEmpty(grouped)) {
                // Only the group under the key "get" is shown on this page.
                comments = (List) grouped.get("get");
            }
        }
        if (comments == null || comments.isEmpty()) {
            mEmptyComment.setVisibilityState(View.VISIBLE);
            mCommentEntry.setVisibility(View.GONE);
            return;
        }
        mEmptyComment.setVisibilityState(View.GONE);
        // The first COMMENTS_MAX comments chosen by subHotList go to the adapter; commentCount is
        // the server's total, not the number shown.
        commentsListAdapter.setInitialComments(subHotList(comments, COMMENTS_MAX));
        commentsListAdapter.refresh();
        commentCount = response.getCount();
        showCommentEntry();
    }

    @Override
    protected void displayAddComments(CommentResponse response, com.cmcm.b.model.UserProfile parent) {
        if (response.getComments() == null || response.getComments().isEmpty()) {
            return;
        }
        mEmptyComment.setVisibilityState(View.GONE);
        // Only the first comment in the answer is inserted, under the given parent, and the count
        // rises by one.
        commentsListAdapter.insertComment((com.cmcm.b.model.UserProfile) response.getComments().get(0), parent);
        commentCount++;
        showCommentEntry();
        // Runs 100 ms later, after the list has laid out the new row.
        commentsListView.postDelayed(new NewsOnePageDetailFragment$11(this), 100);
    }

    private void showCommentEntry() {
        // The entry text takes the count, for example 12 for eleven loaded and one just added.
        mCommentEntry.setText(getResources().getString(R.string.onews_detail_all_comments, commentCount));
        mCommentEntry.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateCommentList() {
        if (commentsListAdapter != null) {
            commentsListAdapter.notifyDataSetChanged();
        }
    }

    // ---------------------------------------------------------------- events and life

    @Override
    public void onEventInUiThread(NewsEvent event) {
        super.onEventInUiThread(event);
        // The base class may have handled the event meanwhile, so the page checks again before
        // touching views.
        if (isFinish()) {
            return;
        }
        if (event instanceof EventNetworkChanged && mArticleShown) {
            configFluxAndOulink();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the page lets the channel link open once more.
        mIsOpenCms = true;
        if (mNewsOnePageHeaderWeb != null) {
            mNewsOnePageHeaderWeb.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNewsOnePageHeaderWeb != null) {
            mNewsOnePageHeaderWeb.onPause();
        }
        if (mPraisePresenter != null) {
            // The vote is submitted and the praise actions are flushed with the comment count on
            // each pause, not only when the page closes.
            mPraisePresenter.submitVote();
            mPraisePresenter.flushActions(mScenario, String.valueOf(commentCount));
        }
        // Debug mode keeps the related-news report from being sent.
        if (mONews != null && !isDebug()) {
            mNewsDetailReportConfigtion.getReportData().report(mScenario, mRelateNewsUpack, mONews.getContentId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending message and posted runnable, so no background answer reaches views
        // that are gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mTextSizeDialog != null) {
            mTextSizeDialog.dismiss();
        }
        if (mNewsOnePageHeaderWeb != null) {
            mNewsOnePageHeaderWeb.destroy();
        }
    }

    public View getCustomView() {
        return mNewsOnePageHeaderWeb == null ? null : mNewsOnePageHeaderWeb.getCustomView();
    }

    public void hideCustomView() {
        if (mNewsOnePageHeaderWeb != null) {
            mNewsOnePageHeaderWeb.hideCustomView();
        }
    }

    // ---------------------------------------------------------------- scrolling

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        measureReadPercent();
    }

    /** The share of the article's web part that has been on screen, kept at its deepest. */
    final void measureReadPercent() {
        if (mNewsOnePageHeaderWeb == null || mNewsOnePageHeaderWeb.getParent() == null
                || mNewsOnePageHeaderWeb.getHeight() <= 0) {
            return;
        }
        // How far the list's visible area reaches into the web part. For example, a 1600-pixel
        // list with the web part's top at -400 has 2000 pixels seen; with a 4000-pixel web part
        // that is 50.
        int seen = commentsListView.getHeight() - mNewsOnePageHeaderWeb.getTop();
        // Clamped to 0..100, so a web part still below the screen gives 0 and one scrolled past
        // gives 100; integer division rounds down.
        int percent = Math.max(0, Math.min(100, seen * 100 / mNewsOnePageHeaderWeb.getHeight()));
        // Only a deeper reading is kept, so scrolling back up never lowers mPercent.
        if (percent > mPercent) {
            mPercent = percent;
        }
    }

    @Override
    public void onScrollY(int currentY, int delta, AbsListView view) {
        // A zero delta, a hidden bar setting or no host leaves the bar as it is.
        if (mActivity == null || mBottomBarHidden || delta == 0) {
            return;
        }
        // Up the article the bar slides away; back down it returns.
        mActivity.onScrollBar(view, delta > 0 ? (byte) 1 : (byte) 2);
    }

    @Override
    public int getInVisibleHeaderAndFooter() {
        return 0;
    }

    @Override
    public int getInVisibleHeaderAndFooterFromIndex(int index) {
        return 0;
    }

    @Override
    public void onSizeChanged() {
        measureReadPercent();
    }

    /** Gives the scroll to the page and to the header listener that fades the page's bar in. */
    class HeaderAlphaCallback implements ListScrollCallback {
        private final AbsListView.OnScrollListener headerListener;

        HeaderAlphaCallback(AbsListView.OnScrollListener headerListener) {
            this.headerListener = headerListener;
        }

        @Override
        public int getInVisibleHeaderAndFooter() {
            return NewsOnePageDetailFragment.this.getInVisibleHeaderAndFooter();
        }

        @Override
        public int getInVisibleHeaderAndFooterFromIndex(int index) {
            return NewsOnePageDetailFragment.this.getInVisibleHeaderAndFooterFromIndex(index);
        }

        @Override
        public void onSizeChanged() {
            NewsOnePageDetailFragment.this.onSizeChanged();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            NewsOnePageDetailFragment.this.onScrollStateChanged(view, scrollState);
            headerListener.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            NewsOnePageDetailFragment.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // The header listener hears scrolls only while the web part is in the list.
            if (mNewsOnePageHeaderWeb != null && mNewsOnePageHeaderWeb.getParent() != null) {
                headerListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollY(int currTop, int deltaY, AbsListView absListView) {
            NewsOnePageDetailFragment.this.onScrollY(currTop, deltaY, absListView);
        }
    }

    /** Messages of the page's background work, handled on the main thread while it lives. */
    static class DetailFragmentHandler extends Handler {
        private final WeakReference<NewsOnePageDetailFragment> ref;

        DetailFragmentHandler(NewsOnePageDetailFragment fragment) {
            super(Looper.getMainLooper());
            ref = new WeakReference<NewsOnePageDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsOnePageDetailFragment fragment = ref.get();
            // Drops answers once the page is finishing, detached, collected or without a view.
            if (fragment == null || fragment.isFinish() || fragment.getView() == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_ARTICLE_LOADED:
                    fragment.onArticleLoaded((NewsItem) msg.obj);
                    break;
                case MESSAGE_ERROR_CONTENT_ID:
                    fragment.onArticleFailed();
                    break;
                case MESSAGE_REQUEST_FAILED:
                    fragment.onRequestFailed();
                    break;
                case MESSAGE_SHOW_RELATE_NEWS:
                    // The list was built by RelatedLoadCallback as an ArrayList of NewsItem.
                    fragment.showRelatedNews((List<NewsItem>) msg.obj);
                    break;
                case MESSAGE_ARTICLE_ISADD:
                    // Boolean.TRUE.equals turns a null obj into false, so a missing answer counts
                    // as not followed.
                    fragment.isAddSubcribed = Boolean.TRUE.equals(msg.obj);
                    fragment.updateSubscribed(Boolean.TRUE.equals(msg.obj), true);
                    break;
                default:
                    break;
            }
        }
    }
}
