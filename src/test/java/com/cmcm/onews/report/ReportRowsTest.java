package com.cmcm.onews.report;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.item.ActionData;
import com.cmcm.onews.report.item.ExtraData;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.util.StatsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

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

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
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

    /** The fields of the first row of the table that holds the field with the value. */
    private static Map<String, String> awaitRow(String table, String field, String value) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (ReportApi.Row row : ReportApi.rows(table)) {
                if (value.equals(row.fields.get(field))) {
                    return row.fields;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + table + " row with " + field + "=" + value + " in " + ReportApi.rows(null));
    }

    @Test
    public void launchAndClickReportsReachTheReportServerWithTheirFields() throws Exception {
        // the splash screen's launch and active reports, for a start from the shortcut (source 6)
        new LaunchReport().setSource(6).report();
        new ActiveReport().setSource(6).report();
        // a click on the lock-screen guide, sent from a background task
        LockDialogReport.reportLockDialog((byte) 2, (byte) 1);

        assertEquals("6", awaitRow("newsrepublicus_launch", "source", "6").get("source"));
        Map<String, String> active = awaitRow("newsrepublicus_active", "source", "6");
        assertEquals(active.get("ram"), active.get("ram1"));
        assertEquals("1", awaitRow("newsrepublicus_lockdialog", "source", "2").get("click"));
    }

    @Test
    public void newsClickReportCarriesUpackItemAndScenario() throws Exception {
        NewsItem item = new NewsItem();
        item.setContentId("click-report-1");
        ONewsScenario scenario = ONewsScenario.getHomeScenario();
        // what NewsReporter's click batch sends for a clicked card
        ReportSender sender = new ReportSender(ReportConfig.getDefault());
        sender.put("upack", "up-7");
        sender.putData("data", new ReportData[]{ActionData.newsClick(ExtraData.parse("xp-1"), item, scenario)});
        sender.sendClicks(app, scenario, Arrays.asList("click-report-1"));

        Map<String, String> row = awaitRow("news_click", "contentid", "click-report-1");
        assertEquals("up-7", row.get("upack"));
        assertEquals("xp-1", row.get("xpack"));
        assertEquals(scenario.getKey(), row.get("scenario"));
        assertEquals("click", row.get("act"));
    }

    @Test
    public void flushSendsDistinctReadCountsAndReadTimeOnce() throws Exception {
        ReadRecordManager records = ReadRecordManager.getInstance();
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

        // nothing new was recorded, so a second flush sends no further rows
        int before = ReportApi.rows("newsrepublicus_readnum").size() + ReportApi.rows("newsrepublicus_readtime").size();
        StatsManager.getInstance().flush();
        Thread.sleep(300);
        assertEquals(before, ReportApi.rows("newsrepublicus_readnum").size() + ReportApi.rows("newsrepublicus_readtime").size());
    }
}
