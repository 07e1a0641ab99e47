package com.cmcm.onews.ui.debug;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/**
 * The debug tools' detail result of one content id (what the content-id popup opens), against
 * the local news server.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugDetailScreensTest {
    private Application app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NewsSdk.INSTAMCE.setContext(app);
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String waitForText(TextView view, String part) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getText().toString().contains(part)) {
                return view.getText().toString();
            }
            Thread.sleep(10);
        }
        fail("no \"" + part + "\" in: " + view.getText());
        return null;
    }

    @Test
    public void detailResultShowsWhatTheServerHasForTheContentId() throws Exception {
        NewsDebugDetailResultActivity.start(app, "n003", ONewsScenario.createDefault());
        Intent started = shadowOf(app).getNextStartedActivity();
        NewsDebugDetailResultActivity activity = Robolectric.buildActivity(NewsDebugDetailResultActivity.class, started).setup().get();
        TextView result = (TextView) activity.findViewById(R.id.debug_detail_result);
        String text = waitForText(result, "title: How much fibre do you really need each day");
        assertTrue(text, text.contains("\"contentid\": \"n003\""));

        Intent unknown = new Intent(app, NewsDebugDetailResultActivity.class).putExtra(":content_id", "no-such-id");
        activity = Robolectric.buildActivity(NewsDebugDetailResultActivity.class, unknown).setup().get();
        waitForText((TextView) activity.findViewById(R.id.debug_detail_result), "no news with this content id");
    }
}
