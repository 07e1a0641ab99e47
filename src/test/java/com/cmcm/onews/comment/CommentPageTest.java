package com.cmcm.onews.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.b.model.CommentResponse;
import com.cmcm.b.model.UserProfile;
import com.cmcm.comment.CommentActionTask;
import com.cmcm.comment.CommentRequest;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.event.CommentUpdateEvent;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.fragment.NewsBaseCommentFragment;
import com.cmcm.onews.fragment.NewsLiveBlogCommentFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.DetailListView;
import com.cmcm.onews.ui.NewsCommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/**
 * The comment page of an article against the local comment server, hosted the way the detail
 * page hosts it: the host activity sends the requests, the fragment shows the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPageTest {

    /** A comment page host: the comment part of the article detail page. */
    public static class Host extends NewsCommentActivity {
        static String contentId = "n012";
        static boolean liveBlog;
        NewsBaseCommentFragment fragment;
        final List<Integer> errors = new ArrayList<Integer>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            newsItem = new NewsItem();
            newsItem.setContentId(contentId);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.C);
            setContentView(root);
            fragment = liveBlog
                    ? NewsLiveBlogCommentFragment.newInstance(ONewsScenario.getHomeScenario(), newsItem, 1)
                    : NewsOnePageCommentFragment.newInstance(newsItem, ONewsScenario.getHomeScenario(), 1);
            getSupportFragmentManager().beginTransaction().add(R.id.C, fragment).commitNow();
        }

        @Override
        protected void handleEvent(NewsEvent event) {
            super.handleEvent(event);
            fragment.onEventInUiThread(event);
        }

        @Override
        protected void onCommentError(String content, int code) {
            super.onCommentError(content, code);
            errors.add(code);
        }

        @Override
        public void onCommentsLoaded(CommentResponse response, int type) {
            fragment.displayComments(response, type);
        }

        @Override
        public void onMoreFloorComments(CommentResponse response, String parentId) {
            fragment.displayMoreFloorComments(response, parentId);
        }

        @Override
        public void handleBack() {
            finish();
        }
    }

    private LocalServer server;
    private ActivityController<Host> controller;
    private Host host;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the app's start does: the SDK and the app context work from this application
        NewsSdk.INSTAMCE.setContext(app);
        NewsSdk.INSTAMCE.startInNormalMode(app);
        (AppContext.getInstance() == null ? new AppContext() : AppContext.getInstance()).setContext(app);
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void open(String contentId) {
        Host.contentId = contentId;
        Host.liveBlog = contentId.startsWith("live");
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
    }

    private DetailListView list() {
        return (DetailListView) host.fragment.getView().findViewById(R.id.comment_list);
    }

    private CommentListAdapter adapter() {
        return (CommentListAdapter) list().getExpandableListAdapter();
    }

    /** Lets the main thread run until the list holds that many comments (hot ones left out). */
    private void waitForComments(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (adapter().getCommentCount() != count) {
            assertTrue("list holds " + count + " comments, has " + adapter().getCommentCount(),
                    System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int groupOf(String cardId) {
        CommentListAdapter adapter = adapter();
        // the hot section comes first; the same comment further down is the one in the list
        for (int i = adapter.getGroupCount() - 1; i >= 0; i--) {
            if (cardId.equals(adapter.getGroupItem(i).getCardId())) {
                return i;
            }
        }
        throw new AssertionError("no comment " + cardId);
    }

    private View groupView(int position) {
        return adapter().getGroupView(position, true, null, list());
    }

    /** Reloads the page, as a comment update does, until the server's list shows what it must. */
    private UserProfile reloadUntilLiked(String cardId, long likes) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            CommentListAdapter before = adapter();
            NewsEventBus.getInstance().add(new CommentUpdateEvent());
            while (adapter() == before) {
                assertTrue("page reloaded", System.currentTimeMillis() < deadline);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            UserProfile comment = adapter().getGroupItem(groupOf(cardId));
            if (comment.getLikeCount() == likes) {
                return comment;
            }
            assertTrue("like reached the server", System.currentTimeMillis() < deadline);
        }
    }

    @Test
    public void postedCommentReplyAndLikeComeBackInTheList() throws Exception {
        open("n012");
        // first page: the two liked comments as hot ones, then the newest ten of twelve
        waitForComments(10);
        assertEquals(10 + 2 + 2, adapter().getGroupCount());
        assertEquals("c4", adapter().getGroupItem(1).getCardId());
        assertEquals("c12", adapter().getGroupItem(4).getCardId());

        // a comment: sent from the input, it goes in right below the hot section
        host.sendComment("  Made it with lime instead of lemon  ");
        waitForComments(11);
        UserProfile posted = adapter().getGroupItem(4);
        assertEquals("Made it with lime instead of lemon", posted.getCityName());
        assertTrue(host.errors.isEmpty());

        // a reply: tapping a comment's text picks it, the next comment sent answers it
        groupView(groupOf("c12")).findViewById(R.id.D).performClick();
        host.sendComment("Me too, it keeps well");
        waitForComments(12);
        UserProfile reply = adapter().getGroupItem(4);
        assertEquals("c12", reply.getReplyId());
        assertEquals("c12", ((UserProfile) reply.getSubReplies().get(0)).getCardId());

        // a like: shown at once, sent to the server in the background
        View like = groupView(groupOf("c8")).findViewById(R.id.H);
        like.performClick();
        assertEquals("2", ((TextView) like.findViewById(R.id.I)).getText().toString());

        // a reload brings all three back from the server
        UserProfile liked = reloadUntilLiked("c8", 2);
        assertTrue(liked.isHaveLiked());
        assertEquals(10, adapter().getCommentCount());
        UserProfile first = adapter().getGroupItem(4);
        UserProfile second = adapter().getGroupItem(5);
        assertEquals("Me too, it keeps well", first.getCityName());
        assertEquals("c12", ((UserProfile) first.getSubReplies().get(0)).getCardId());
        assertEquals(posted.getCardId(), second.getCardId());
    }

    @Test
    public void loadMoreAndMoreRepliesOfAThread() throws Exception {
        open("n012");
        waitForComments(10);
        TextView footer = (TextView) host.fragment.getView().findViewById(R.id.comment_load_more_btn);
        assertEquals("More comments", footer.getText().toString());

        // coming to rest at the end asks for the page older than the last comment, once
        DetailListView list = list();
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        NewsOnePageCommentFragment page = (NewsOnePageCommentFragment) host.fragment;
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForComments(12);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, adapter().getCommentCount());
        assertEquals("c1", adapter().getGroupItem(adapter().getGroupCount() - 1).getCardId());
        assertEquals("No more comments", footer.getText().toString());

        // c11 answers a thread of five: its first two, "more", its last two, the end row
        int thread = groupOf("c11");
        assertEquals(6, adapter().getChildrenCount(thread));
        assertEquals("c3", adapter().getChildItem(thread, 1).getCardId());
        assertTrue(adapter().getChildItem(thread, 2).isEnabled());
        adapter().getChildView(thread, 2, false, null, list).performClick();
        long deadline = System.currentTimeMillis() + 10000;
        while (!"c5".equals(adapter().getChildItem(thread, 2).getCardId())) {
            assertTrue("more replies shown", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the whole thread in order, no "more" left and no reply twice
        assertEquals(6, adapter().getChildrenCount(thread));
        assertEquals("c9", adapter().getChildItem(thread, 4).getCardId());
        assertTrue(adapter().getChildItem(thread, 5).isVisible());
    }

    @Test
    public void liveBlogPollsForNewerComments() throws Exception {
        open("live01");
        waitForComments(3);
        // the reader's comment goes in at once; another reader's comes with the next poll
        host.sendComment("Go team");
        waitForComments(4);
        final CountDownLatch posted = new CountDownLatch(1);
        new CommentActionTask() {
            @Override
            protected void onResult(CommentResponse result) {
                posted.countDown();
            }
        }.execute(new CommentRequest().post().contentId("live01").text("Best final so far"));
        assertTrue(posted.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitForComments(5);
        assertEquals("Best final so far", adapter().getGroupItem(0).getCityName());
        assertEquals("Go team", adapter().getGroupItem(1).getCityName());
        assertEquals("c17", adapter().getGroupItem(2).getCardId());
    }

    @Test
    public void refusedCommentsReportAnErrorAndLeaveTheList() throws Exception {
        open("n003");
        waitForComments(2);
        // no text, then a reply to a comment the server does not hold
        host.sendComment("   ");
        UserProfile gone = new UserProfile();
        gone.setCardId("c999");
        host.onReplyAdded(gone, gone);
        host.sendComment("Anyone?");
        long deadline = System.currentTimeMillis() + 10000;
        while (host.errors.size() < 2) {
            assertTrue("both refused", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(1, 1), host.errors);
        assertEquals(2, adapter().getCommentCount());
        assertFalse(host.fragment.getView().findViewById(R.id.comment_empty).isShown());
    }
}
