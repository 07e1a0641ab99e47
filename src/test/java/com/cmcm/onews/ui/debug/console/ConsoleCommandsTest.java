/*
 * Opens the console activity and types commands into its input, reading the answers from its
 * output view. setUp gives NewsSdk the application and starts it in normal mode before the test.
 * Each answer is awaited with waitForOutput. The same console is also reached directly through
 * ConsoleRegistry's main key, to check its log switch and message buffer against what the screen
 * shows.
 */
package com.cmcm.onews.ui.debug.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcm.onews.sdk.NewsSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import news.aggregator.food.R;

/**
 * The debug console as the debug screen opens it (its "into_main_console" entry): commands typed
 * on the console screen and their answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleCommandsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NewsSdk.INSTAMCE.setContext(app).startInNormalMode(app);
    }

    /**
     * Idles the main looper every 10 ms for up to five seconds. It returns the whole output text,
     * not just the match, so callers can search the rest of it. The return after fail is never
     * reached, since fail throws.
     */
    private static String waitForOutput(TextView output, String part) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (output.getText().toString().contains(part)) {
                return output.getText().toString();
            }
            Thread.sleep(10);
        }
        fail("no \"" + part + "\" in: " + output.getText());
        return null;
    }

    @Test
    public void commandsTypedOnTheConsoleScreenAreAnswered() throws Exception {
        Intent intent = new Intent(app, ConsoleActivity.class).putExtra(":key_sonsole", NewsSdk.INSTAMCE.hashCode());
        ConsoleActivity activity = Robolectric.buildActivity(ConsoleActivity.class, intent).setup().get();
        // One idle lets anything posted while the activity started run before typing begins.
        shadowOf(Looper.getMainLooper()).idle();
        TextView output = (TextView) activity.findViewById(R.id.console_output);
        EditText input = (EditText) activity.findViewById(R.id.console_input);

        input.setText("pid");
        activity.findViewById(R.id.console_send).performClick();
        // Each command is echoed as "> " plus the command and a newline, and then its answer
        // follows; for pid that answer is this process's id.
        waitForOutput(output, "> pid\n" + Process.myPid() + "\n");

        input.setText("volley");
        activity.findViewById(R.id.console_send).performClick();
        // The volley answer is only checked to end a line with "MB".
        waitForOutput(output, "MB\n");

        input.setText("help");
        activity.findViewById(R.id.console_send).performClick();
        String help = waitForOutput(output, "HELP----------------|");
        // The help text lists each command as ". name : "; each of the five names must appear.
        for (String name : new String[]{"pid", "volley", "cl", "help", "log"}) {
            assertTrue(name, help.contains(". " + name + " : "));
        }

        ConsoleManager console = ConsoleRegistry.getInstance().getConsole(ConsoleRegistry.getMainKey());
        // Log names are matched without regard to case: typing "LIST" turns on "list", and asking
        // for "List" reads it back as on.
        assertFalse(console.isLogEnabled("list"));
        input.setText("log LIST");
        activity.findViewById(R.id.console_send).performClick();
        waitForOutput(output, "set log list\tto\ttrue");
        assertTrue(console.isLogEnabled("List"));

        // A message logged straight to the console reaches the output and is the only entry of its
        // buffer at this point; the typed commands added none.
        ConsoleManager.logTo(console, "feed loaded", ConsoleMessage.LEVEL_INFO);
        waitForOutput(output, ": feed loaded\n");
        assertEquals(1, console.getBuffer().size());
        input.setText("cl");
        activity.findViewById(R.id.console_send).performClick();
        // The clear command's answer is awaited; after it, the earlier pid exchange is gone from
        // the output and the buffer is empty.
        waitForOutput(output, "已清空");
        assertFalse(output.getText().toString().contains("pid"));
        assertEquals(0, console.getBuffer().size());
    }
}
