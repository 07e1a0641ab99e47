/*
 * Robolectric tests that start the detail activity the way a feed tap does, then check what it
 * loads, stores, reports and starts. Each test gets a new DetailFixture. The fixture starts a
 * local server with port 0 and points the app's request host at it. tearDown stops the server and
 * clears the default preferences, so one test's host or settings never reach the next. Most tests
 * open an item through openArticle, which waits until the fragment has a first related item and
 * the web view has been given HTML. Asynchronous results are awaited with DetailFixture.waitFor,
 * which idles the main looper and polls every 20 milliseconds for up to ten seconds.
 */
package com.cmcm.onews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcm.onews.fragment.NewsOnePageDetailFragment;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import localserver.ReportApi;

/** The jobs of an article's detail page, opened from a tap on the feed, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    /**
     * A new fixture is built before every test, so no server, feed or preference state is carried
     * over between tests.
     */
    private DetailFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new DetailFixture();
    }

    @After
    public void tearDown() {
        // This stops the server and wipes the default shared preferences, including the
        // ruquest_host_key entry that some tests point elsewhere.
        fixture.stop();
    }

    /**
     * The fragment is found by the tag of its simple class name. The result is null until the
     * activity has added the fragment, which is why waitForArticle checks for null first.
     */
    private static NewsOnePageDetailFragment detailFragment(NewsOnePageDetailActivity activity) {
        return (NewsOnePageDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(NewsOnePageDetailFragment.class.getSimpleName());
    }

    /** Opens the item and waits for its body and its related news. */
    private NewsOnePageDetailActivity openArticle(String contentId) throws Exception {
        // openFromFeed builds the activity from the intent that the SDK's openNews starts and runs
        // setup on it. The page is therefore created, started and resumed before the wait begins.
        NewsOnePageDetailActivity activity = fixture.openFromFeed(fixture.feedItem(contentId)).get();
        waitForArticle(activity);
        return activity;
    }

    private static void waitForArticle(final NewsOnePageDetailActivity activity) throws Exception {
        // Both conditions are needed because the tests below read both the related row and the
        // rendered page. Either condition alone can hold while the other is still null.
        DetailFixture.waitFor("the body and the related news", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NewsOnePageDetailFragment fragment = detailFragment(activity);
                return fragment != null && fragment.firstRelateNews() != null
                        && shadowWebView(activity).getLastLoadDataWithBaseURL() != null;
            }
        });
    }

    /**
     * The text size button sits in one of the list's header rows. Each header view is built fresh
     * from the adapter, with no convertView, and searched by id; the first match wins. If no
     * header has the button, the test fails with an AssertionError instead of getting null.
     */
    private static View textSizeButton(NewsOnePageDetailActivity activity) {
        DetailListView list = DetailFixture.find(activity, DetailListView.class);
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View text = list.getAdapter().getView(i, null, list).findViewById(R.id.onews_detail_text_size);
            if (text != null) {
                return text;
            }
        }
        throw new AssertionError("no text size button");
    }

    /**
     * This shadows the first DetailWebview found in the list's header or footer rows. row returns
     * null when there is none, so callers use it only after the page has loaded.
     */
    private static ShadowWebView shadowWebView(NewsOnePageDetailActivity activity) {
        return shadowOf(DetailFixture.row(activity, DetailWebview.class));
    }

    @Test
    public void anArticleOpensWithItsBodyAndRelatedNews() throws Exception {
        NewsOnePageDetailActivity activity = openArticle("n003");

        // The last loadDataWithBaseURL call holds the HTML and the base URL the page actually
        // rendered.
        ShadowWebView.LoadDataWithBaseURL page = shadowWebView(activity).getLastLoadDataWithBaseURL();
        // the body came from the server's detail answer; the feed item had none
        assertTrue(page.data, page.data.contains("reports on"));
        // The base URL must start with the local server's address plus /article/n003, so relative
        // links in the body resolve against the local server.
        assertTrue(page.baseUrl, page.baseUrl.startsWith(fixture.server.baseUrl() + "/article/n003"));
        // The item the fragment keeps must now carry the content that the feed's copy lacked.
        assertFalse(detailFragment(activity).getONews().getContent().isEmpty());
        NewsRelateLayout related = DetailFixture.row(activity, NewsRelateLayout.class);
        assertEquals(View.VISIBLE, related.getVisibility());
        // The related row must be shown and hold at least one item, and the first related item
        // must be a different article from n003.
        assertTrue(related.recyclerView.getAdapter().getItemCount() > 0);
        assertFalse("n003".equals(detailFragment(activity).firstRelateNews().getContentId()));
    }

    @Test
    public void favouriteOnAndOff() throws Exception {
        NewsOnePageDetailActivity activity = openArticle("n003");
        NewsItem item = detailFragment(activity).getONews();

        // The first click must record the item as a favourite of the home scenario in NewsStorage
        // and set the activity's favorited flag. A second click on the same view must remove the
        // favourite again.
        activity.findViewById(R.id.k).performClick();
        assertTrue(NewsStorage.getInstance().isFavorite(item, fixture.feed));
        assertTrue(activity.favorited);
        activity.findViewById(R.id.k).performClick();
        assertFalse(NewsStorage.getInstance().isFavorite(item, fixture.feed));
    }

    @Test
    public void followingThePublisherFromTheHeaderKeepsItsLogo() throws Exception {
        NewsOnePageDetailActivity activity = openArticle("n003");

        // The subscribe button is found in the NewsOnePageHeaderSubscribe row. After the click,
        // the stored pub_health channel must exist, be subscribed and keep the icon address, not
        // just a subscribed flag.
        DetailFixture.row(activity, NewsOnePageHeaderSubscribe.class)
                .findViewById(R.id.onews_subscribe_button).performClick();
        com.cmcm.onews.model.ONewsChannel followed = NewsStorage.getInstance().findChannel("pub_health");
        assertTrue(NewsStorage.getInstance().isSubscribed("pub_health"));
        assertEquals("http://img.news.example/pub/health.png", followed.getIcon());
    }

    @Test
    public void theShareMenuOffersItsTargets() throws Exception {
        NewsOnePageDetailActivity activity = openArticle("n003");

        // The newest dialog holds the share grid. It must offer five targets with Facebook at
        // position 0, and clicking that position must start an ACTION_CHOOSER intent.
        activity.findViewById(R.id.l).performClick();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_menu_grid);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Facebook", ((com.cmcm.onews.model.ShareItem) grid.getAdapter().getItem(0)).label);
        grid.performItemClick(null, 0, 0);

        // Facebook is not installed: the system's chooser, with the article and Facebook's referrer
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, facebook.getAction());
        String text = ((Intent) facebook.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text wrapped in the chooser's EXTRA_INTENT must hold the article's .html
        // address and a referrer. For the first target the referrer is 200112; the last target
        // below expects 200115.
        assertTrue(text, text.contains("/article/n003.html") && text.contains("referrer=200112"));

        // "More" hands the article to the system's chooser, with the default referrer
        activity.findViewById(R.id.l).performClick();
        // The menu is opened again, so the grid is read from the newest dialog instead of reusing
        // the old one.
        grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_menu_grid);
        // Position 4 is the last of the five targets.
        grid.performItemClick(null, 4, 4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/article/n003.html") && text.contains("referrer=200115"));
    }

    @Test
    public void theTextSizeDialogSetsTheArticlesTextSize() throws Exception {
        NewsOnePageDetailActivity activity = openArticle("n003");

        // The seek bar in the newest dialog is pushed to 99 and the dialog is cancelled. The main
        // looper is then idled so pending posted work runs before the stored level and the zoom
        // are read.
        textSizeButton(activity).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.ef)).setProgress(99);
        dialog.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Progress 99 must end as level 4 in AppPrefs, and the article's web view must show a text
        // zoom of 130.
        assertEquals(4, AppPrefs.getInstance(activity).getTextSizeLevel());
        assertEquals(130, DetailFixture.row(activity, DetailWebview.class).getSettings().getTextZoom());
    }

    @Test
    public void upAndDownVotesReachTheServer() throws Exception {
        NewsOnePageDetailActivity activity = openArticle("n007");
        // The counts are read from the server before voting, so the checks below test an increase
        // of exactly one, not absolute numbers.
        final int[] before = counts("n007");
        NewsTextSizeView votes = DetailFixture.row(activity, NewsTextSizeView.class);

        // The first click must raise the server's down count by one and select rightButton.
        votes.findViewById(R.id.A).performClick();
        DetailFixture.waitFor("the down vote", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return counts("n007")[1] == before[1] + 1;
            }
        });
        assertTrue(votes.rightButton.isSelected());
        // The second click must raise the up count by one. The selection then moves to leftButton,
        // and rightButton is no longer selected.
        votes.findViewById(R.id.T).performClick();
        DetailFixture.waitFor("the up vote", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return counts("n007")[0] == before[0] + 1;
            }
        });
        // a vote one way takes back the other
        assertTrue(votes.leftButton.isSelected());
        assertFalse(votes.rightButton.isSelected());
    }

    /** The server's up and down counts of an item. */
    private static int[] counts(String contentId) {
        // The first PraiseStat in the list is taken as the item's. Its counts are strings, so they
        // are parsed into {up, down}; for example, "3" and "1" become {3, 1}.
        com.cmcm.onews.model.PraiseStat stat = NewsServer.votes(contentId).get(0);
        return new int[]{Integer.parseInt(stat.getUpCount()), Integer.parseInt(stat.getDownCount())};
    }

    @Test
    public void eachStayOnThePageIsReportedAsReadTime() throws Exception {
        // Rows already in news_action are skipped by index, so only reports from this page are
        // counted.
        final int earlier = ReportApi.rows("news_action").size();
        ActivityController<NewsOnePageDetailActivity> page = fixture.openFromFeed(fixture.feedItem("n006"));
        // The Robolectric clock is moved by hand: 10 seconds on the page, 30 seconds paused, then
        // 5 seconds on the page again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        page.pause();
        // the time away is not counted, and each stay is reported on its own
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        page.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        page.pause();

        final List<String> times = new ArrayList<String>();
        DetailFixture.waitFor("two read times", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // times is rebuilt on every poll, so rows seen in an earlier poll are not counted
                // twice.
                times.clear();
                List<ReportApi.Row> rows = ReportApi.rows("news_action");
                for (ReportApi.Row row : rows.subList(earlier, rows.size())) {
                    if ("readtime".equals(row.fields.get("act")) && "n006".equals(row.fields.get("contentid"))) {
                        times.add(row.fields.get("time"));
                    }
                }
                return times.size() == 2;
            }
        });
        // Sorting as strings puts "10" before "5", which matches the expected list. The order of
        // the reports themselves is not checked.
        Collections.sort(times);
        assertEquals(Arrays.asList("10", "5"), times);
    }

    @Test
    public void theUrlBarOpensATypedAddress() throws Exception {
        // an InstaView item shows the address bar
        NewsOnePageDetailActivity activity = fixture.openFromFeed(fixture.feedItem("n001")).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.f).getVisibility());
        EditText address = (EditText) activity.findViewById(R.id.bP);
        // The address field must first read news.example.
        assertEquals("news.example", address.getText().toString());

        address.setText("recipes.example/pasta");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebViewDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://recipes.example/pasta", page.getStringExtra(":url"));
        assertEquals(59, page.getIntExtra(":from", 0));
    }

    @Test
    public void theNoNetworkViewAndItsRetry() throws Exception {
        // The network is turned off before the page opens, so the first load already finds no
        // active network.
        fixture.offline();
        // an original item needs the network to open
        NewsOnePageDetailActivity activity = fixture.openFromFeed(fixture.feedItem("n004")).get();
        NewsOneNoNetView noNet = DetailFixture.find(activity, NewsOneNoNetView.class);
        assertNotNull(noNet);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        // While the no-network view shows, view W must be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.W).getVisibility());

        // Going online before the click lets the retry succeed. The retry is a click on the
        // no-network view's root layout.
        fixture.online();
        noNet.getRootLayout().performClick();
        final NewsOnePageDetailActivity page = activity;
        DetailFixture.waitFor("the original page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DetailWebview web = DetailFixture.find(page, DetailWebview.class);
                // The wait ends once the web view has been given a URL through loadUrl.
                return web != null && shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.W).getVisibility());
        // The item opens at the server base plus /n004 through loadUrl, not through
        // loadDataWithBaseURL.
        assertEquals(fixture.server.baseUrl() + "/n004",
                shadowOf(DetailFixture.find(activity, DetailWebview.class)).getLastLoadedUrl());
    }

    /** The app's requests go to this host from now on. */
    private void requestHost(String url) {
        // commit writes synchronously, so the next request already goes to the new host. The key
        // is the same one DetailFixture sets at start.
        android.preference.PreferenceManager.getDefaultSharedPreferences(fixture.app).edit()
                .putString("ruquest_host_key", url).commit();
    }

    @Test
    public void anArticleThatCouldNotLoadLoadsOnRetry() throws Exception {
        NewsItem item = fixture.feedItem("n012");
        // A server started and stopped at once leaves a base URL where nothing answers, so every
        // request to it fails.
        LocalServer stopped = LocalServer.start(0);
        stopped.stop();
        requestHost(stopped.baseUrl());
        fixture.offline();
        final NewsOnePageDetailActivity activity = fixture.openFromFeed(item).get();
        Callable<Boolean> noNetShown = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NewsOneNoNetView view = DetailFixture.find(activity, NewsOneNoNetView.class);
                return view != null && view.getVisibility() == View.VISIBLE;
            }
        };
        // The opening may fail asynchronously, so the no-network view is polled for instead of
        // being expected right after setup.
        DetailFixture.waitFor("the no-network view", noNetShown);
        NewsOneNoNetView noNet = DetailFixture.find(activity, NewsOneNoNetView.class);

        // online with the server still down: the retry is offered again, not "no longer available"
        fixture.online();
        noNet.getRootLayout().performClick();
        DetailFixture.waitFor("the no-network view again", noNetShown);
        // A failed request while the network is up must not be shown as an unknown id, so
        // NewsIdErrorView must stay absent.
        assertNull(DetailFixture.find(activity, NewsIdErrorView.class));

        // With the host pointed back at the running server, the next retry loads the article.
        // waitForArticle then waits for the body and the related news, as on a normal open.
        requestHost(fixture.server.baseUrl());
        noNet.getRootLayout().performClick();
        waitForArticle(activity);
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.W).getVisibility());
    }

    @Test
    public void theBarCountsTheCommentsAndAPostedOne() throws Exception {
        final NewsOnePageDetailActivity activity = fixture.openFromFeed(fixture.feedItem("n012")).get();
        final TextView count = (TextView) activity.findViewById(R.id.ak);
        DetailFixture.waitFor("the server's count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server's comment count for n012 is 12. Posting one comment must change the
                // bar's text to 13 without reopening the page.
                return "12".equals(count.getText().toString());
            }
        });
        activity.commentEditText.setText("Lovely with lime");
        activity.sendButton.performClick();
        DetailFixture.waitFor("the count with the new comment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "13".equals(count.getText().toString());
            }
        });
    }

    @Test
    public void aWebPageByItsAddress() throws Exception {
        // open starts the activity from the application context. The intent is therefore taken
        // from the application's shadow, and the activity is built from it by hand.
        NewsWebViewDetailActivity.open(fixture.app, "http://news.example/article/n002.html", 58);
        Intent intent = shadowOf(fixture.app).getNextStartedActivity();
        final NewsWebViewDetailActivity activity = org.robolectric.Robolectric
                .buildActivity(NewsWebViewDetailActivity.class, intent).setup().get();

        // The title must show only the host of the opened address.
        assertEquals("news.example",
                ((TextView) activity.findViewById(R.id.onews_web_detail_title)).getText().toString());
        DetailFixture.waitFor("the page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll also moves the main looper's clock by 500 milliseconds, so tasks the
                // page posted with a delay get to run; a plain idle would leave them waiting.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                return DetailFixture.find(activity, DetailWebview.class) != null;
            }
        });
        // the placeholder host is served by the local server
        assertEquals(fixture.server.baseUrl() + "/article/n002.html",
                shadowOf(DetailFixture.find(activity, DetailWebview.class)).getLastLoadedUrl());
    }

    @Test
    public void aRecreatedPageShowsTheArticleOnce() throws Exception {
        final ActivityController<NewsOnePageDetailActivity> page = fixture.openFromFeed(fixture.feedItem("n003"));
        waitForArticle(page.get());

        // a turn of the screen builds the page again
        page.recreate();
        DetailFixture.waitFor("the article again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // page.get() is read again on every poll because recreate gives the controller a
                // new activity.
                return page.get().detailFragment != null && page.get().detailFragment.firstRelateNews() != null;
            }
        });
        // The NewsOnePageDetailFragment instances are counted. If the recreated page added a
        // fragment next to the one restored from saved state, the count would be 2 instead of 1.
        int details = 0;
        for (android.support.v4.app.Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsOnePageDetailFragment) {
                details++;
            }
        }
        assertEquals(1, details);
    }
}
