/*
 * Runs the debug detail screens under Robolectric. In NewsDebugDetailStyleActivity the radio
 * buttons change the FontSize of the NewsDetailStyleFragment, and with it the size of the body
 * text. NewsDebugDetailResultActivity loads one content id from a LocalServer and prints the
 * result. Each test gets its own server, and its base URL is stored under "ruquest_host_key"
 * before any screen starts. Results arrive asynchronously, so waitForText polls while idling the
 * main looper.
 */
package com.cmcm.onews.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cmcm.onews.fragment.NewsDetailStyleFragment;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.FontSize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/**
 * The debug tools' detail screens: the detail style preview and the detail result of one content
 * id (what the content-id popup opens), the latter against the local news server.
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

    /**
     * Converts the pixel text size of the body to sp by dividing by the pixels of 1 sp; where 1 sp
     * is 2 px, a 32 px size gives 16.
     */
    private static float bodySp(NewsDebugDetailStyleActivity activity) {
        TextView body = (TextView) activity.findViewById(R.id.style_body);
        return body.getTextSize() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                activity.getResources().getDisplayMetrics());
    }

    @Test
    public void stylePreviewFollowsTheChosenStyle() {
        NewsDebugDetailStyleActivity activity = Robolectric.buildActivity(NewsDebugDetailStyleActivity.class).setup().get();
        // Idling runs work the activity posted during setup before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.al).getVisibility());
        assertEquals("normal", ((TextView) activity.findViewById(R.id.style_name)).getText().toString());
        // The normal style scales the 16 sp base by its ratio.
        assertEquals(16f * FontSize.normal.getRatio(), bodySp(activity), 0.05f);

        ((RadioButton) activity.findViewById(R.id.ey)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        NewsDetailStyleFragment shown = (NewsDetailStyleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.X);
        assertEquals(FontSize.xlarge, shown.getFontSize());
        assertEquals(16f * FontSize.xlarge.getRatio(), bodySp(activity), 0.05f);

        ((RadioButton) activity.findViewById(R.id.ex)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("small", ((TextView) activity.findViewById(R.id.style_name)).getText().toString());
        // The small style shows the 16 sp base without scaling.
        assertEquals(16f, bodySp(activity), 0.05f);

        // A click on this view finishes the activity.
        activity.findViewById(R.id.es).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Polls every 10 ms for up to 5 seconds and returns the whole text once it contains part; fail
     * throws, so the return after it is never reached, but Java still requires one.
     */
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
        // start launches an intent from the application; Robolectric records it, and the activity
        // is built from that same intent so its extras reach the screen.
        NewsDebugDetailResultActivity.start(app, "n003", ONewsScenario.createDefault());
        Intent started = shadowOf(app).getNextStartedActivity();
        NewsDebugDetailResultActivity activity = Robolectric.buildActivity(NewsDebugDetailResultActivity.class, started).setup().get();
        TextView result = (TextView) activity.findViewById(R.id.debug_detail_result);
        String text = waitForText(result, "title: How much fibre do you really need each day");
        assertTrue(text, text.contains("\"contentid\": \"n003\""));

        // An intent built by hand with the ":content_id" extra and an id the server lacks; no
        // scenario extra is added.
        Intent unknown = new Intent(app, NewsDebugDetailResultActivity.class).putExtra(":content_id", "no-such-id");
        activity = Robolectric.buildActivity(NewsDebugDetailResultActivity.class, unknown).setup().get();
        waitForText((TextView) activity.findViewById(R.id.debug_detail_result), "no news with this content id");
    }
}
