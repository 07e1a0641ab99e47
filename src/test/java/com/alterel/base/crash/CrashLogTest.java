/*
 * Runs the crash logger end to end under Robolectric. An uncaught exception on a worker thread,
 * and errors passed to MyCrashHandler.throwOne, are each expected to leave one log file in the
 * folder that setUp gives CrashHandlerSDK. LogActivity is expected to list those files, show a
 * file's text when its row is clicked, and hide it on back. CrashHandlerSDK.INSTANCE is one shared
 * object, so setUp sets it again before every test.
 */
package com.alterel.base.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    /**
     * TemporaryFolder makes a new root before each test and deletes it afterwards, so log files
     * from one test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File dir;

    /** MainEntry installed the handler at the start; its settings are read at each log. */
    @Before
    public void setUp() {
        // The test never creates this directory itself, so the first log written depends on the
        // logger creating it.
        dir = new File(folder.getRoot(), "crash");
        // The path needs its trailing slash. Each file name is expected to start with
        // "news_crash_", and each log is expected to contain "key: crash-key". The second test
        // sets the channel id to null, which is why it is set again here.
        CrashHandlerSDK.INSTANCE.setFileSavePath(dir.getPath() + "/").setLogFileName("news_crash")
                .setChannelIdString("200001").setCrashId("crash-key");
    }

    @Test
    public void aCrashIsLoggedAndLogActivityShowsIt() throws Exception {
        // The exception is thrown on its own named thread, so it reaches the uncaught handler
        // instead of failing the test thread. Its name is expected in the log as "thread:
        // feed-worker".
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("feed parse failed");
            }
        }, "feed-worker");
        worker.start();
        // join returns only after the thread has ended, and the uncaught handler runs before that,
        // so the log exists before the activity reads the folder.
        worker.join();

        ActivityController<LogActivity> controller = Robolectric.buildActivity(LogActivity.class).setup();
        LogActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.nodata).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.loglist);
        // Idling the main looper runs posted work, so the adapter's rows are in place before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row).getText().toString().startsWith("news_crash_"));

        // A click shows the file's text. An uncaught crash starts with "crash at ", and an error
        // passed to throwOne starts with "caught at ".
        row.performClick();
        TextView text = (TextView) activity.findViewById(R.id.log_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        String log = text.getText().toString();
        assertTrue(log, log.startsWith("crash at "));
        assertTrue(log.contains("key: crash-key"));
        assertTrue(log.contains("thread: feed-worker"));
        assertTrue(log.contains("IllegalStateException: feed parse failed"));

        // back hides the text first, then closes
        activity.onBackPressed();
        assertEquals(View.GONE, text.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void caughtErrorsAreLoggedWithoutCrashingAndNewestComesFirst() throws Exception {
        // an unset channel id is written as such instead of failing the log
        CrashHandlerSDK.INSTANCE.setChannelIdString(null);
        MyCrashHandler handler = MyCrashHandler.getInstance();
        assertEquals(0, handler.getTempLogs().length);
        // With false, throwOne logs the error and returns. With true (below), it logs the error
        // and then throws it.
        handler.throwOne(new NullPointerException("first"), false);
        // The pause gives the two logs different times, so the newest-first order checked below is
        // defined.
        Thread.sleep(5);
        handler.throwOne(new NullPointerException("second"), false);
        // A file not written by the logger; the count of 2 shows that getTempLogs returns only the
        // logger's files.
        new File(dir, "other.txt").createNewFile();

        File[] logs = handler.getTempLogs();
        assertEquals(2, logs.length);
        String newest = LogListAdapter.read(logs[0]);
        assertTrue(newest.startsWith("caught at "));
        assertTrue(newest.contains("NullPointerException: second"));
        assertTrue(newest.contains("channel: unset"));

        try {
            handler.throwOne(new IllegalArgumentException("bad"), true);
            // This AssertionError is not caught by the IllegalArgumentException handler, so it
            // fails the test if throwOne did not throw.
            throw new AssertionError("not thrown on");
        } catch (IllegalArgumentException expected) {
            // A third log inside the catch shows the error was written before it was thrown.
            assertEquals(3, handler.getTempLogs().length);
        }
    }

    @Test
    public void withoutLogsTheEmptyNoteShows() {
        // The folder is new and nothing was logged, so the empty note is expected to be visible.
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata).getVisibility());
    }
}
