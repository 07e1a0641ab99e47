/*
 * Turns shown, clicked, read and played actions on news items, cards and channels into report
 * events and hands them to ReportSender. Nearly every entry point follows the same path: pick an
 * upack (passed in, or the one NewsStorage holds for the scenario or its base scenario), build one
 * ActionData event per item, add it under "data", then send it with the SDK context. Most public
 * methods wrap that work in a Runnable for ThreadUtil, while some, such as reportShowSingle,
 * reportShowByType and reportClickIndexed, send on the caller's thread. The batch methods post
 * shows at once and clicks through postDelayed with a delay of 300. The class holds no state
 * besides the log tag, and every send builds its own ReportSender.
 */
package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.ScenarioInfo;
import com.cmcm.onews.report.ReportConfig;
import com.cmcm.onews.report.ReportData;
import com.cmcm.onews.report.ReportSender;
import com.cmcm.onews.report.item.ActionData;
import com.cmcm.onews.report.item.ExtraData;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsReporter {
    /**
     * Log tag used by the debug lines in sendCommentClick and sendRedditDownClick.
     */
    public static final String TAG = NewsReporter.class.getSimpleName();

    /**
     * Reports a batch of card impressions and card clicks. Each non-empty list gets its own posted
     * task, and a null or empty list posts nothing. The lists are captured by reference rather
     * than copied, so callers must not change them before the tasks have run.
     */
    public static final void reportShowBatch(final ONewsScenario scenario, final List<NewsCard> shownCards, final List<NewsCard> clickedCards) {
        if (shownCards != null && !shownCards.isEmpty()) {
            ThreadUtil.post(new Runnable() {
                public void run() {
                    // Runs later on the ThreadUtil queue, so the stored upack is read when the
                    // task runs, not when the batch was requested.
                    NewsReporter.reportCardShowDefault(scenario, shownCards);
                }
            });
        }

        // the second batch is sent slightly later than the first one
        if (clickedCards != null && !clickedCards.isEmpty()) {
            // Clicked cards are routed to reportCardClickDefault, which builds click events from
            // each card's news item.
            ThreadUtil.postDelayed(new Runnable() {
                public void run() {
                    NewsReporter.reportCardClickDefault(scenario, clickedCards);
                }
            }, 300);
        }
    }

    /**
     * Uses the same pattern as reportShowBatch but for plain NewsItem lists. The first list is
     * reported as shows through reportShowDefault, and the second as clicks through
     * reportClickDefault after a delay of 300.
     */
    public static final void reportClickBatch(final ONewsScenario scenario, final List<NewsItem> news, final List<NewsItem> clickedNews) {
        if (news != null && !news.isEmpty()) {
            ThreadUtil.post(new Runnable() {
                public void run() {
                    NewsReporter.reportShowDefault(scenario, news);
                }
            });
        }

        if (clickedNews != null && !clickedNews.isEmpty()) {
            ThreadUtil.postDelayed(new Runnable() {
                public void run() {
                    NewsReporter.reportClickDefault(scenario, clickedNews);
                }
            }, 300);
        }
    }

    /**
     * Takes the upack stored for this exact scenario (not its base) and sends with no extra data
     * and an empty trace id. Storage must hold info for the scenario, because the result of
     * getScenarioInfo is dereferenced directly.
     */
    private static final void reportShowDefault(ONewsScenario scenario, List<NewsItem> news) {
        sendShowBatch(scenario, news, null, NewsStorage.getInstance().getScenarioInfo(scenario).getUpack(), "");
    }


    /**
     * Each non-null item is stamped with traceid, turned into one show event, and its item id is
     * collected; null items are skipped entirely. Example: news [a, null, b] gives two events and
     * itemids [a.id, b.id], which go to sendShows with the scenario. Because setTraceId changes
     * the item itself, the empty trace id passed by reportShowDefault replaces whatever trace id
     * the item carried before.
     */
    private static final void sendShowBatch(ONewsScenario scenario, List<NewsItem> news, ExtraData pack, String fromPack, String traceid) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", fromPack);

        List<String> itemids = new ArrayList();
        for (NewsItem item : news) {
            if (item != null) {
                item.setTraceId(traceid);
                // putData is called once per item under the same "data" key, each time with a
                // one-element array.
                dataSender.putData("data", new ReportData[]{ActionData.newsShow(pack, item, scenario)});
                itemids.add(item.getItemId());
            }
        }

        // The id list passed here holds only the non-null items, in input order.
        dataSender.sendShows(NewsSdk.INSTAMCE.getContext(), scenario, itemids);
    }

    /**
     * Public click counterpart of reportShowDefault. It runs on the caller's thread, and
     * reportClickBatch reaches it through its delayed task.
     */
    public static final void reportClickDefault(ONewsScenario scenario, List<NewsItem> news) {
        sendClickBatch(scenario, news, null, NewsStorage.getInstance().getScenarioInfo(scenario).getUpack(), "");
    }

    /**
     * Mirrors sendShowBatch but builds newsClick events and finishes with sendClicks. Null items
     * are skipped, and each kept item's trace id is overwritten with traceid.
     */
    private static final void sendClickBatch(ONewsScenario scenario, List<NewsItem> news, ExtraData pack, String fromPack, String traceid) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", fromPack);

        List<String> itemids = new ArrayList();
        for (NewsItem item : news) {
            if (item != null) {
                item.setTraceId(traceid);
                dataSender.putData("data", new ReportData[]{ActionData.newsClick(pack, item, scenario)});
                itemids.add(item.getItemId());
            }
        }

        dataSender.sendClicks(NewsSdk.INSTAMCE.getContext(), scenario, itemids);
    }

    /**
     * Channel version of the batch pattern. Shown channels are posted at once to
     * reportChannelShow, and clicked channels are posted after a delay of 300 to
     * reportChannelClick. Null or empty lists post nothing.
     */
    public static final void reportChannelBatch(final ONewsScenario scenario, final List<ONewsChannel> shownChannels, final List<ONewsChannel> clickedChannels) {
        if (shownChannels != null && !shownChannels.isEmpty()) {
            ThreadUtil.post(new Runnable() {
                public void run() {
                    NewsReporter.reportChannelShow(scenario, shownChannels);
                }
            });
        }

        if (clickedChannels != null && !clickedChannels.isEmpty()) {
            ThreadUtil.postDelayed(new Runnable() {
                public void run() {
                    NewsReporter.reportChannelClick(scenario, clickedChannels);
                }
            }, 300);
        }
    }

    /**
     * Looks up the upack for this exact scenario and sends card shows with no extra data and an
     * empty trace id.
     */
    static final void reportCardShowDefault(ONewsScenario scenario, List<NewsCard> cards) {
        sendCardShowBatch(scenario, cards, null, NewsStorage.getInstance().getScenarioInfo(scenario).getUpack(), "");
    }

    /**
     * Channel shows carry an empty upack rather than a stored one.
     */
    static final void reportChannelShow(ONewsScenario scenario, List<ONewsChannel> channels) {
        sendChannelShow(scenario, channels, "");
    }

    /**
     * Events use each card's own scenario, while sendShows is given the batch scenario. A card
     * whose news is null is skipped, but the card itself must be non-null because getNews is
     * called on it. The id list is built from the cards' news items.
     */
    private static final void sendCardShowBatch(ONewsScenario scenario, List<NewsCard> cards, ExtraData pack, String fromPack, String traceid) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", fromPack);

        List<String> itemids = new ArrayList();
        for (NewsCard item : cards) {
            if (item.getNews() != null) {
                item.getNews().setTraceId(traceid);
                dataSender.putData("data", new ReportData[]{ActionData.newsShow(pack, item.getNews(), item.getScenario())});
                itemids.add(item.getNews().getItemId());
            }
        }

        dataSender.sendShows(NewsSdk.INSTAMCE.getContext(), scenario, itemids);
    }

    /**
     * Null channels are skipped. No item ids are collected, and sendChannelShows receives only the
     * context and the scenario.
     */
    private static void sendChannelShow(ONewsScenario scenario, List<ONewsChannel> channels, String fromPack) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", fromPack);

        for (ONewsChannel chanel : channels) {
            if (chanel != null) {
                dataSender.putData("data", new ReportData[]{ActionData.channelShow(scenario, chanel)});
            }
        }

        dataSender.sendChannelShows(NewsSdk.INSTAMCE.getContext(), scenario);

    }

    /**
     * Sends card clicks through sendRedditClickBatch with the stored upack of this exact scenario.
     */
    public static final void reportCardClickDefault(ONewsScenario scenario, List<NewsCard> cards) {
        sendRedditClickBatch(scenario, cards, null, NewsStorage.getInstance().getScenarioInfo(scenario).getUpack(), "");
    }

    /**
     * Channel clicks carry an empty upack.
     */
    public static final void reportChannelClick(ONewsScenario scenario, List<ONewsChannel> channels) {
        sendChannelClick(scenario, channels, "");
    }

    private static final void sendChannelClick(ONewsScenario scenario, List<ONewsChannel> channels, String frompack) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", frompack);

        // Unlike sendChannelShow, entries are not checked for null here; each one goes straight to
        // ActionData.channelClick.
        for (ONewsChannel chanel : channels) {
            dataSender.putData("data", new ReportData[]{ActionData.channelClick(scenario, chanel)});
        }
        dataSender.sendChannelClicks(NewsSdk.INSTAMCE.getContext(), scenario);
    }

    /**
     * Click counterpart of sendCardShowBatch. It skips cards with null news, builds each event
     * with the card's own scenario, and writes traceid into each kept news item before sendClicks.
     */
    private static final void sendRedditClickBatch(ONewsScenario scenario, List<NewsCard> cards, ExtraData pack, String fromPack, String traceid) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", fromPack);

        List<String> itemids = new ArrayList();
        for (NewsCard item : cards) {
            if (item.getNews() != null) {
                item.getNews().setTraceId(traceid);
                dataSender.putData("data", new ReportData[]{ActionData.newsClick(pack, item.getNews(), item.getScenario())});
                itemids.add(item.getNews().getItemId());
            }
        }

        dataSender.sendClicks(NewsSdk.INSTAMCE.getContext(), scenario, itemids);
    }

    /**
     * Builds a newsClick event, not a show event. The item's id is parsed into ExtraData, both the
     * event and the send use the related scenario, and the upack comes from the base of the given
     * scenario.
     */
    public static final void reportShowOne(final ONewsScenario scenario, final NewsItem item) {
        ThreadUtil.post(new Runnable() {
            public void run() {
                ExtraData pack2 = ExtraData.parse(item.getItemId());
                ONewsScenario scenario2 = ONewsScenario.relatedScenario();
                ONewsScenario newsScenario = ONewsScenario.baseOf(scenario);
                ScenarioInfo pack = NewsStorage.getInstance().getScenarioInfo(newsScenario);
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                // When storage has no info for the base scenario, the event goes out with no upack
                // key at all.
                if (pack != null) {
                    dataSender.put("upack", pack.getUpack());
                }
                dataSender.putData("data", new ReportData[]{ActionData.newsClick(pack2, item, scenario2)});
                // sendClicks gets a null id list here, and the related scenario rather than the
                // one passed in.
                dataSender.sendClicks(NewsSdk.INSTAMCE.getContext(), scenario2, null);
            }
        });
    }

    /**
     * Sends one newsIndexed event with the position as a decimal string (pos 3 becomes "3"), under
     * the upack of this exact scenario.
     */
    public static final void reportShowIndexed(final ONewsScenario scenario, final NewsItem item, final int pos) {
        ThreadUtil.post(new Runnable() {
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                ActionData data = ActionData.newsIndexed(scenario, item, String.valueOf(pos));
                dataSender.put("upack", NewsStorage.getInstance().getScenarioInfo(scenario).getUpack());
                dataSender.putData("data", new ReportData[]{data});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Sends one newsEvent event for the item under the upack stored for this exact scenario.
     */
    public static final void reportClickOne(final ONewsScenario scenario, final NewsItem item) {
        ThreadUtil.post(new Runnable() {
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                ActionData data = ActionData.newsEvent(scenario, item);
                dataSender.put("upack", NewsStorage.getInstance().getScenarioInfo(scenario).getUpack());
                dataSender.putData("data", new ReportData[]{data});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Both sends run in one task, shows first and then clicks. Each helper skips itself when its
     * list is null or empty. pushInfo becomes the upack and base64Info is parsed into ExtraData
     * inside the helpers, and both helpers report under the derived form of the scenario.
     */
    public static void reportShowWithFrom(final ONewsScenario scenario, final List<NewsItem> pushnews, final List<NewsItem> redditNews, final String pushInfo, final String base64Info) {
        ThreadUtil.post(new Runnable() {
            public void run() {
                NewsReporter.sendCommentUp(scenario, pushnews, pushInfo, base64Info);
                NewsReporter.sendRedditClick(scenario, redditNews, pushInfo, base64Info);
            }
        });
    }

    /**
     * Reports under the default scenario, with pushInfo as the upack, no extra data and 0 as the
     * last argument. The null or empty check on pushnews happens inside sendCommentClick.
     */
    public static void reportShowWithSource(final ONewsScenario scenario, final List<NewsItem> pushnews, final List<Integer> pushnewsPos, final String pushInfo) {
        ThreadUtil.post(new Runnable() {
            public void run() {
                NewsReporter.sendCommentClick(ONewsScenario.defaultScenario(), pushnews, pushnewsPos, pushInfo, null, 0);
            }
        });
    }

    /**
     * Posts only when pushnews has items. pushInfo is used directly as the upack, base64Info is
     * parsed into ExtraData, and events go under the scenario's sub scenario.
     */
    public static void reportClickWithFrom(final ONewsScenario scenario, final List<NewsItem> pushnews, final List<Integer> pushnewsPos, final String pushInfo, final String base64Info) {
        if (pushnews != null && !pushnews.isEmpty()) {

            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    String upPack = pushInfo;
                    ExtraData pack = ExtraData.parse(base64Info);
                    sendCommentClick(scenario.subScenario(), pushnews, pushnewsPos, upPack, pack, 0);
                }
            });
        }
    }

    /**
     * Works like reportClickWithFrom with three differences. The upack is read from storage for
     * the base scenario, pushInfo is the value parsed into ExtraData, and events go under the
     * detail scenario.
     */
    public static void reportClickWithSource(final ONewsScenario scenario, final List<NewsItem> pushnews, final List<Integer> pushnewsPos, final String pushInfo) {
        if (pushnews != null && !pushnews.isEmpty()) {

            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    String upPack = NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack();
                    ExtraData pack = ExtraData.parse(pushInfo);
                    sendCommentClick(scenario.detailScenario(), pushnews, pushnewsPos, upPack, pack, 0);
                }
            });
        }
    }

    /**
     * Passes the arguments through unchanged: the given scenario, pushInfo as the upack, no extra
     * data and 0 for the last argument.
     */
    public static void reportDownloadWithSource(final ONewsScenario scenario, final List<NewsItem> pushnews, final List<Integer> pushnewsPos, final String pushInfo) {
        if (pushnews != null && !pushnews.isEmpty()) {
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    sendCommentClick(scenario, pushnews, pushnewsPos, pushInfo, null, 0);

                }
            });
        }
    }

    /**
     * Wraps the single item and its position into one-element lists so that sendCommentClick can
     * be reused. pushtype is passed as the final int, which sendCommentClick hands on to
     * ActionData.commentUp. The upack for this exact scenario is read when the task runs.
     */
    public static void reportCommentClick(final ONewsScenario scenario, final NewsItem item, final int pos, final int pushtype) {
        if (item != null) {
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    List<NewsItem> pushnews = new ArrayList();
                    pushnews.add(item);
                    List<Integer> pushstype = new ArrayList();
                    pushstype.add(Integer.valueOf(pos));
                    String pushInfo = NewsStorage.getInstance().getScenarioInfo(scenario).getUpack();
                    sendCommentClick(scenario, pushnews, pushstype, pushInfo, null, pushtype);
                }
            });
        }
    }

    /**
     * Wraps the item and position the same way as reportCommentClick, but routes them to
     * sendRedditDownClick, so the event is built by ActionData.redditDown.
     */
    public static void reportRedditDownClick(final ONewsScenario scenario, final NewsItem item, final int pos, final int pushtype) {
        if (item != null) {
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    List<NewsItem> pushnews = new ArrayList();
                    pushnews.add(item);
                    List<Integer> pushstype = new ArrayList();
                    pushstype.add(Integer.valueOf(pos));
                    String pushInfo = NewsStorage.getInstance().getScenarioInfo(scenario).getUpack();
                    sendRedditDownClick(scenario, pushnews, pushstype, pushInfo, null, pushtype);
                }
            });
        }
    }

    /**
     * Sends a single commentUp event with the caller's extra data, position and pushtype. The
     * upack comes from the base scenario.
     */
    public static void reportCommentUp(final NewsItem item, final ONewsScenario scenario, final ExtraData pack, final int pos, final int pushtype) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.put("upack", NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack());
                dataSender.putData("data", new ReportData[]{ActionData.commentUp(item, scenario, pack, pos, pushtype)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Sends a single redditDown event, built like the one in reportCommentUp, with the base
     * scenario's upack.
     */
    public static void reportRedditDown(final NewsItem item, final ONewsScenario scenario, final ExtraData pack, final int pos, final int pushtype) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.put("upack", NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack());
                dataSender.putData("data", new ReportData[]{ActionData.redditDown(item, scenario, pack, pos, pushtype)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Sends one newsShow event per item under the derived scenario. The third argument is written
     * as the upack and the fourth is parsed into ExtraData, so reportShowWithFrom's pushInfo ends
     * up in the upack. Items are not checked for null here.
     */
    private static void sendCommentUp(ONewsScenario scenario, List<NewsItem> pushinfo, String base64Value, String up) {
        if (pushinfo != null && !pushinfo.isEmpty()) {
            ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
            dataSender.put("upack", base64Value);

            ExtraData pack = ExtraData.parse(up);

            for (NewsItem item : pushinfo) {
                dataSender.putData("data", new ReportData[]{ActionData.newsShow(pack, item, ONewsScenario.derivedOf(scenario))});
            }

            dataSender.send(NewsSdk.INSTAMCE.getContext());
        }
    }

    /**
     * Positions are matched to items by index. When the position list is shorter, the last
     * position read is reused for the remaining items; when it is null or empty, every event gets
     * 0. Example: three items with positions [5] give 5, 5, 5, and with [5, 7] they give 5, 7, 7.
     * All events share one ExtraData and one final int.
     */
    static void sendCommentClick(ONewsScenario scenario, List<NewsItem> pushinfo, List<Integer> pushnewsPos, String base64Value, ExtraData pack2, int traceID) {
        if (pushinfo != null && !pushinfo.isEmpty()) {
            ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
            dataSender.put("upack", base64Value);

            int itemsCount = pushinfo.size();
            int posCount = pushnewsPos != null ? pushnewsPos.size() : 0;
            int pushSt = 0;

            for (int i = 0; i < itemsCount; i++) {
                NewsItem item = pushinfo.get(i);
                // pushSt is declared outside the loop so that an earlier position carries over
                // once the list runs out.
                if (i < posCount) {
                    pushSt = pushnewsPos.get(i);
                }

                dataSender.putData("data", new ReportData[]{ActionData.commentUp(item, scenario, pack2, pushSt, traceID)});
            }

            // Debug log only; it does not change what is sent.
            SdkLog.debug(TAG, "algorithmNewscommentupClick");
            dataSender.send(NewsSdk.INSTAMCE.getContext());
        }
    }

    /**
     * Uses the same index matching as sendCommentClick, including reuse of the last position, but
     * each event is built by ActionData.redditDown.
     */
    static void sendRedditDownClick(ONewsScenario scenario, List<NewsItem> pushinfo, List<Integer> pushnewsPos, String base64Value, ExtraData pack2, int traceID) {
        if (pushinfo != null && !pushinfo.isEmpty()) {
            ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
            dataSender.put("upack", base64Value);

            int itemsCount = pushinfo.size();
            int posCount = pushnewsPos != null ? pushnewsPos.size() : 0;
            int pushSt = 0;

            for (int i = 0; i < itemsCount; i++) {
                NewsItem item = pushinfo.get(i);
                if (i < posCount) {
                    pushSt = pushnewsPos.get(i);
                }

                dataSender.putData("data", new ReportData[]{ActionData.redditDown(item, scenario, pack2, pushSt, traceID)});
            }

            SdkLog.debug(TAG, "algorithmNewsRedditDownClick");
            dataSender.send(NewsSdk.INSTAMCE.getContext());
        }
    }

    /**
     * Click counterpart of sendCommentUp. The third argument is the upack, the fourth is parsed
     * into ExtraData, and one newsClick event is built per item under the derived scenario.
     */
    private static void sendRedditClick(ONewsScenario scenario, List<NewsItem> pushinfo, String base64Value, String up) {
        if (pushinfo != null && !pushinfo.isEmpty()) {
            ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
            dataSender.put("upack", base64Value);

            ExtraData pack = ExtraData.parse(up);

            for (NewsItem item : pushinfo) {
                dataSender.putData("data", new ReportData[]{ActionData.newsClick(pack, item, ONewsScenario.derivedOf(scenario))});
            }

            dataSender.send(NewsSdk.INSTAMCE.getContext());
        }
    }

    /**
     * Runs on the caller's thread. from is used as the upack, and one newsShow event is built
     * under the default scenario with no extra data.
     */
    public static void reportShowSingle(String from, NewsItem item) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", from);
        dataSender.putData("data", new ReportData[]{ActionData.newsShow((ExtraData) null, item, ONewsScenario.defaultScenario())});
        dataSender.send(NewsSdk.INSTAMCE.getContext());
    }

    /**
     * Runs on the caller's thread and sends one newsClick event under the default scenario, with
     * from as the upack.
     */
    public static void reportClickSingle(String from, NewsItem item) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", from);
        dataSender.putData("data", new ReportData[]{ActionData.newsClick((ExtraData) null, item, ONewsScenario.defaultScenario())});
        dataSender.send(NewsSdk.INSTAMCE.getContext());
    }

    /**
     * Same as reportShowSingle, but the event uses the fallback scenario.
     */
    public static void reportShowSingleK(String from, NewsItem item) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", from);
        dataSender.putData("data", new ReportData[]{ActionData.newsShow((ExtraData) null, item, ONewsScenario.fallbackScenario())});
        dataSender.send(NewsSdk.INSTAMCE.getContext());
    }

    /**
     * Same as reportClickSingle, but under the fallback scenario.
     */
    public static void reportClickSingleK(String from, NewsItem item) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", from);
        dataSender.putData("data", new ReportData[]{ActionData.newsClick((ExtraData) null, item, ONewsScenario.fallbackScenario())});
        dataSender.send(NewsSdk.INSTAMCE.getContext());
    }

    /**
     * Builds the same event as reportShowSingle: default scenario, no extra data, and from as the
     * upack.
     */
    public static void reportShowSingleDefault(String from, NewsItem item) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", from);
        dataSender.putData("data", new ReportData[]{ActionData.newsShow((ExtraData) null, item, ONewsScenario.defaultScenario())});
        dataSender.send(NewsSdk.INSTAMCE.getContext());
    }

    /**
     * Builds the same event as reportClickSingle.
     */
    public static void reportClickSingleDefault(String from, NewsItem item) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", from);
        dataSender.putData("data", new ReportData[]{ActionData.newsClick((ExtraData) null, item, ONewsScenario.defaultScenario())});
        dataSender.send(NewsSdk.INSTAMCE.getContext());
    }

    /**
     * Also builds the same default-scenario click as reportClickSingle.
     */
    public static void reportDefaultClick(String from, NewsItem item) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", from);
        dataSender.putData("data", new ReportData[]{ActionData.newsClick((ExtraData) null, item, ONewsScenario.defaultScenario())});
        dataSender.send(NewsSdk.INSTAMCE.getContext());
    }

    /**
     * Runs on the caller's thread, and the news type chooses the event's scenario. Type 4 uses the
     * default scenario, type 55 uses the sub scenario of from2, and any other type uses from2 as
     * it is. Example: a type-55 item with from2 S is reported under S.subScenario(). item must be
     * non-null because getNewsType is called first.
     */
    public static void reportShowByType(String from, NewsItem item, ONewsScenario from2, String traceid) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        ActionData data;
        switch (item.getNewsType()) {
            case 4:
                data = ActionData.newsShowTraced((ExtraData) null, item, ONewsScenario.defaultScenario(), traceid);
                break;
            case 55:
                data = ActionData.newsShowTraced((ExtraData) null, item, from2.subScenario(), traceid);
                break;
            default:
                data = ActionData.newsShowTraced((ExtraData) null, item, from2, traceid);
        }

        dataSender.put("upack", from);
        dataSender.putData("data", new ReportData[]{data});
        dataSender.send(NewsSdk.INSTAMCE.getContext());
    }

    /**
     * Posts a newsShowAt event at pos, with the upack of this exact scenario and no extra data.
     */
    public static final void reportShowAtIndex(final NewsItem item, final ONewsScenario scenario, final int pos) {
        ThreadUtil.post(new Runnable() {
            public void run() {
                NewsReporter.sendShowAt(NewsStorage.getInstance().getScenarioInfo(scenario).getUpack(), pos, null, item, scenario);
            }
        });
    }

    /**
     * Runs on the caller's thread. from is parsed into ExtraData, from2 is the upack, and the
     * event goes under the derived scenario.
     */
    public static final void reportShowFromCategory(NewsItem item, ONewsScenario scenario, int pos, String from, String from2) {
        sendShowAt(from2, pos, ExtraData.parse(from), item, ONewsScenario.derivedOf(scenario));
    }

    /**
     * Posts a default-scenario show at pos, with from as the upack.
     */
    public static final void reportShowIdx(final NewsItem item, final int pos, final String from) {
        ThreadUtil.post(new Runnable() {
            public void run() {
                NewsReporter.sendShowAt(from, pos, null, item, ONewsScenario.defaultScenario());
            }
        });
    }

    /**
     * Builds the same newsShowAt event as reportShowAtIndex. The only difference is that the upack
     * comes from the base of the scenario rather than from the scenario itself.
     */
    public static final void reportClickAtIndex(final NewsItem item, final ONewsScenario scenario, final int pos) {
        ThreadUtil.post(new Runnable() {
            public void run() {
                NewsReporter.sendShowAt(NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack(), pos, null, item, scenario);
            }
        });
    }

    /**
     * Uses the caller's from string as the upack and the scenario as given.
     */
    public static final void reportShowWithRef(final NewsItem item, final ONewsScenario scenario, final int pos, final String from) {
        ThreadUtil.post(new Runnable() {
            public void run() {
                NewsReporter.sendShowAt(from, pos, null, item, scenario);
            }
        });
    }

    /**
     * Takes the upack from the base scenario and parses pack into ExtraData, then sends a
     * newsShowAt event under the given scenario.
     */
    public static void reportClickWithRef(final NewsItem item, final ONewsScenario scenario, final int pos, final String pack) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                String upPack = NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack();
                ExtraData pack2 = ExtraData.parse(pack);
                sendShowAt(upPack, pos, pack2, item, scenario);
            }
        });
    }

    /**
     * Shared by the show-at entry points. pos is turned into its decimal string before
     * ActionData.newsShowAt gets it, so 0 becomes "0".
     */
    private static void sendShowAt(String pack, int pos, ExtraData pack2, NewsItem item, ONewsScenario scenario) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", pack);
        dataSender.putData("data", new ReportData[]{ActionData.newsShowAt(String.valueOf(pos), pack2, item, scenario)});
        dataSender.send(NewsSdk.INSTAMCE.getContext());
    }

    /**
     * Reads the upack of this exact scenario when the task runs and sends a newsTagged event
     * carrying traceid and tag.
     */
    public static final void reportShowWithTag(final NewsItem item, final ONewsScenario scenario, final String traceid, final String tag) {
        ThreadUtil.post(new Runnable() {
            public void run() {
                String upPack = NewsStorage.getInstance().getScenarioInfo(scenario).getUpack();
                sendClickWithTag(upPack, item, scenario, traceid, tag);
            }
        });
    }

    /**
     * Builds a newsTagged event and sends it at once on whatever thread calls it.
     */
    private static void sendClickWithTag(String pack, NewsItem item, ONewsScenario scenario, String traceid, String tag) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", pack);
        dataSender.putData("data", new ReportData[]{ActionData.newsTagged(scenario, item, traceid, tag)});
        dataSender.send(NewsSdk.INSTAMCE.getContext());
    }

    /**
     * Runs on the caller's thread. The upack of this exact scenario is read immediately and a
     * newsClickAt event is sent.
     */
    public static final void reportClickIndexed(final ONewsScenario scenario, final NewsItem item, final int pos) {
        String upPack = NewsStorage.getInstance().getScenarioInfo(scenario).getUpack();
        sendClickAt(pos, upPack, null, item, scenario);
    }

    /**
     * Runs on the caller's thread, with the default scenario, pack as the upack and no extra data.
     */
    public static final void reportClickIndexedStr(final NewsItem item, final int pos, final String pack) {
        sendClickAt(pos, pack, null, item, ONewsScenario.defaultScenario());
    }

    /**
     * Runs on the caller's thread. from is parsed into ExtraData, from2 is the upack, and the
     * click goes under the derived scenario.
     */
    public static void reportShowCategory(ONewsScenario scenario, NewsItem item, int pos, String from, String from2) {
        sendClickAt(pos, from2, ExtraData.parse(from), item, ONewsScenario.derivedOf(scenario));
    }

    /**
     * Posts a click at pos with the base scenario's upack and no extra data.
     */
    public static void reportDownloadIndexed(final ONewsScenario scenario, final NewsItem item, final int pos) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                String upPack = NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack();
                sendClickAt(pos, upPack, null, item, scenario);
            }
        });
    }

    /**
     * Posts a newsClickAt event with pack as the upack and the scenario as given.
     */
    public static void reportShowTagged(final ONewsScenario scenario, final NewsItem item, final int pos, final String pack) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                sendClickAt(pos, pack, null, item, scenario);
            }
        });
    }

    /**
     * Uses the base scenario's upack, and pack is parsed into ExtraData instead of being used as
     * the upack as in reportShowTagged.
     */
    public static void reportClickTagged(final ONewsScenario scenario, final NewsItem item, final int pos, final String pack) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                String upPack = NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack();
                ExtraData pack2 = ExtraData.parse(pack);
                sendClickAt(pos, upPack, pack2, item, scenario);
            }
        });
    }

    /**
     * Shared by the click-at entry points. pos becomes its decimal string for
     * ActionData.newsClickAt, and from is written as the upack.
     */
    private static void sendClickAt(int pos, String from, ExtraData pack2, NewsItem item, ONewsScenario scenario) {
        ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
        dataSender.put("upack", from);
        dataSender.putData("data", new ReportData[]{ActionData.newsClickAt(String.valueOf(pos), pack2, item, scenario)});
        dataSender.send(NewsSdk.INSTAMCE.getContext());
    }

    /**
     * traceid is written as the upack and tag goes into newsWithTag. The event uses the default
     * scenario with no extra data.
     */
    public static void reportClickRef(final NewsItem item, final ONewsScenario scenario, final String traceid, final String tag) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.put("upack", traceid);
                dataSender.putData("data", new ReportData[]{ActionData.newsWithTag(item, ONewsScenario.defaultScenario(), tag, null)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * traceid is parsed into ExtraData and tag becomes the upack. traceid2 is the value passed to
     * newsWithTag under the sub scenario.
     */
    public static void reportShowRef3(final NewsItem item, final ONewsScenario scenario, final String traceid, final String tag, final String traceid2) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                ExtraData pack = ExtraData.parse(traceid);
                dataSender.put("upack", tag);
                dataSender.putData("data", new ReportData[]{ActionData.newsWithTag(item, scenario.subScenario(), traceid2, pack)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * upPack is parsed into ExtraData rather than used as the upack. The upack comes from storage
     * for the base scenario, and the event uses the detail scenario.
     */
    public static void reportDownloadRef(final NewsItem item, final ONewsScenario scenario, final String upPack, final String traceid) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                ExtraData pack = ExtraData.parse(upPack);
                dataSender.put("upack", NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack());
                dataSender.putData("data", new ReportData[]{ActionData.newsWithTag(item, scenario.detailScenario(), traceid, pack)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Sends newsWithTag with no extra data under the given scenario, with the upack taken from the
     * base scenario.
     */
    public static void reportShowSimple(final NewsItem item, final ONewsScenario scenario, final String traceid) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.put("upack", NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack());
                dataSender.putData("data", new ReportData[]{ActionData.newsWithTag(item, scenario, traceid, null)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Sends newsWithExtra with null extra data under the given scenario, with the upack taken from
     * the base scenario.
     */
    public static void reportShowOnly(final NewsItem item, final ONewsScenario scenario) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.put("upack", NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack());
                dataSender.putData("data", new ReportData[]{ActionData.newsWithExtra(item, scenario, null)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * upPack is parsed into ExtraData for the event, while the upack key gets the base scenario's
     * stored value. The event goes under the derived scenario.
     */
    public static void reportClickSimple(final NewsItem item, final ONewsScenario scenario, final String upPack) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ExtraData pack = ExtraData.parse(upPack);
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.put("upack", NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack());
                dataSender.putData("data", new ReportData[]{ActionData.newsWithExtra(item, ONewsScenario.derivedOf(scenario), pack)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Sends a default-scenario newsWithTags event with no extra data, info and tag passed through,
     * and fromPack as the upack.
     */
    public static void reportTaggedDefault(final NewsItem item, final String fromPack, final String info, final String tag) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.put("upack", fromPack);
                dataSender.putData("data", new ReportData[]{ActionData.newsWithTags(item, ONewsScenario.defaultScenario(), null, info, tag)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Reads the upack of this exact scenario, then calls sendShowTyped, which posts a second task.
     * The event is only sent once that second task runs.
     */
    public static void reportDownloadSimple(final NewsItem item, final ONewsScenario scenario, final String traceid) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                String upPack = NewsStorage.getInstance().getScenarioInfo(scenario).getUpack();
                sendShowTyped(upPack, item, scenario, traceid, null);
            }
        });
    }

    /**
     * traceid is parsed into ExtraData and upPack is the upack. traceid2 and traceid3 go into
     * newsWithTags under the detail scenario.
     */
    public static void reportShowFull(final NewsItem item, final ONewsScenario scenario, final String traceid, final String upPack, final String traceid2, final String traceid3) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                ExtraData pack = ExtraData.parse(traceid);
                dataSender.put("upack", upPack);
                dataSender.putData("data", new ReportData[]{ActionData.newsWithTags(item, scenario.detailScenario(), pack, traceid2, traceid3)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * traceid2 is parsed into ExtraData and traceid is passed as the trace value. As in
     * reportDownloadSimple, the send happens in the task posted by sendShowTyped.
     */
    public static void reportClickFull3(final NewsItem item, final ONewsScenario scenario, final String traceid, final String traceid2, final String upPack) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ExtraData pack = ExtraData.parse(traceid2);
                sendShowTyped(upPack, item, ONewsScenario.derivedOf(scenario), traceid, pack);
            }
        });
    }

    /**
     * No upack is set; the event comes from ActionData.newsInfoShow with base64Info passed
     * through.
     */
    public static void reportShowTextOnly(final NewsItem item, final String base64Info) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.putData("data", new ReportData[]{ActionData.newsInfoShow(item, base64Info)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Click counterpart of reportShowTextOnly, also sent without an upack.
     */
    public static void reportClickTextOnly(final NewsItem item, final String base64Info) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.putData("data", new ReportData[]{ActionData.newsInfoClick(item, base64Info)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Posts its own task, so it returns at once from any thread. upPack is written as given, with
     * no null check.
     */
    public static void sendShowTyped(final String upPack, final NewsItem item, final ONewsScenario scenario, final String traceid, final ExtraData pack) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.put("upack", upPack);
                dataSender.putData("data", new ReportData[]{ActionData.newsWithTrace(item, scenario, pack, traceid)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Same as reportShowFull, but under the sub scenario and with pushInfo as the last
     * newsWithTags value.
     */
    public static void reportClickFull(final NewsItem item, final ONewsScenario scenario, final String traceid, final String upPack, final String traceid2, final String pushInfo) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                ExtraData pack = ExtraData.parse(traceid);
                dataSender.put("upack", upPack);
                dataSender.putData("data", new ReportData[]{ActionData.newsWithTags(item, scenario.subScenario(), pack, traceid2, pushInfo)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Sends newsWithTags with no extra data under the given scenario. The upack comes from the
     * base scenario's stored info.
     */
    public static void reportDownloadExtra(final NewsItem item, final ONewsScenario scenario, final String traceid, final String pushInfo) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.put("upack", NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack());
                dataSender.putData("data", new ReportData[]{ActionData.newsWithTags(item, scenario, null, traceid, pushInfo)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * The two raw lists and pushInfo are passed unchanged to ActionData.newsWithLists. The upack
     * comes from the base scenario.
     */
    public static void reportShowLists(final NewsItem item, final ONewsScenario scenario, final List clui, final List cluiarray, final String pushInfo) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.put("upack", NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack());
                dataSender.putData("data", new ReportData[]{ActionData.newsWithLists(item, scenario, null, clui, cluiarray, pushInfo)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * No upack is set; only the newsDirectShow event is sent.
     */
    public static void reportShowDirect(final NewsItem item) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.putData("data", new ReportData[]{ActionData.newsDirectShow(item)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Click counterpart of reportShowDirect, also sent without an upack.
     */
    public static void reportClickDirect(final NewsItem item) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                dataSender.putData("data", new ReportData[]{ActionData.newsDirectClick(item)});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /**
     * Builds and sends one event of the given kind on the report thread. The upack is the one
     * given, else the stored one of the base scenario (none without a scenario). values holds
     * name/value pairs added to the event; null values are left out.
     */
    private static void sendAction(final String act, final NewsItem item, final ONewsScenario scenario,
                                   final String upack, final Object... values) {
        // All the work, including the storage lookup, runs inside the posted task, so the caller
        // never blocks on storage.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ReportSender dataSender = new ReportSender(ReportConfig.getDefault());
                // upack is a final parameter, so the fallback below needs a local variable to
                // replace it.
                String upPack = upack;
                // The stored upack is looked up only when none was given and a scenario exists.
                // Push events pass null for both, so they go out without an upack key.
                if (upPack == null && scenario != null) {
                    upPack = NewsStorage.getInstance().getScenarioInfo(ONewsScenario.baseOf(scenario)).getUpack();
                }
                if (upPack != null) {
                    dataSender.put("upack", upPack);
                }
                ReportData data = ActionData.newsAction(act, item, scenario);
                // Values are read as name/value pairs, and a trailing value without a partner is
                // dropped. Example: ("time", 12, "from") puts time=12 and ignores "from". Names go
                // through String.valueOf, so a name that is not a string is sent as its string
                // form.
                for (int i = 0; i + 1 < values.length; i += 2) {
                    data.put(String.valueOf(values[i]), values[i + 1]);
                }
                dataSender.putData("data", new ReportData[]{data});
                dataSender.send(NewsSdk.INSTAMCE.getContext());
            }
        });
    }

    /** Seconds an article page was read. */
    public static void reportReadTime(NewsItem item, ONewsScenario scenario, int seconds) {
        // seconds is boxed to an Integer and sent under "time". With no upack given, the base
        // scenario's stored upack is used.
        sendAction("readtime", item, scenario, null, "time", seconds);
    }

    /** Read time of a page opened from a publisher's list (source 56), with the item it came from. */
    public static void reportRollbackReadTime(NewsItem item, ONewsScenario scenario, int seconds, String relatedContentId) {
        // No upack is passed, so sendAction falls back to the base scenario's stored value.
        sendAction("readtime", item, scenario, null, "time", seconds, "from", "publisher", "relatedid", relatedContentId);
    }

    /** Read time of a related article, under the upack of the article it was related to. */
    public static void reportRelatedReadTime(NewsItem item, ONewsScenario scenario, int seconds, String relatedContentId, String relatedUpack) {
        // relatedUpack takes priority over the stored upack. If it is null, sendAction falls back
        // to the base scenario's upack.
        sendAction("readtime", item, scenario, relatedUpack, "time", seconds, "from", "related", "relatedid", relatedContentId);
    }

    /** Read time of an article opened from a push, with the label of the push clicked. */
    public static void reportPushReadTime(NewsItem item, int seconds, String clickLabel) {
        // No scenario is given, so no upack is written for this event.
        sendAction("readtime", item, null, null, "time", seconds, "from", "push", "label", clickLabel);
    }

    /** The reader asked for the rest of the article. */
    public static void reportReadMore(NewsItem item, ONewsScenario scenario) {
        // Adds no extra pairs; only the event built by ActionData.newsAction is sent.
        sendAction("readmore", item, scenario, null);
    }

    /**
     * Related read-more event. Unlike reportRelatedReadTime, no related upack is passed, so the
     * base scenario's stored upack is used.
     */
    public static void reportRelatedReadMore(NewsItem item, ONewsScenario scenario, String relatedContentId) {
        sendAction("readmore", item, scenario, null, "from", "related", "relatedid", relatedContentId);
    }

    /** Seconds of a video played so far. */
    public static void reportPlayTime(NewsItem item, ONewsScenario scenario, int seconds) {
        // playtime counterpart of reportReadTime.
        sendAction("playtime", item, scenario, null, "time", seconds);
    }

    /**
     * Related play time. relatedUpack, when non-null, replaces the stored upack.
     */
    public static void reportRelatedPlayTime(NewsItem item, ONewsScenario scenario, int seconds, String relatedContentId, String relatedUpack) {
        sendAction("playtime", item, scenario, relatedUpack, "time", seconds, "from", "related", "relatedid", relatedContentId);
    }

    /**
     * Publisher play time, built like reportRollbackReadTime but with the "playtime" action.
     */
    public static void reportSelfMediaPlayTime(NewsItem item, ONewsScenario scenario, int seconds, String relatedContentId) {
        sendAction("playtime", item, scenario, null, "time", seconds, "from", "publisher", "relatedid", relatedContentId);
    }

    /**
     * Push play time. With no scenario, no upack is written, and reportSource is sent under
     * "label".
     */
    public static void reportPushPlayTime(NewsItem item, int seconds, String reportSource) {
        sendAction("playtime", item, null, null, "time", seconds, "from", "push", "label", reportSource);
    }

    /** A video page was opened from a push. */
    public static void reportPushOpen(String reportSource, NewsItem item) {
        // With no scenario and no upack, only the label pair is added.
        sendAction("pushopen", item, null, null, "label", reportSource);
    }

    /** A comment action (action, value) on an article. */
    public static void reportComment(NewsItem item, ONewsScenario scenario, String action, String value) {
        // action and value become pairs on the "comment" event, and the upack comes from the base
        // scenario.
        sendAction("comment", item, scenario, null, "action", action, "value", value);
    }

    /** A comment action on an article opened from a publisher's list (source 56), with its keys. */
    public static void reportListComment(NewsItem item, ONewsScenario scenario, String primaryKey, String secondaryKey, String action, String value) {
        // secondaryKey goes into the event as "relatedupack", while the upack key keeps the base
        // scenario's stored value.
        sendAction("comment", item, scenario, null, "action", action, "value", value, "from", "publisher",
                "relatedid", primaryKey, "relatedupack", secondaryKey);
    }

    /** A comment action on a related article: the related id and its upack. */
    public static void reportKeyedComment(NewsItem item, ONewsScenario scenario, String primaryKey, String secondaryKey, String action, String value) {
        // secondaryKey becomes the upack itself and replaces the stored one when non-null.
        // primaryKey is sent as "relatedid".
        sendAction("comment", item, scenario, secondaryKey, "action", action, "value", value, "from", "related",
                "relatedid", primaryKey);
    }

    /**
     * Push comment with no scenario, so no upack is written. pushData is sent as "label".
     */
    public static void reportPushComment(NewsItem item, String pushData, String action, String value) {
        sendAction("comment", item, null, null, "action", action, "value", value, "from", "push", "label", pushData);
    }

    /** An up vote given or taken back (PraiseAction code) on the article. */
    public static void reportShowPosition(ONewsScenario scenario, NewsItem item, int code, int pos) {
        // code and pos are boxed and sent as pairs on an "up" event.
        sendAction("up", item, scenario, null, "code", code, "pos", pos);
    }

    /** A down vote given or taken back (PraiseAction code) on the article. */
    public static void reportClickPosition(ONewsScenario scenario, NewsItem item, int code, int pos) {
        // Same shape as reportShowPosition, but with the "down" action.
        sendAction("down", item, scenario, null, "code", code, "pos", pos);
    }

    /** A list or pager was shown up to a value: the furthest position, or the seconds it was shown. */
    public static void reportShowAt(ONewsScenario scenario, NewsItem item, int value) {
        // value is boxed and sent under "value".
        sendAction("showat", item, scenario, null, "value", value);
    }

    /** The followed tab's list was shown. */
    public static void reportAlgorithmListShow(ONewsScenario scenario, NewsItem item) {
        // A listshow event with no extra pairs.
        sendAction("listshow", item, scenario, null);
    }

    /** Items of the followed tab's list seen while it was shown. */
    public static void reportDuringAndShow(ONewsScenario scenario, NewsItem item, int count) {
        // Same "listshow" action as reportAlgorithmListShow, with the count added.
        sendAction("listshow", item, scenario, null, "count", count);
    }
}
