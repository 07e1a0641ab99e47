package com.cmcm.onews.model.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.NewsSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * onews:// links as the debug screen's "opennews_uri" entry opens them: the news of the link
 * opens on the detail page with what the link says about it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnewsUriHandlerTest {
    private Activity activity;

    @Before
    public void setUp() {
        NewsSdk.INSTAMCE.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aNewsLinkOpensItsNews() {
        assertTrue(OnewsUriHandler.handleUrl("onews://open/news/n005?action=3"
                + "&originalurl=http%3A%2F%2Fsource.example%2Fn005&opencms_id=chef-1&opencms_name=Chef", activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(59, intent.getIntExtra(":from", 0));
        NewsItem news = NewsItem.fromContentValues((ContentValues) intent.getParcelableExtra(":news"));
        assertEquals("n005", news.getContentId());
        assertEquals("3", news.getAction());
        assertEquals("http://source.example/n005", news.getOriginalUrl());
        assertEquals("chef-1", news.getChannelInfo().getId());
        assertEquals("Chef", news.getChannelInfo().getName());
    }

    @Test
    public void theLinkRules() {
        // the contentid parameter wins over the last path segment
        NewsItem item = UriParser.parseNewsItem(Uri.parse("onews://open/news/from-path?contentid=from-query"), "from-path");
        assertEquals("from-query", item.getContentId());
        assertNull(item.getChannelInfo());
        // no id, or the text "null", opens nothing
        assertNull(UriParser.parseNewsItem(Uri.parse("onews://open/news/NULL"), "NULL"));
        assertFalse(OnewsUriHandler.handleUrl("onews://open/news/null", activity));
        // only news links are handled
        assertFalse(OnewsUriHandler.handleUrl("onews://open/other/n001", activity));
        assertFalse(OnewsUriHandler.handleUrl("", activity));
        // a link with no path opens nothing
        assertFalse(OnewsUriHandler.handleUrl("onews:n001", activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(OnewsUriHandler.isOnewsUri("ONEWS://open/news/n001"));
        assertFalse(OnewsUriHandler.isOnewsUri("https://news.example/news/n001"));
    }
}
