/*
 * Takes the first item of the server's detail answer for "v001" and opens its editor-made channel
 * page through NewsOpenCmsActivity.start, as the app's opener does, then builds the started
 * activity. It checks the page's title and channel id and waits until storage holds news for the
 * page's scenario. It then checks that every stored item's id starts with "v" and clicks follow
 * twice to see the subscription switch on and then off. DetailFixture supplies the app and the
 * feed and is stopped after each test.
 */
package com.cmcm.onews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.storage.NewsStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;

/** The page of an editor-made channel, opened for an item of the channel as the app's opener does. */
@RunWith(RobolectricTestRunner.class)
public class OpenCmsPageTest {
    private DetailFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new DetailFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void theChannelPageShowsTheChannelItsNewsAndFollows() throws Exception {
        NewsItem item = NewsServer.detail(Collections.singletonList("v001")).getNewsList().get(0);
        // true means a page was asked for, which the next line takes from the started-activity
        // queue.
        assertTrue(NewsOpenCmsActivity.start(fixture.app, item, fixture.feed, 0));
        Intent intent = shadowOf(fixture.app).getNextStartedActivity();
        final NewsOpenCmsActivity page = Robolectric.buildActivity(NewsOpenCmsActivity.class, intent).setup().get();

        assertEquals("Kitchen Video", ((TextView) page.findViewById(R.id.onews_cms_title)).getText().toString());
        final ONewsScenario list = page.getScenario();
        assertEquals("video", list.getChannelId());
        // News arrive asynchronously, so the test polls the stored count for the page's scenario
        // rather than reading it at once.
        DetailFixture.waitFor("the channel's news", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NewsStorage.getInstance().countNews(list) > 0;
            }
        });
        for (NewsItem shown : NewsStorage.getInstance().queryNews(list, 20, Integer.MAX_VALUE)) {
            // The content id doubles as the message, so a failure names the item from another
            // channel.
            assertTrue(shown.getContentId(), shown.getContentId().startsWith("v"));
        }

        // Only the channel id is set; the subscription checks below find the channel by it.
        ONewsChannel channel = new ONewsChannel();
        channel.setChannelId("video");
        page.findViewById(R.id.onews_cms_follow).performClick();
        assertTrue(ONewsChannel.isSubscribed(channel));
        assertEquals("Following", ((TextView) page.findViewById(R.id.onews_cms_follow)).getText().toString());
        // A second click reverses the first.
        page.findViewById(R.id.onews_cms_follow).performClick();
        assertFalse(ONewsChannel.isSubscribed(channel));
    }
}
