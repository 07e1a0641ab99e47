/*
 * Robolectric tests of the rules beneath the detail activity's features: how it reads its :news
 * extra, which failure view it shows, how its web view client routes links, and how
 * RectClickRelativeLayout limits clicks. Each test gets a new DetailFixture, which supplies the
 * local server, the feed items and the intent a feed tap produces. pageIntent hands that intent
 * out so tests can change its extras first. Some tests build the activity directly and advance the
 * main looper by hand instead of polling.
 */
package com.cmcm.onews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.wave.RectClickRelativeLayout;
import com.cmcm.onews.ui.webView.DetailWebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The rules the detail page's jobs rest on: its extras, its failure views, its links and widgets. */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest {
    private DetailFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new DetailFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Each call runs a new tap through the SDK, so every page gets its own intent to change.
     */
    private Intent pageIntent(NewsItem item) {
        return fixture.tapIntent(item);
    }

    @Test
    public void theNewsExtraOfEveryWriterIsReadAndAPageWithoutNewsCloses() {
        NewsItem item = fixture.feedItem("n003");
        // the launcher, the app's intent factory and the debug screen each write ":news" their way
        ContentValues[] written = {item.toParcelable(), item.toExtra(), item.toBundle()};
        // Each form replaces the tap intent's own :news, and the page must read the same id and
        // title from all three.
        for (ContentValues values : written) {
            Intent intent = pageIntent(item).putExtra(":news", values);
            NewsOnePageDetailActivity page = Robolectric.buildActivity(NewsOnePageDetailActivity.class, intent)
                    .setup().get();
            assertEquals("n003", page.newsItem.getContentId());
            assertEquals(item.getTitle(), page.newsItem.getTitle());
        }

        Intent noNews = pageIntent(item);
        noNews.removeExtra(":news");
        // Without :news the page must already be finishing after create, so none of the later
        // lifecycle steps are run.
        assertTrue(Robolectric.buildActivity(NewsOnePageDetailActivity.class, noNews).create().get()
                .isFinishing());
    }

    @Test
    public void anUnknownContentIdShowsTheIdErrorView() throws Exception {
        NewsItem item = fixture.feedItem("n003");
        // Only the id of a real feed item is changed, so every other field stays valid and the
        // unknown id alone must bring up the error view.
        item.setContentId("n999");
        final NewsOnePageDetailActivity page = fixture.openFromFeed(item).get();

        DetailFixture.waitFor("the wrong-id view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NewsIdErrorView error = DetailFixture.find(page, NewsIdErrorView.class);
                return error != null && error.getVisibility() == View.VISIBLE;
            }
        });
        // View W inside eu must stay GONE, and no no-network view may be created for this failure.
        assertEquals(View.GONE, page.findViewById(R.id.eu).findViewById(R.id.W).getVisibility());
        assertNull(DetailFixture.find(page, NewsOneNoNetView.class));
    }

    @Test
    public void aRetryWhileStillOfflineSpinsThenShowsTheMessageAgain() {
        fixture.offline();
        NewsOnePageDetailActivity page = fixture.openFromFeed(fixture.feedItem("n004")).get();
        NewsOneNoNetView noNet = DetailFixture.find(page, NewsOneNoNetView.class);
        View message = noNet.findViewById(R.id.onews_no_net_content);
        View spinner = noNet.findViewById(R.id.onews_no_net_loading_layout);

        // A retry while offline first shows the spinner and hides the message. After 600
        // milliseconds of looper time the message is back, the spinner is INVISIBLE rather than
        // GONE, and W is still hidden.
        noNet.getRootLayout().performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, message.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.W).getVisibility());
    }

    @Test
    public void linksOfAnArticleOpenAPageOfTheirOwnAndOtherSchemesLeave() {
        NewsOnePageDetailActivity page = Robolectric.buildActivity(NewsOnePageDetailActivity.class,
                pageIntent(fixture.feedItem("n003"))).setup().get();
        DetailWebview article = new DetailWebview(page);
        // With the page set as its callback, the client must hand an http link to a new
        // NewsWebViewDetailActivity with the address in :url, and return true.
        article.setCallback(page);
        DetailWebViewClient client = new DetailWebViewClient(article);

        assertTrue(client.shouldOverrideUrlLoading(article, "http://source.example/n003"));
        Intent opened = shadowOf(fixture.app).getNextStartedActivity();
        assertEquals(NewsWebViewDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://source.example/n003", opened.getStringExtra(":url"));

        // A mailto link must also be handled, by starting an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(article, "mailto:cook@source.example"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(fixture.app).getNextStartedActivity().getAction());

        // a plain web page follows its links itself, through the request host
        DetailWebview plain = new DetailWebview(page);
        // With no callback set, the link loads in the same view at the request host's address plus
        // the path, and no activity is started.
        assertTrue(new DetailWebViewClient(plain).shouldOverrideUrlLoading(plain, "http://news.example/article/n005.html"));
        assertEquals(fixture.server.baseUrl() + "/article/n005.html", shadowOf(plain).getLastLoadedUrl());
        assertNull(shadowOf(fixture.app).getNextStartedActivity());
    }

    @Test
    public void aWaveRowClicksOnlyInsideItsRect() {
        RectClickRelativeLayout row = new RectClickRelativeLayout(fixture.app);
        final int[] clicks = {0};
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        row.setRectMargins(20, 10, 30, 40);
        // Three taps land on the 200 by 100 row and exactly one click is expected. The centre tap
        // at (100, 50) must fall inside the rect the margins leave; the tap at x 5 and the tap at
        // y 80 must fall outside it.
        row.layout(0, 0, 200, 100);

        tap(row, 100, 50);
        tap(row, 5, 50);
        tap(row, 100, 80);
        // View posts its click on ACTION_UP instead of calling it directly, so the looper must be
        // idled before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point make one tap. Both go straight to the row, with no
        // parent that could intercept them.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
