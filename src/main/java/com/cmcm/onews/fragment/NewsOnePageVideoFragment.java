/*
 * Shows one video news item with a player on top and a scrolling list below that holds headers,
 * related videos and paged comments. newInstance packs the news and its context into arguments,
 * onCreate reads them back, and onCreateView builds the headers, swaps the player fragment into
 * its container and then runs initData, initHandler and initVideoView in that order. initVideoView
 * starts playback, adds the list headers and queues a start-display message; startDisplay loads
 * comments and related news, whose results come back through displayComments and
 * RelatedLoadCallback. Comment paging shares commentCount and hasMorePage between the display
 * methods and the scroll callback, and subscription state lives in isAddSubcribed, refreshed by
 * isAdd on resume and toggled by subscribe.
 */
package com.cmcm.onews.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.b.model.CommentGroupResponse;
import com.cmcm.b.model.CommentResponse;
import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.comment.CommentListAdapter;
import com.cmcm.onews.event.BodyTranslatedEvent;
import com.cmcm.onews.event.EventNetworkChanged;
import com.cmcm.onews.event.FeedbackResultEvent;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.loader.LoadCallback;
import com.cmcm.onews.loader.LoadRequest;
import com.cmcm.onews.loader.LoadResult;
import com.cmcm.onews.loader.RelatedNewsQuery;
import com.cmcm.onews.model.ChannelHelper;
import com.cmcm.onews.model.ChannelInfo;
import com.cmcm.onews.model.ChannelState;
import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.PublisherInfo;
import com.cmcm.onews.network.NetworkType;
import com.cmcm.onews.report.ActionReporter;
import com.cmcm.onews.report.StatsBuilder;
import com.cmcm.onews.report.SubscribeReporter;
import com.cmcm.onews.report.VideoActionReport;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.ui.DetailListView;
import com.cmcm.onews.ui.FooterView;
import com.cmcm.onews.ui.ListScrollCallback;
import com.cmcm.onews.ui.NewsListView;
import com.cmcm.onews.ui.NewsOnePageHeaderGuiPushBack;
import com.cmcm.onews.ui.NewsOnePageHeaderSubscribe;
import com.cmcm.onews.ui.NewsOnePageHeaderVideoDetial;
import com.cmcm.onews.ui.NewsOnePageVideoActivity;
import com.cmcm.onews.ui.PlaceholderView;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.ui.widget.CmVideoFragment;
import com.cmcm.onews.ui.widget.LandscapeListener;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.DimenUtil;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.util.NetworkUtils;
import com.cmcm.util.share.ShareUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registered as the list's scroll callback in onCreateView; of the callback methods, only
 * onScrollStateChanged does any work, where it drives comment paging.
 */
public class NewsOnePageVideoFragment extends NewsBaseCommentFragment implements ListScrollCallback {
    private static final int SUBSCRIBE_TYPE_ADD = 1;
    private static final int SUBSCRIBE_TYPE_CANCEL = 2;
    /**
     * Message code RelatedLoadCallback uses when it hands the filtered list of video items to
     * mHandler in msg.obj.
     */
    private static final int MESAGGE_SHOW_RELATE_NEWS = 1002;

    public static final int MESSAGE_ARTICLE_SUBSCRIBE = 1028;
    public static final int MESSAGE_ARTICLE_ISADD = 1029;
    public static final int MESAGGE_ERROR_CONTENT_ID = 1011;
    public static final int MESAGGE_SHARE_NEWS_BY = 1005;
    public static final int MESAGGE_SHARE_NEWS_BY_DEFAULT = 1009;
    /**
     * Label passed to both ActionReporter and reportAlgorithmShare when shareByDefault is used.
     */
    public static final String SHARE_BY_DEFAULT = "more";
    /**
     * Bundle key under which shareNewsby stores the app name in its MESAGGE_SHARE_NEWS_BY message.
     */
    public static final String KEY_SHARE_BY_APK = "key_share_by_apk";
    public static final String KEY_LOGIN_COMMENT_URL = "key_login_commnet_url";
    /**
     * Message code initVideoView sends to mHandler once playback has started and the headers are
     * in place.
     */
    private static final int MESSAGE_STRART_DISPLAY = 1001;
    /**
     * Set in onAttach only when the host is a NewsOnePageVideoActivity, so it stays null under any
     * other host; reportAlgorithmShare and the push-back header check it before use.
     */
    NewsOnePageVideoActivity mActivity;

    private String mContentId;

    /**
     * Created in initHandler; shareNewsby and the background callbacks check it for null before
     * sending, so messages sent before it exists are dropped.
     */
    VideoFragmentHandler mHandler;

    private CommentListAdapter commentsListAdapter;
    public DetailListView commentsListView;

    /**
     * Set to true in onCreateView and returned by the related-news list as its hasMoreData answer.
     */
    boolean mIsShowImg;

    ProgressBar commentProgressBar;
    TextView commentLoadMoreText;
    private View mFootView;
    private ViewGroup commentLoadMoreLayout;

    private NewsOnePageHeaderVideoDetial mNewsOnePageHeaderVideoDetial;

    private NewsOnePageHeaderGuiPushBack mNewsOnePageHeaderGuiPushBack;
    private NewsListView mNewsOnePageHeaderDetailRelateNews;
    private PlaceholderView mNewsOnePageHeaderComment;
    private FooterView mNewsOnePageHeaderEmptyComment;
    /**
     * Total comment count from the server, raised by one for each comment posted here; compared
     * with the adapter's group count to set hasMorePage and reported as a string.
     */
    private long commentCount = 0;
    /**
     * Private and never reassigned in this class, so push click reports and comment reports always
     * receive the empty string.
     */
    private String upack = "";
    /**
     * Read from the arguments; when this or the host's source upack is empty, the report methods
     * fall back to their simpler variants.
     */
    private String mRelatedUpack;
    /**
     * Replaced on every related-news load with the video items that passed the filter.
     */
    List associateNewses = new ArrayList();
    /**
     * Upack from the latest related-news load, sent by reportAlgorithm together with the shown and
     * clicked items.
     */
    String associateUpack = "";

    FrameLayout mVideoContainer;
    public CmVideoFragment mCmVideoView;
    /**
     * True while the adapter holds fewer comment groups than commentCount; onScrollStateChanged
     * only loads more while it is set.
     */
    private boolean hasMorePage = false;
    /**
     * Records whether the subscribe header was added; the video detail header is built with the
     * opposite value.
     */
    private boolean isShowPublisherHeader = false;
    NewsOnePageHeaderSubscribe mNewsOnePageHeaderSubscribe;
    /**
     * Local subscribed flag. isAdd refreshes it on resume, and subscribe flips it on every tap
     * before calling the channel API.
     */
    boolean isAddSubcribed = false;
    /**
     * One-shot guard for clickOpenCms: cleared when the CMS page opens and set again in onResume,
     * so repeated avatar taps open it at most once per resume.
     */
    boolean mIsOpenCms = true;

    /**
     * Stores the news as ContentValues, so oNews must not be null. The colon-prefixed keys are
     * read back in onCreate, except the related content id, which onCreate does not read.
     */
    public static NewsOnePageVideoFragment newInstance(NewsItem oNews, ONewsScenario scen, int from,
                                                       String relatedContentId, String relatedUpack, String backChannel) {
        NewsOnePageVideoFragment fragment = new NewsOnePageVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable(":scenario", scen);
        args.putString(":scenario_back", backChannel);
        args.putInt(":from", from);
        args.putParcelable(":news", oNews.toContentValues());
        args.putString(":related_contentid", relatedContentId);
        args.putString(":related_upack", relatedUpack);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the state written by newInstance; mONews is rebuilt from its ContentValues
        // form, and the later steps in onCreateView use it directly.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFrom = bundle.getInt(":from");
            mONews = NewsItem.fromContentValues((ContentValues) bundle.getParcelable(":news"));
            mScenario = bundle.getParcelable(":scenario");
            mBackChannel = bundle.getString(":scenario_back");
            mRelatedUpack = bundle.getString(":related_upack");
            SdkLog.debug("DetailFragment mONews=" + mONews);
            NewsOnePageVideoActivity.debugLog.append("3、初始化Fragment -->onCreate()正常 \n");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The list, the load-more footer parts and the player container all come from this one
        // inflated layout.
        View view = inflater.inflate(R.layout.ab,
                container, false);
        commentsListView = (DetailListView) view
                .findViewById(R.id.M);
        // Routes the list's scroll events to this fragment, where reaching the end while idle
        // triggers comment paging.
        commentsListView.setScrollCallback(this);

        // The footer is added while the list's own load-more is turned off; paging runs through
        // onScrollStateChanged instead.
        mFootView = inflater.inflate(R.layout.X, null);
        commentsListView.setLoadMoreEnabled(false);
        commentsListView.addFooterView(mFootView);

        commentLoadMoreLayout = (ViewGroup) view.findViewById(R.id.O);
        commentProgressBar = (ProgressBar) view.findViewById(R.id.P);
        commentLoadMoreText = (TextView) view.findViewById(R.id.N);
        mVideoContainer = (FrameLayout) view.findViewById(R.id.fi);
        // Out-link news never get the subscribe header. Other news get it only when the channel or
        // publisher has a usable id, and the resulting flag also selects the detail header variant
        // below.
        if (!isOutLink()) {
            if (isShowPublisherInfo()) {
                initSubscribeHeader();
                isShowPublisherHeader = true;
            } else {
                isShowPublisherHeader = false;
            }
        }
        // addHeader adds the push-back header under the same isFromGcm test, so both checks must
        // stay aligned or addHeader would add a null view.
        if (isFromGcm()) {//从通知栏进入的才展示推送返回频道

            int noSliding = NetworkUtils.getSlidingMode();
            mNewsOnePageHeaderGuiPushBack = new NewsOnePageHeaderGuiPushBack(getContext(), noSliding, mBackChannel) {

                @Override
                public void onStateChanged(boolean isShowChannel) {
                    // The host may already be gone or finishing by the time the header reports a
                    // change.
                    if (mActivity == null || mActivity.isFinishing()) return;
                    // true opens the back channel; false returns to the news list and sends stats
                    // action 5. Both paths then report video action 27.
                    if (isShowChannel) {
                        ChannelHelper.openBackChannel(getContext(), mBackChannel, mONews);
                    } else {
                        mActivity.returnToNewsList();
                        new StatsBuilder()
                                .setContentId(mONews.getContentId())
                                .setAction(5)
                                .send();
                    }
                    new VideoActionReport()
                            .setVideoId(mONews.getContentId())
                            .setAction(27)
                            .report();
                }
            };
        }
        // Receives true when no publisher header is shown.
        mNewsOnePageHeaderVideoDetial = new NewsOnePageHeaderVideoDetial(getContext(), !isShowPublisherHeader);
        // The related list reports hasMoreData from mIsShowImg, ignores subtitles, and on a click
        // asks a NewsOnePageVideoActivity host to switch to the tapped item.
        mNewsOnePageHeaderDetailRelateNews = new NewsListView(getContext(), true) {

            @Override
            public boolean hasMoreData() {
                return mIsShowImg;
            }

            @Override
            public void setSubtitle(String memo) {
            }

            @Override
            public void onNewsClick(NewsItem oNews) {
                if (getActivity() != null && getActivity() instanceof NewsOnePageVideoActivity) {
                    ((NewsOnePageVideoActivity) getActivity()).switchNewsItem(oNews);
                }
            }
        };
        mNewsOnePageHeaderDetailRelateNews.setTitle(R.string.i);
        mNewsOnePageHeaderComment = new PlaceholderView(getContext(), true);
        mNewsOnePageHeaderEmptyComment = new FooterView(getContext(), true);

        // The related list reads this field on every hasMoreData call, so from here on it answers
        // true.
        mIsShowImg = true;

        mCmVideoView = CmVideoFragment.newInstance();
        mCmVideoView.setOnLanScapeListener(new LandscapeListener() {
            @Override
            public void onPortrait(boolean isSystem) {
                // Portrait restores the fixed 202dp container height, the same height hidedInput
                // returns to after the keyboard closes.
                setViewHeight(mVideoContainer, DimenUtil.dpToPx(202));
                if (getActivity() instanceof NewsOnePageVideoActivity) {
                    ((NewsOnePageVideoActivity) getActivity()).showChrome();
                }
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onLandscape(boolean isSystem) {
                // Landscape lets the container fill its parent and hides the host's chrome before
                // rotating.
                setViewHeight(mVideoContainer, LinearLayout.LayoutParams.MATCH_PARENT);
                if (getActivity() instanceof NewsOnePageVideoActivity) {
                    ((NewsOnePageVideoActivity) getActivity()).hideChrome();
                }
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onErrorViewClicked() {
                // Tapping the player's error view retries by loading the video again.
                mCmVideoView.loadVideo();
            }
        });
        mCmVideoView.setIdVideoDetial(true);
        // The player fragment goes into the R.id.fi container found above; commitAllowingStateLoss
        // lets the replace go ahead even after state has been saved.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fi, mCmVideoView);
        ft.commitAllowingStateLoss();

        // The order matters: initData binds the news and the adapter, and initHandler must run
        // before initVideoView because initVideoView sends a message to mHandler.
        initData();
        initHandler();
        initVideoView();
        return view;
    }

    /**
     * Returns 0 when there is no player; otherwise the player's total time.
     */
    public int getVideoTime() {
        int time = 0;
        if (mCmVideoView != null) {
            time = mCmVideoView.getAllTime();
        }
        return time;
    }

    /**
     * Returns 0 when there is no player; otherwise the player's played percentage.
     */
    public int getVideoPercent() {
        int percent = 0;
        if (mCmVideoView != null) {
            percent = mCmVideoView.getPercent();
        }
        return percent;
    }

    /**
     * Casts to LinearLayout params, so the container's parent must be a LinearLayout; when the
     * params are null the height is left unchanged.
     */
    final void setViewHeight(FrameLayout view, int param) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params != null) {
            params.height = param;
            view.setLayoutParams(params);
        }
    }

    /**
     * Adds at most one subscribe header, and only when a news item exists. Because onCreateView
     * calls this before initVideoView reaches addHeader, the subscribe header sits above all the
     * other headers.
     */
    private void initSubscribeHeader() {
        if (mNewsOnePageHeaderSubscribe == null && mONews != null) {
            mNewsOnePageHeaderSubscribe = new NewsOnePageHeaderSubscribe(getContext());
            commentsListView.addHeaderView(mNewsOnePageHeaderSubscribe);
            mNewsOnePageHeaderSubscribe.bindNews(mONews);
            //跳转到 cms 或者 publisher
            mNewsOnePageHeaderSubscribe.setOnAvatarClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar opens the CMS page for CMS accounts and the publisher page
                    // otherwise.
                    if (mNewsOnePageHeaderSubscribe.isCmsAccount()) {
                        clickOpenCms();
                    } else {
                        clickOpenPublisher();
                    }

                }
            });
            //订阅处理
            mNewsOnePageHeaderSubscribe.setOnSubscribeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, a tap shows a toast and the subscription stays as it is.
                    if (!NetworkUtil.isNetworkConnected(NewsSdk.INSTAMCE.getAppContext())) {
                        Toast.makeText(getActivity(), R.string.aD, Toast.LENGTH_LONG).show();
                        return;
                    }
                    ONewsChannel channel = null;
                    // CMS accounts subscribe to the channel info under the subscribe scenario's
                    // category; the others subscribe to the publisher using its own type. When the
                    // needed info is missing, the tap does nothing.
                    if (mNewsOnePageHeaderSubscribe.isCmsAccount()) {
                        //个人头像
                        if (mONews != null && mONews.getChannelInfo() != null) {
                            ChannelInfo channelInfo = mONews.getChannelInfo();
                            channel = new ONewsChannel(channelInfo.getId(), channelInfo.getName(),
                                    ONewsScenario.getSubscribeScenario().getCategory(),
                                    channelInfo.getTitle(), channelInfo.getLogo());
                            subscribe(channel);
                        }
                    } else {
                        //发布商头像
                        if (mONews != null && mONews.getPublisherInfo() != null) {

                            PublisherInfo publisherInfo = mONews.getPublisherInfo();
                            channel = new ONewsChannel(publisherInfo.getId(), publisherInfo.getName(), publisherInfo.getType(), publisherInfo.getName(), publisherInfo.getLogo());
                            subscribe(channel);
                        }
                    }
                }
            });

        }
    }

    /**
     * Adds the headers in a fixed order: video detail, optional push-back, related news, comment
     * placeholder, empty-comment notice. The false flag makes them unselectable, and the
     * empty-comment header is removed later once comments arrive.
     */
    private void addHeader() {
        commentsListView.addHeaderView(mNewsOnePageHeaderVideoDetial, null, false);
        if (isFromGcm()) {
            commentsListView.addHeaderView(mNewsOnePageHeaderGuiPushBack, null, false);

            mNewsOnePageHeaderGuiPushBack.setHeaderVisibility(View.VISIBLE);
        }
        commentsListView.addHeaderView(mNewsOnePageHeaderDetailRelateNews, null, false);
        commentsListView.addHeaderView(mNewsOnePageHeaderComment, null, false);
        commentsListView.addHeaderView(mNewsOnePageHeaderEmptyComment, null, false);
    }

    /**
     * Caps the related list at ten items: with 14 results the first 10 are shown, with 3 all 3 are
     * shown. A null or empty list leaves the current list untouched.
     */
    final void updateRelateNews(List datas) {
        if (datas != null && datas.size() > 0 && mNewsOnePageHeaderDetailRelateNews != null) {
            List list = new ArrayList();
            if (datas.size() > 10) {
                for (int i = 0; i < 10; i++) {
                    list.add(datas.get(i));
                }
            } else {
                list.addAll(datas);
            }
            mNewsOnePageHeaderDetailRelateNews.setNewsList(list);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof NewsOnePageVideoActivity) {
            mActivity = (NewsOnePageVideoActivity) context;
        }
    }

    /**
     * Needs mONews and the list view to exist already; the adapter is given this fragment and
     * attached to commentsListView.
     */
    private void initData() {
        mContentId = mONews.getContentId();
        mNewsOnePageHeaderVideoDetial.bindNews(mONews);
        commentsListAdapter = new CommentListAdapter(getActivity(), this);
        commentsListAdapter.setListView(commentsListView);
        commentsListView.setAdapter(commentsListAdapter);
    }

    private void initHandler() {
        mHandler = new VideoFragmentHandler(this);
    }

    /**
     * Acts only when scrolling goes idle with the last position at count minus one, where the
     * count includes headers and footer; for example, a count of 12 with last visible 11
     * qualifies. When offline it shows the no-more text instead of loading.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int totalItemsCount = view.getCount();
            int lastVisiblePos = view.getLastVisiblePosition();
            if (hasMorePage && (lastVisiblePos == totalItemsCount - 1)) {
                if (NetworkUtil.isNetworkAvailable(NewsSdk.INSTAMCE.getAppContext())) {
                    showLoadMore();
                    loadMoreComments();
                } else {
                    showNoMoreLayout();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollY(int currentY, int delta, AbsListView view) {
    }

    /**
     * Both methods report no hidden headers or footers.
     */
    @Override
    public int getInVisibleHeaderAndFooter() {
        return 0;
    }

    @Override
    public int getInVisibleHeaderAndFooterFromIndex(int index) {
        return 0;
    }

    public NewsItem getONews() {
        return mONews;
    }

    /**
     * Returns false when there is no player.
     */
    public boolean isFullScreen() {
        return mCmVideoView != null ? mCmVideoView.isFull() : false;
    }

    public void backToPortrait() {
        if (mCmVideoView != null) {
            mCmVideoView.backToPortrait();
        }
    }

    @Override
    public void onSizeChanged() {
    }

    /**
     * Puts the container back to 202dp after the keyboard hides. It skips this when the height
     * already matches, when there is no player, or when the player is fullscreen.
     */
    public void hidedInput() {
        int padding = DimenUtil.dpToPx(202);
        if (mVideoContainer.getHeight() != padding) {
            if (mCmVideoView == null) return;
            if (mCmVideoView.isFull()) return;
            setViewHeight(mVideoContainer, padding);
        }
    }

    /**
     * Only ever shrinks the container: at 600px, an input height of 400 gives 400, while 700
     * leaves it at 600.
     */
    public void showedInput(int inputHeight) {
        if (inputHeight < mVideoContainer.getHeight()) {
            setViewHeight(mVideoContainer, inputHeight);
        }
    }

    /**
     * Resumes from the saved play time when it is positive and otherwise starts at 0. Headers are
     * added after playback starts, and the start-display message is queued so the loading runs on
     * a later handler pass.
     */
    private void initVideoView() {
        long startTime = 0;
        if (mONews.getPlayTime() > 0) {
            startTime = mONews.getPlayTime();
        }
        mCmVideoView.startPlay(mONews, true, startTime);
        addHeader();
        Message msg = new Message();
        msg.what = MESSAGE_STRART_DISPLAY;
        mHandler.sendMessage(msg);
    }

    /**
     * Starts the data loads: comments first, then related news.
     */
    final void startDisplay() {
        NewsOnePageVideoActivity.debugLog.append("7. startDisplay \n");
        displayData();
    }

    private void displayData() {
        loadComments();
        loadRelatedNews();
    }

    /**
     * The base class handles the event first; nothing more happens once the fragment is finishing.
     * A non-empty translated body replaces the content and reloads comments, a loss of network
     * switches the footer to the no-more text, and feedback results show a toast.
     */
    @Override
    public void onEventInUiThread(NewsEvent event) {
        super.onEventInUiThread(event);

        if (isFinish()) {
            return;
        }
        if (event instanceof BodyTranslatedEvent) {
            String bodyStr = ((BodyTranslatedEvent) event).getBody();
            if (!TextUtils.isEmpty(((BodyTranslatedEvent) event).getBody())) {
                SdkLog.debug("[loadDetail] news body translate result 1 : "
                        + ((BodyTranslatedEvent) event).getBody());
                mONews.setContent(bodyStr);
                loadComments();
            }
        } else if (event instanceof FeedbackResultEvent) {
            onHandleFeedbackResult((FeedbackResultEvent) event);
        } else if (event instanceof EventNetworkChanged) {
            if (((EventNetworkChanged) event).getNetworkType() == NetworkType.NO) {
                showNoMoreLayout();
            }
        }
    }

    /**
     * Shows a toast only while the fragment is visible and attached.
     */
    private void onHandleFeedbackResult(FeedbackResultEvent event) {
        if (isVisible() && getActivity() != null) {
            if (event.isSuccess()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.A), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.z), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the app name through the handler; it is dropped if the handler has not been created
     * yet.
     */
    public void shareNewsby(String apkName) {
        Message msg = new Message();
        msg.what = MESAGGE_SHARE_NEWS_BY;
        Bundle data = new Bundle();
        data.putString(KEY_SHARE_BY_APK, apkName);
        msg.setData(data);
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Does nothing without a video activity host. Push entries report a click ref with upack.
     * Otherwise, when mFrom is not 55 and either upack is empty, mFrom 56 reports a download ref
     * and any other value a simple show. The remaining cases report ref3 with both upacks.
     */
    public void reportAlgorithmShare(String type) {
        if (mActivity != null) {
            if (isFromGcm()) {
                NewsReporter.reportClickRef(mONews, mScenario, upack, type);
            } else if (mFrom != 55
                    && (TextUtils.isEmpty(mActivity.getSourceUpack())
                    || TextUtils.isEmpty(mRelatedUpack))) {
                if (mFrom == 56) {
                    NewsReporter.reportDownloadRef(mONews, mScenario, mActivity.getSourceUpack(), type);
                } else {
                    NewsReporter.reportShowSimple(mONews, mScenario, type);
                }
            } else {
                NewsReporter.reportShowRef3(mONews, mScenario, mActivity.getSourceUpack(), mRelatedUpack, type);
            }

        }
    }

    /**
     * Uses the same test as reportAlgorithmShare, without the push branch: the simple download
     * report when mFrom is not 55 and an upack is missing, otherwise the full report with both
     * upacks. commentCount is sent as text.
     */
    private void reportAlgorithmCommentCount() {
        if (mFrom != 55
                && (TextUtils.isEmpty(mActivity.getSourceUpack())
                || TextUtils.isEmpty(mRelatedUpack))) {
            NewsReporter.reportDownloadSimple(mONews, mScenario, String.valueOf(commentCount));
        } else {
            NewsReporter.reportClickFull3(mONews, mScenario, String.valueOf(commentCount), mActivity.getSourceUpack(), mRelatedUpack);
        }
    }

    /**
     * Reports shown and clicked related items only while the related list is visible.
     */
    public void reportAlgorithm() {
        if (mNewsOnePageHeaderDetailRelateNews != null && mNewsOnePageHeaderDetailRelateNews.getVisibility() == View.VISIBLE) {

            NewsReporter.reportShowWithFrom(mScenario, mNewsOnePageHeaderDetailRelateNews.getShownNews(), mNewsOnePageHeaderDetailRelateNews.getClickedNews(), associateUpack, mONews.getContentId());
        }
    }

    /**
     * Shares the news URL with an empty app label and a fixed title string, then reports the share
     * under SHARE_BY_DEFAULT.
     */
    public void shareByDefault(int index, int actionValue) {
        String title = getResources().getString(R.string.aH);
        ShareUtils.shareToApp(getActivity(), "", title, getShareUrl(), "");
        ActionReporter.reportShare(index, actionValue, mONews.getContentId(), SHARE_BY_DEFAULT);
        reportAlgorithmShare(SHARE_BY_DEFAULT);
    }

    /**
     * Shares to the labelled app using the news title, and reports the share with that label.
     */
    public void shareByApk(String label, int index, int actionValue) {
        ShareUtils.shareToApp(getActivity(), label, getONews().getTitle(), getShareUrl(), "");
        ActionReporter.reportShare(index, actionValue, mONews.getContentId(), label);
        reportAlgorithmShare(label);
    }

    /**
     * Returns an empty string when there is no news item.
     */
    public String getShareUrl() {
        String shareUrl = "";
        if (getONews() != null) {
            shareUrl = getONews().getUrl();
        }
        return shareUrl;
    }

    /**
     * Sends the related-news report on each pause unless in debug mode.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isDebug()) {
            reportAlgorithm();
        }
    }

    /**
     * Allows the CMS page to open again, and refreshes the subscription state under the same
     * conditions that decided on the subscribe header in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsOpenCms = true;
        if (!isOutLink() && isShowPublisherInfo()) {
            isAdd();
        }
    }

    /**
     * Waits 100ms so the list can lay out newly inserted comments, then selects the row just after
     * the comment header. It does nothing when the adapter is empty or there is no comment header.
     */
    public void scrollToComment() {
        if (commentsListAdapter != null && !commentsListAdapter.isEmpty() && commentsListView.hasCommentHeader()) {
            commentsListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int pos = commentsListView.getCommentHeaderPosition();
                    commentsListView.setSelection(pos + 1);
                }
            }, 100);
        }
    }

    /**
     * The scenario is derived through relatedOf, and the request is keyed by the content id and
     * the scenario's channel type.
     */
    private void loadRelatedNews() {
        RelatedNewsQuery loader = new RelatedNewsQuery(ONewsScenario.relatedOf(mScenario));
        new RelatedLoadCallback().execute(new LoadRequest[]{loader.buildRequest(mONews.getContentId(), mScenario.getChannelType())});
    }

    /**
     * Keeps only the video items from the result and sends them to the handler when at least one
     * is left; it also updates associateUpack and replaces associateNewses.
     */
    private class RelatedLoadCallback extends LoadCallback {
        @Override
        protected void onLoadFinished(LoadRequest request, LoadResult result) {
            super.onLoadFinished(request, result);

            if (result.getNewsList() != null) {
                List list = new ArrayList();
                List newses = result.getNewsList();
                Iterator iterator = newses.iterator();
                NewsItem news = null;
                while (iterator.hasNext()) {
                    news = (NewsItem) iterator.next();
                    if (news.isVideo()) {
                        list.add(news);
                    }
                }
                if (list.size() > 0) {
                    Message msg = new Message();
                    msg.obj = list;
                    msg.what = MESAGGE_SHOW_RELATE_NEWS;
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }

                }
                // Push entries take the upack from the response state; the others take it from the
                // channel state stored for the request's scenario.
                if (result != null && result.getState() != null) {
                    if (isFromGcm()) {
                        associateUpack = result.getState().getUpack();
                    } else {
                        ChannelState stats = NewsStorage.getInstance().getChannelState(ONewsScenario.fromCode(request.getScenarioCode()));
                        associateUpack = stats.getUpack();
                    }
                }

                // Cleared and refilled even when no items passed the filter, so a result with no
                // videos empties it.
                associateNewses.clear();
                associateNewses.addAll(list);
            }
        }
    }

    /**
     * Sends "1" for nested comments and "0" otherwise, and the login flag the other way round: "0"
     * when logged in and "1" when not.
     */
    public void report_comment(boolean isNestComment) {
        report_comment(upack, mRelatedUpack, mActivity.getSourceUpack(), isNestComment ? "1" : "0", isLogin() ? "0" : "1");
    }

    /**
     * Uses the last comment group as the paging anchor; no request is made while there are no
     * groups.
     */
    private void loadMoreComments() {
        if (commentsListAdapter != null && commentsListAdapter.getGroupCount() != 0) {
            super.loadMoreComments(commentsListAdapter.getGroupItem(commentsListAdapter.getGroupCount() - 1));
        }
    }

    @Override
    protected void updateCommentList() {
        super.updateCommentList();
        if (commentsListAdapter != null) {
            commentsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Event 256 is the first full load, 257 a further page and 258 a newly posted comment; any
     * other code is ignored.
     */
    @Override
    public void displayComments(CommentResponse commentResponse, int event) {
        switch (event) {
            case 256:
                displayAllComments(commentResponse);
                break;
            case 257:
                displayMoreComments(commentResponse);
                break;
            case 258:
                displayAddComments(commentResponse, getGroupPosition());
                break;
        }
    }

    /**
     * Ignored once detached; an empty reply list leaves that position's replies as they are.
     */
    @Override
    public void displayMoreFloorComments(CommentResponse commentResponse, String position) {
        if (isDetached()) {
            return;
        }
        if (!(commentResponse.getComments() == null || commentResponse.getComments().size() <= 0)) {
            commentsListAdapter.replaceReplies(commentResponse.getComments(), position);
        }
    }

    /**
     * Only the "get" group is shown. When it has items, the empty-comment header is removed, the
     * comments and count are set, the count is saved in the background and hasMorePage is
     * computed. An empty map shows the empty notice with a count of 0. In every case the
     * placeholder header is shown and the count reported.
     */
    @Override
    protected void displayAllComments(CommentResponse commentResponse) {
        if (commentResponse instanceof CommentGroupResponse) {
            Map comments = ((CommentGroupResponse) commentResponse).getGroupedComments();
            if (!isEmpty(comments)) {
                List getComments = (List) comments.get("get");
                if (getComments != null && !getComments.isEmpty()) {
                    commentLoadMoreLayout.setVisibility(View.VISIBLE);
                    commentsListView.removeHeaderView(mNewsOnePageHeaderEmptyComment);
                    commentsListAdapter.setInitialComments(getComments);
                    commentsListAdapter.refresh();
                    commentCount = commentResponse.getCount();
                    showCommentCount(commentCount);
                    if (mONews != null) {
                        mONews.setCommentCount((int) commentCount);
                        // The storage write runs off the UI thread, and the update notice is sent
                        // only when a row actually changed.
                        BackgroundTask.post(new Runnable() {

                            @Override
                            public void run() {
                                int result = NewsStorage.getInstance().updateNews(mONews, mScenario);
                                if (result > 0) {
                                    FontSizeReporter.notifyNewsUpdated();
                                }
                            }
                        });
                    }

                    // For example, 20 groups against a count of 57 gives true; 57 against 57 gives
                    // false and shows the no-more text.
                    hasMorePage = commentsListAdapter.getGroupCount() < commentCount;
                    if (!hasMorePage) {
                        showNoMoreLayout();
                    }
                }
            } else {
                mNewsOnePageHeaderEmptyComment.setVisibilityState(View.VISIBLE);
                commentsListener.onCountUpdated(0);
            }
        }
        mNewsOnePageHeaderComment.setVisibilityState(View.VISIBLE);
        reportAlgorithmCommentCount();
    }

    /**
     * Hides the spinner first, then appends the "get" group and updates the count. hasMorePage is
     * recomputed even when nothing was appended.
     */
    @Override
    protected void displayMoreComments(CommentResponse commentResponse) {
        hideLoadMore();
        if (commentResponse instanceof CommentGroupResponse) {
            Map comments = ((CommentGroupResponse) commentResponse).getGroupedComments();
            if (!isEmpty(comments)) {
                List getComments = (List) comments.get("get");
                if (getComments != null && !getComments.isEmpty()) {
                    commentLoadMoreLayout.setVisibility(View.VISIBLE);
                    commentsListAdapter.appendComments(getComments);
                    commentCount = (long) commentResponse.getCount();
                    commentsListener.onCountUpdated(commentCount);
                }
            }
        }
        if (commentsListAdapter != null) {
            hasMorePage = commentsListAdapter.getGroupCount() < commentCount;
            if (!hasMorePage) {
                showNoMoreLayout();
            }
        }
    }

    /**
     * Reports the comment first, as nested when a profile is given. Only the first comment in the
     * response is inserted; the count goes up by one, is saved in the background, and the list
     * scrolls to the comments.
     */
    @Override
    public void displayAddComments(CommentResponse commentResponse, UserProfile profile) {
        report_comment(profile != null);
        mNewsOnePageHeaderComment.setVisibilityState(View.VISIBLE);
        if (commentResponse.getComments() == null || commentResponse.getComments().size() <= 0) {
            mNewsOnePageHeaderEmptyComment.setVisibilityState(View.VISIBLE);
            return;
        }
        commentLoadMoreLayout.setVisibility(View.VISIBLE);
        commentsListView.removeHeaderView(mNewsOnePageHeaderEmptyComment);
        UserProfile comment = (UserProfile) commentResponse.getComments().get(0);
        commentsListAdapter.insertComment(comment, profile);
        commentCount++;
        showCommentCount(commentCount);
        if (mONews != null) {
            mONews.setCommentCount((int) commentCount);
            BackgroundTask.post(new Runnable() {

                @Override
                public void run() {
                    int result = NewsStorage.getInstance().updateNews(mONews, mScenario);
                    if (result > 0) {
                        FontSizeReporter.notifyNewsUpdated();
                    }
                }
            });
        }
        hasMorePage = commentsListAdapter.getGroupCount() < commentCount;
        if (!hasMorePage) {
            showNoMoreLayout();
        }
        scrollToComment();
    }

    /**
     * Sets the loading text but hides it, showing only the spinner until hideLoadMore or
     * showNoMoreLayout swaps them back.
     */
    private void showLoadMore() {
        if (getActivity() != null) {
            String text = getResources().getString(R.string.K);
            commentLoadMoreText.setText(text);
            commentLoadMoreText.setVisibility(View.GONE);
            commentProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only while the spinner is visible, and switches back to the text on the UI thread.
     */
    private void hideLoadMore() {
        if (!(getActivity() == null || commentProgressBar.getVisibility() != View.VISIBLE || getActivity() == null)) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    commentProgressBar.setVisibility(View.GONE);
                    commentLoadMoreText.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Replaces the footer text with the no-more string and hides the spinner; it skips this when
     * detached or before the views exist.
     */
    private void showNoMoreLayout() {
        if (!(getActivity() == null || commentLoadMoreText == null || commentProgressBar == null)) {
            String str = getResources().getString(R.string.ar);
            commentLoadMoreText.setText(str);
            commentLoadMoreText.setVisibility(View.VISIBLE);
            commentProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The first code is 4 for CMS accounts and 3 for publishers; the second is 0 for an icon
     * refresh, 1 for a subscribe and 2 for an unsubscribe.
     */
    private void reportSubscribe(boolean isClickIcon, boolean isSubscribe) {
        if (isClickIcon) {
            if (mNewsOnePageHeaderSubscribe.isCmsAccount()) {
                SubscribeReporter.report(4, 0);
            } else {
                SubscribeReporter.report(3, 0);
            }
        } else {
            if (mNewsOnePageHeaderSubscribe.isCmsAccount()) {
                if (isSubscribe) {
                    SubscribeReporter.report(4, 1);
                } else {
                    SubscribeReporter.report(4, 2);
                }
            } else {
                if (isSubscribe) {
                    SubscribeReporter.report(3, 1);
                } else {
                    SubscribeReporter.report(3, 2);
                }
            }
        }

    }

    /**
     * Toggles based on the local flag and updates the header and reports before calling the
     * channel API, so the UI shows the new state even before the call.
     */
    final void subscribe(ONewsChannel oNewsChannel) {
        if (this.isAddSubcribed) {
            this.isAddSubcribed = false;
            updatePublisher(this.isAddSubcribed);
            ONewsChannel.unsubscribe(oNewsChannel);
        } else {
            this.isAddSubcribed = true;
            updatePublisher(this.isAddSubcribed);
            ONewsChannel.subscribe(oNewsChannel);
        }
    }

    /**
     * Shows a toast only when subscribing, then updates the header and reports it as a tap.
     */
    final void updatePublisher(boolean isSubscribe) {
        if (isSubscribe) {
            Toast.makeText(getActivity(), getContext().getString(R.string.aK), Toast.LENGTH_SHORT).show();
        }
        mNewsOnePageHeaderSubscribe.setSubscribed(isSubscribe);
        reportSubscribe(false, isSubscribe);

    }

    /**
     * Refreshes the header icon without a toast and reports it with code 0; it does nothing when
     * there is no subscribe header.
     */
    final void updateIcon(boolean isSubscribe) {
        if (mNewsOnePageHeaderSubscribe != null) {
            mNewsOnePageHeaderSubscribe.setSubscribed(isSubscribe);
            reportSubscribe(true, isSubscribe);
        }
    }

    /**
     * Looks up the subscription on a background thread and writes isAddSubcribed on the UI thread.
     * The result goes back as a Boolean in msg.obj under MESSAGE_ARTICLE_ISADD. Without a news
     * item or header, the lookup uses a null id.
     */
    private void isAdd() {
        BackgroundTask.post(new Runnable() {
            @Override
            public void run() {
                String id = null;
                // CMS accounts are looked up by channel id and the others by publisher id.
                if (mONews != null && mNewsOnePageHeaderSubscribe != null) {
                    if (mNewsOnePageHeaderSubscribe.isCmsAccount()) {
                        //订阅者
                        id = mONews.getChannelInfo().getId();
                    } else {
                        //发布商
                        id = mONews.getPublisherInfo().getId();
                    }
                }
                final boolean subscribed = ONewsChannel.isSubscribed(id);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isAddSubcribed = subscribed;
                        }
                    });
                }

                Message msg = new Message();
                msg.obj = subscribed;
                msg.what = MESSAGE_ARTICLE_ISADD;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Builds the channel from the publisher info, using the name as both name and title, and
     * passes it to the SDK opener; it does nothing when there is no publisher info.
     */
    final void clickOpenPublisher() {
        if (mONews != null) {
            PublisherInfo info = mONews.getPublisherInfo();
            if (info != null) {
                ONewsChannel channel = new ONewsChannel(info.getId(), info.getName(),
                        info.getType(), info.getName(), info.getLogo());
                NewsSdk.INSTAMCE.publisherOpener.openPublisher(getContext(), channel);
            }
        }
    }

    /**
     * Opens the CMS page only with a non-zero CMS id and the guard still set, and clears the guard
     * first. Any exception is printed and not rethrown.
     */
    public void clickOpenCms() {
        try {
            if (mONews != null && mONews.getChannelInfo() != null && mONews.getChannelInfo().getCmsId() != 0 && mIsOpenCms) {
                mIsOpenCms = false;
                NewsSdk.INSTAMCE.openCms(getActivity(), mScenario, mONews,
                        NewsHelper.toTypeString(mONews.getChannelInfo().getCmsId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only when the link type equals the string form of type 1.
     */
    private boolean isOutLink() {
        if (mONews != null && mONews.getLinkType() != null && NewsHelper.toTypeString(1).equals(mONews.getLinkType())) {
            return true;
        }
        return false;
    }


    /**
     * A channel id that is neither empty nor "0" is enough; otherwise the publisher id is put to
     * the same test. For example, channel id "0" with publisher id "88" returns true.
     */
    private boolean isShowPublisherInfo() {
        boolean show = false;
        if (mONews != null) {
            ChannelInfo channelInfo = mONews.getChannelInfo();
            PublisherInfo publisherInfo = mONews.getPublisherInfo();
            if (channelInfo != null) {
                String cmsStatus = channelInfo.getId();
                if (!"0".equals(cmsStatus) && !TextUtils.isEmpty(cmsStatus)) {
                    show = true;
                } else {
                    if (publisherInfo != null) {
                        String pulisherStatus = publisherInfo.getId();
                        if (!"0".equals(pulisherStatus) && !TextUtils.isEmpty(pulisherStatus)) {
                            show = true;
                        }
                    }
                }
            } else if (publisherInfo != null) {
                String pulisherStatus = publisherInfo.getId();
                if (!"0".equals(pulisherStatus) && !TextUtils.isEmpty(pulisherStatus)) {
                    show = true;
                }
            }
        }
        return show;
    }
}
