/*
 * Checks two parts of the recycle library: how HeaderFooterAdapter passes on a wrapped adapter's
 * change events, and how a LoadMoreWrapper attached to a RefreshRecyclerView shows and ends its
 * footer. The first test writes each observer callback as a string, so the whole event order is
 * compared in one assertion. The second scrolls the list with RefreshRecyclerViewTest.idle and
 * checks the footer's visibility and the completion callbacks. Rows, inflated and idle all come
 * from RefreshRecyclerViewTest.
 */
package com.cmcm.recyclelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.recyclelibrary.adapter.HeaderFooterAdapter;
import com.cmcm.recyclelibrary.loadmore.LoadMoreWrapper;
import com.cmcm.recyclelibrary.util.LoadMode;
import com.cmcm.recyclelibrary.util.WrapperFactory;
import com.cmcm.recyclelibrary.widget.RotateLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreRulesTest {

    @Test
    public void wrappedChangesArriveShiftedAndStopAfterReplacing() {
        RefreshRecyclerViewTest.Rows first = new RefreshRecyclerViewTest.Rows();
        first.add("a", 3);
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(first);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.addFooterView(new View(activity));
        final List<String> seen = new ArrayList<String>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                seen.add("insert " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                seen.add("remove " + start + "+" + count);
            }
        });
        // Three wrapped rows plus one footer give four items, with the footer at index 3.
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.isFooter(3));
        assertFalse(adapter.isFooter(2));

        // There are no header views, so the offset is zero and this insertion of two rows at 3 is
        // reported as "insert 3+2".
        first.add("b", 2);
        RefreshRecyclerViewTest.Rows second = new RefreshRecyclerViewTest.Rows();
        second.add("c", 1);
        // Replacing the adapter reports all five old rows removed from 0, then the new adapter's
        // one row inserted at 0.
        adapter.setWrappedAdapter(second);
        // the replaced adapter is no longer heard
        first.add("d", 4);
        assertEquals("[insert 3+2, remove 0+5, insert 0+1]", seen.toString());
        // One row of the new adapter plus the footer; the four "d" rows added to the old adapter
        // are neither seen nor counted.
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void aLoadSpinsUntilFinishedUnlessItStartsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshRecyclerView view = RefreshRecyclerViewTest.inflated(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        RefreshRecyclerViewTest.Rows rows = new RefreshRecyclerViewTest.Rows();
        rows.add("row ", 20);
        // An array so that the anonymous listener reads the value the test changes later.
        final boolean[] startsNothing = {true};
        final List<LoadMode> completed = new ArrayList<LoadMode>();
        RotateLoadingView footer = new RotateLoadingView(activity, LoadMode.BOTTOM);
        LoadMoreWrapper wrapper = WrapperFactory.create(rows, new LinearLayoutManager(activity))
                .setLoadMode(LoadMode.BOTTOM)
                .setFooterView(footer)
                .setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                    @Override
                    public boolean onLoadMore() {
                        // The listener's return value decides the case: true is the load that
                        // starts nothing, false the load that waits.
                        return startsNothing[0];
                    }
                })
                .setOnLoadCompleteListener(new LoadMoreWrapper.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(LoadMode loadMode) {
                        completed.add(loadMode);
                    }
                });
        wrapper.attach(view, activity);
        // BOTTOM mode has no pull-down
        assertFalse(view.isEnabled());
        // Lets the first layout pass run before any scrolling.
        RefreshRecyclerViewTest.idle(100);
        RecyclerView list = view.getRecyclerView();

        // a load that waits for its request spins until finishLoadMore
        startsNothing[0] = false;
        // With 20 rows of 100 px and an 800 px view, scrolling to position 20 reaches the end and
        // starts a load.
        list.smoothScrollToPosition(20);
        RefreshRecyclerViewTest.idle(3000);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertTrue(completed.isEmpty());
        view.finishLoadMore();
        assertEquals(View.GONE, footer.getVisibility());
        // finishLoadMore hides the footer and reports the mode once.
        assertEquals("[BOTTOM]", completed.toString());
        // finishing again reports nothing more
        view.finishLoadMore();
        assertEquals(1, completed.size());

        // a load that starts nothing ends at once
        startsNothing[0] = true;
        // Scrolling up and then down again reaches the end anew, which starts another load.
        list.smoothScrollBy(0, -150);
        RefreshRecyclerViewTest.idle(1000);
        list.smoothScrollBy(0, 300);
        RefreshRecyclerViewTest.idle(1000);
        assertEquals(View.GONE, footer.getVisibility());
        // Checked as more than one rather than an exact count, since the scroll may set off more
        // than one load.
        assertTrue(completed.size() > 1);
    }
}
