package com.cmcm.onews.report;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.util.StatsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import localserver.LocalServer;
import localserver.ReportApi;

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
        records.resumeRecord(3);
        records.pauseRecord(4);
        StatsManager.getInstance().flush();

        Map<String, String> readNum = awaitRow("newsrepublicus_readnum", "view", "2");
        assertEquals("1", readNum.get("readnum"));
        Map<String, String> readTime = awaitRow("newsrepublicus_readtime", "readtime", "15");
        assertEquals("4", readTime.get("quiztime"));

        // nothing new was recorded, so a second flush sends these counts no more
        StatsManager.getInstance().flush();
        Thread.sleep(300);
        assertEquals(1, newRows("newsrepublicus_readnum", "view", "2"));
        assertEquals(1, newRows("newsrepublicus_readtime", "readtime", "15"));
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
