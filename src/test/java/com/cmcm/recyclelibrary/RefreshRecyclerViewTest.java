/*
 * Exercises RefreshRecyclerView's pull-to-refresh and bottom load-more with a plain adapter and a
 * counting listener, and holds helpers that LoadMoreRulesTest also uses. Rows supplies
 * fixed-height text rows, Feed counts refresh and page requests, idle moves Robolectric's clock
 * forward in small steps so scrolls and animations finish, and inflated runs the onFinishInflate
 * step that building a view in code skips. The test wires them together through WrapperFactory and
 * checks the refresh message, the footer and the item count across one refresh and one page.
 */
package com.cmcm.recyclelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.recyclelibrary.listener.OnRefreshListener;
import com.cmcm.recyclelibrary.util.LoadMode;
import com.cmcm.recyclelibrary.util.WrapperFactory;
import com.cmcm.recyclelibrary.widget.RotateLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshRecyclerViewTest {

    /** Rows of 100 px showing their text. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The backing list; add is the only place rows are appended, and it notifies right after.
         */
        final List<String> items = new ArrayList<String>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // A fixed 100 px height means an 800 px view shows eight rows, so 20 rows are enough
            // to scroll.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        void add(String prefix, int count) {
            int start = items.size();
            for (int i = 0; i < count; i++) {
                items.add(prefix + i);
            }
            // Notifies the inserted range so that any adapter wrapping this one sees it, as
            // LoadMoreRulesTest checks.
            notifyItemRangeInserted(start, count);
        }
    }

    /** Answers as the list does: a refresh replaces the rows, a load-more appends a page. */
    static class Feed extends OnRefreshListener {
        final Rows rows;
        RefreshRecyclerView view;
        /**
         * Set in onLoadMore and cleared only by the test, and hasMore returns it.
         */
        boolean loadingMore;
        /**
         * Counts onRefresh calls; the test expects exactly one per pull.
         */
        int refreshes;
        /**
         * Counts onLoadMore calls, used to show that a second scroll to the end during a load asks
         * for no new page.
         */
        int pages;

        Feed(Rows rows) {
            this.rows = rows;
        }

        @Override
        public void onRefresh() {
            refreshes++;
        }

        @Override
        public void onLoadMore() {
            loadingMore = true;
            pages++;
        }

        @Override
        public boolean hasMore() {
            return loadingMore;
        }
    }

    /**
     * Lets ms of clock pass a little at a time: the pull frame's scroller posts itself again at
     * once, so the clock has to move between two runs of it.
     */
    static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            // Each step advances 4 ms and runs at most one task, so idle(100) takes 25 steps.
            ShadowSystemClock.advanceBy(Duration.ofMillis(4));
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
        }
    }

    /** A RefreshRecyclerView as a layout gives it: the inflater ends with onFinishInflate. */
    static RefreshRecyclerView inflated(Activity activity) throws Exception {
        RefreshRecyclerView view = new RefreshRecyclerView(activity);
        // onFinishInflate is protected on View, so it is reached by reflection; invoke still
        // dispatches to RefreshRecyclerView's own override.
        Method finish = View.class.getDeclaredMethod("onFinishInflate");
        finish.setAccessible(true);
        finish.invoke(view);
        return view;
    }

    @Test
    public void pullRefreshesAndBottomLoadsMore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshRecyclerView view = inflated(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        Rows rows = new Rows();
        rows.add("first ", 20);
        Feed feed = new Feed(rows);
        RotateLoadingView footer = new RotateLoadingView(activity, LoadMode.BOTTOM);
        WrapperFactory.create(rows, new LinearLayoutManager(activity))
                .setLoadMode(LoadMode.BOTH)
                .setLoadingView(footer)
                .setRefreshListener(feed)
                .bind(view, activity);
        idle(100);
        RecyclerView list = view.getRecyclerView();
        // 20 rows plus one extra item added by the wrapper make 21.
        assertEquals(21, list.getAdapter().getItemCount());

        // pull down: the refresh listener runs, and the finished refresh shows its message
        view.autoRefresh(false);
        idle(1000);
        assertEquals(1, feed.refreshes);
        // The view stays in the refreshing state until the test finishes it.
        assertTrue(view.isRefreshing());
        view.finishLoadingWithMessage("20 new stories");
        // Gives the finished refresh time to show its message and close.
        idle(2000);
        assertFalse(view.isRefreshing());
        TextView message = (TextView) view.getHeaderView().findViewById(R.id.k);
        assertEquals("20 new stories", message.getText().toString());

        // scroll to the end: the footer spins and one page is asked for
        list.smoothScrollToPosition(20);
        idle(3000);
        // Reaching the end asks for exactly one page and shows the footer.
        assertEquals(1, feed.pages);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // scrolling up and back down while that page loads starts nothing
        list.smoothScrollBy(0, -150);
        idle(1000);
        list.smoothScrollBy(0, 300);
        idle(1000);
        assertEquals(1, feed.pages);

        rows.add("more ", 10);
        // Cleared before finishLoadMore so that hasMore no longer reports a pending page.
        feed.loadingMore = false;
        view.finishLoadMore();
        idle(100);
        assertEquals(View.GONE, footer.getVisibility());
        // 20 first rows, 10 more and the one extra item make 31.
        assertEquals(31, list.getAdapter().getItemCount());
    }
}
