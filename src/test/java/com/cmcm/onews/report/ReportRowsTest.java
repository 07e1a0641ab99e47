package com.cmcm.onews.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.cmcm.onews.fragment.NewsLocalListFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.FeedTestEnv;
import com.cmcm.onews.ui.FoodActivity;
import com.cmcm.onews.ui.NewsListAdapter;
import com.cmcm.onews.ui.NewsOnePageDetailActivity;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.util.StatsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import localserver.ReportApi;
import news.aggregator.food.R;

/**
 * Reports as the app sends them, through the SDK's report client to the local server's report
 * endpoints, which keep each row with its table and fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportRowsTest {
    private LocalServer server;
    private Application app;
    /** The rows the report server kept before this test: other tests' reports. */
    private Set<ReportApi.Row> earlier;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        earlier = new HashSet<ReportApi.Row>(ReportApi.rows(null));
        app = RuntimeEnvironment.getApplication();
        // the report host is a placeholder host, which the debug request host points here
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
        NewsSdk.INSTAMCE.setContext(app);
        NewsSdk.INSTAMCE.startInNormalMode(app);
    }

    @After
    public void tearDown() {
        server.stop();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    /**
     * The fields of the first row of the table, kept since this test began, that holds each field
     * with its value (given as field, value, field, value...).
     */
    private Map<String, String> awaitRow(String table, String... fieldsAndValues) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (ReportApi.Row row : ReportApi.rows(table)) {
                boolean match = !earlier.contains(row);
                for (int f = 0; match && f < fieldsAndValues.length; f += 2) {
                    match = fieldsAndValues[f + 1].equals(row.fields.get(fieldsAndValues[f]));
                }
                if (match) {
                    return row.fields;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + table + " row with " + java.util.Arrays.toString(fieldsAndValues)
                + " in " + ReportApi.rows(null));
    }

    @Test
    public void clickAndReadTimeOfAnArticleReachTheNewsReportServer() throws Exception {
        NewsItem item = new NewsItem();
        item.setContentId("click-report-1");
        ONewsScenario scenario = ONewsScenario.getHomeScenario();
        // a list click as the lock-screen page reports it, and the detail page's read time
        NewsReporter.reportClickSingle("up-7", item);
        NewsReporter.reportReadTime(item, scenario, 42);

        Map<String, String> click = awaitRow("news_action", "contentid", "click-report-1");
        assertEquals("up-7", click.get("upack"));
        assertEquals("click", click.get("act"));
        assertEquals(ONewsScenario.defaultScenario().getKey(), click.get("scenario"));
        Map<String, String> readTime = awaitRow("news_action", "time", "42");
        assertEquals("readtime", readTime.get("act"));
        assertEquals("click-report-1", readTime.get("contentid"));
        assertEquals(scenario.getKey(), readTime.get("scenario"));
    }

    @Test
    public void flushSendsDistinctReadCountsAndReadTimeOnce() throws Exception {
        ReadRecordManager records = ReadRecordManager.getInstance();
        // sends what other screens recorded before, so the rows below hold only these records
        StatsManager.getInstance().flush();
        records.markShown("a");
        records.markShown("b");
        records.markShown("a");
        records.markClicked("a");
        records.markRead("a");
        records.addReadTime(12);
        // a paused page's seconds, already counted as read time; a quiz page's count as quiz time too
        records.resumeRecord(3);
        records.pauseRecord(4);
        StatsManager.getInstance().flush();

        Map<String, String> readNum = awaitRow("newsrepublicus_readnum", "view", "2");
        assertEquals("1", readNum.get("readnum"));
        Map<String, String> readTime = awaitRow("newsrepublicus_readtime", "readtime", "12");
        assertEquals("4", readTime.get("quiztime"));

        // nothing new was recorded, so a second flush sends these counts no more
        StatsManager.getInstance().flush();
        Thread.sleep(300);
        assertEquals(1, newRows("newsrepublicus_readnum", "view", "2"));
        assertEquals(1, newRows("newsrepublicus_readtime", "readtime", "12"));
    }

    @Test
    public void eachStretchOfReadingIsCountedOnce() throws Exception {
        FeedTestEnv env = new FeedTestEnv();
        env.setUp();
        try {
            StatsManager.getInstance().flush();
            ActivityController<FoodActivity> home = env.open(FoodActivity.class, null);
            final NewsLocalListFragment feed = FeedTestEnv.page(home.get(), NewsLocalListFragment.class,
                    ONewsScenario.CATEGORY_HOT);
            FeedTestEnv.waitFor("the feed", new Callable<Boolean>() {
                public Boolean call() {
                    return FeedTestEnv.shownNews(feed).size() >= 10;
                }
            });
            // 10 s on the feed, then a tap on an article: the home screen pauses, the article is read for 19 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.recycler_view);
            NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
            int position = 0;
            while (adapter.getCard(position).getNews() == null
                    || !"n030".equals(adapter.getCard(position).getNews().getContentId())) {
                position++;
            }
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent tap = shadowOf(app).getNextStartedActivity();
            home.pause();
            ActivityController<NewsOnePageDetailActivity> article =
                    Robolectric.buildActivity(NewsOnePageDetailActivity.class, tap).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
            article.pause().stop().destroy();
            awaitRow("newsrepublicus_readtime", "readtime", "19");

            // back on the home screen for 5 s: only those 5 s are counted at its next pause
            home.resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            home.pause();
            awaitRow("newsrepublicus_readtime", "readtime", "5");
        } finally {
            env.tearDown();
        }
    }

    /** How many rows of the table, kept since this test began, hold the field with its value. */
    private int newRows(String table, String field, String value) {
        int count = 0;
        for (ReportApi.Row row : ReportApi.rows(table)) {
            if (!earlier.contains(row) && value.equals(row.fields.get(field))) {
                count++;
            }
        }
        return count;
    }
}
