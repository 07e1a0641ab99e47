/*
 * Robolectric tests that lay a RecyclerView of NewsListAdapter over the fixture's first page of
 * cards and check what the rows show and do. setUp must run in its order: the fixture, an
 * activity, the list with its layout manager, an adapter whose scenario is forced to the home
 * scenario, the load-more item, the cards, and then the adapter is attached and the main looper
 * idled so every row is bound before a test reads it. The tests cover the holder of each card kind
 * and its title and pinned tag, a tap opening the detail page, a removed card's range and the rows
 * that move up, and the vote arithmetic of the reddit cards. tearDown stops the fixture that
 * serves the items.
 */
package com.cmcm.onews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.card.BigCardHolder;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.CardType;
import com.cmcm.onews.ui.card.FeedFixture;
import com.cmcm.onews.ui.card.LoadMoreHolder;
import com.cmcm.onews.ui.card.LoadMoreItem;
import com.cmcm.onews.ui.card.NewsCard;
import com.cmcm.onews.ui.card.PinnedItem;
import com.cmcm.onews.ui.card.RedditViewHolder;
import com.cmcm.onews.ui.card.ThreeIconHolder;
import com.cmcm.onews.ui.card.VideoHolder;
import com.cmcm.onews.ui.card.VideoViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The home feed's cards: built from the items the local news server gives, shown by
 * NewsListAdapter in a list, one row for each kind of card; a card taken out of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {
    /**
     * The one scenario the fixture is asked for and the adapter reports; the reddit test swaps the
     * cards but the adapter still answers with this one.
     */
    private final ONewsScenario hot = ONewsScenario.getHomeScenario();
    /**
     * A new fixture per test, stopped again in tearDown.
     */
    private FeedFixture feed;
    private Activity activity;
    private RecyclerView list;
    private NewsListAdapter adapter;

    @Before
    public void setUp() throws Exception {
        feed = new FeedFixture();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // getScenario is overridden so the adapter always reports the home scenario, whatever its
        // constructor flags set up.
        adapter = new NewsListAdapter(activity, true, true, false, false, null) {
            @Override
            public ONewsScenario getScenario() {
                return hot;
            }
        };
        // Set before the data: the first test expects 21 rows for 20 requested items, with a
        // LoadMoreHolder as the last row, so this item is that extra row.
        adapter.setLoadMoreItem(new LoadMoreItem(null, null));
        // Asks the fixture for 20 items of the home scenario and turns them into cards.
        adapter.setData(CardType.buildCards(feed.firstPage(hot, 20)));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        // tall enough for every row to be laid out and bound
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60000));
        activity.setContentView(root);
        // Runs the pending layout pass; until then findViewHolderForAdapterPosition finds no
        // holders.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    /**
     * Null for a position with no bound holder, such as one past the end; the cast assumes every
     * row's holder is a BaseViewHolder.
     */
    private BaseViewHolder row(int position) {
        return (BaseViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void eachKindOfCardOfTheFeedIsShownInItsRow() {
        // 20 news cards plus the load-more row.
        assertEquals(21, adapter.getItemCount());
        // Holder classes seen, so the asserts after the loop can check that each kind of card got
        // at least one row.
        Set<Class> kinds = new HashSet<Class>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CardData card = adapter.getCard(i);
            BaseViewHolder holder = row(i);
            kinds.add(holder.getClass());
            // the card keeps the row that shows it (the video player finds its row so)
            assertSame(holder, ((NewsCard) card).viewHolder);
            // Only cards that carry a news item have a title to compare.
            if (card.getNews() != null) {
                TextView title = (TextView) holder.itemView.findViewById(R.id.cs);
                assertEquals(card.getNews().getTitle(), title.getText().toString());
            }
            if (card.getNews() != null && card.getNews().isPinned()) {
                TextView tag = (TextView) holder.itemView.findViewById(R.id.onews_item_tag);
                assertEquals(View.VISIBLE, tag.getVisibility());
                assertEquals(activity.getString(R.string.onews__sticky_tag), tag.getText().toString());
            }
        }
        // Each of these kinds must appear somewhere in the 20 items the fixture serves; this fails
        // if the fixture's first page lacks one.
        assertTrue(kinds.contains(PinnedItem.class));
        assertTrue(kinds.contains(ThreeIconHolder.class));
        assertTrue(kinds.contains(VideoHolder.class));
        assertTrue(kinds.contains(BigCardHolder.class));
        assertTrue(row(adapter.getItemCount() - 1) instanceof LoadMoreHolder);

        // a tap on a card opens its news
        int position = 0;
        // row returns null past the end, and null is never a PinnedItem, so without the assert
        // inside, a feed with no pinned row would loop forever.
        while (!(row(position) instanceof PinnedItem)) {
            position++;
            assertTrue(position < adapter.getItemCount());
        }
        NewsItem news = adapter.getCard(position).getNews();
        // the guide to the "not interested" button shows once
        assertTrue(adapter.getCard(position).showDislikeGuide());
        // The second call on the same card answers false.
        assertFalse(adapter.getCard(position).showDislikeGuide());
        row(position).itemView.performClick();
        // The started intent carries the news as ContentValues under ":news"; its content id must
        // match, and the click must also mark the item read (state 1).
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(news.getId(), ((ContentValues) detail.getParcelableExtra(":news")).getAsString(NewsItem.CONTENT_ID));
        assertEquals(1, news.getReadState());
    }

    @Test
    public void aCardTakenOutOfTheListLeavesItsRow() {
        int count = adapter.getItemCount();
        NewsCard taken = (NewsCard) adapter.getCard(3);
        NewsItem news = taken.getNews();
        // removeNews returns {first position, count}: the card at 3 with one row gives {3, 1}.
        int[] removed = adapter.removeNews(news, hot);
        assertEquals(3, removed[0]);
        assertEquals(1, removed[1]);
        // The test passes the returned range on to the RecyclerView itself, then idles so the rows
        // below shift up.
        adapter.notifyItemRangeRemoved(removed[0], removed[1]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count - 1, adapter.getItemCount());
        assertNull(adapter.findCard(news.getId()));
        // The removed card still points at its old holder, which is no longer at any adapter
        // position.
        assertEquals(RecyclerView.NO_POSITION, taken.viewHolder.getAdapterPosition());
        // Every card left must point at the holder now at its new position, as the first test also
        // requires.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertSame(row(i), ((NewsCard) adapter.getCard(i)).viewHolder);
        }
        // an item that is not in the list takes nothing out
        int[] none = adapter.removeNews(news, hot);
        // An item that is no longer in the list gives {0, 0}.
        assertEquals(0, none[0]);
        assertEquals(0, none[1]);
    }

    @Test
    public void votesOnTheCardsOfTheRedditFeedMoveTheirScores() throws Exception {
        ONewsScenario reddit = ONewsScenario.of(ONewsScenario.TYPE_LIST, ONewsScenario.CATEGORY_REDDIT,
                ONewsScenario.CHANNEL_NORMAL);
        // Replaces all the cards; the idle below rebinds the rows before the scan.
        adapter.setData(CardType.buildCards(feed.firstPage(reddit, 20)));
        shadowOf(Looper.getMainLooper()).idle();
        // a text card with votes both ways
        int text = 0;
        // Skips rows that are not RedditViewHolder and cards whose down count is the string "0",
        // so that the down-vote steps below change a non-zero count.
        while (!(row(text) instanceof RedditViewHolder) || "0".equals(adapter.getCard(text).getNews().getDownCount())) {
            text++;
            assertTrue(text < adapter.getItemCount());
        }
        NewsItem news = adapter.getCard(text).getNews();
        int up = Integer.parseInt(news.getUpCount());
        int down = Integer.parseInt(news.getDownCount());
        View card = row(text).itemView;
        TextView score = (TextView) card.findViewById(R.id.cC);
        // Worked example: up 5 and down 2 show "3"; after the first click up is 6 and the score
        // "4"; after the second, up 5, down 3, score "2"; after the third, down 2 again and the
        // score "4".
        assertEquals(String.valueOf(up - down), score.getText().toString());

        // a like adds to the up votes; a dislike then takes it back and adds a down vote
        card.findViewById(R.id.cD).performClick();
        assertEquals(String.valueOf(up + 1), news.getUpCount());
        assertEquals(String.valueOf(up + 1 - down), score.getText().toString());
        card.findViewById(R.id.cB).performClick();
        assertEquals(String.valueOf(up), news.getUpCount());
        assertEquals(String.valueOf(down + 1), news.getDownCount());
        assertEquals(String.valueOf(up - down - 1), score.getText().toString());
        // and a like again takes the down vote back
        card.findViewById(R.id.cD).performClick();
        assertEquals(String.valueOf(down), news.getDownCount());
        assertEquals(String.valueOf(up + 1 - down), score.getText().toString());

        // a video card of the feed counts a like the same way
        int video = 0;
        // The first video row of the same list; the assert keeps the scan from running past the
        // end.
        while (!(row(video) instanceof VideoViewHolder)) {
            video++;
            assertTrue(video < adapter.getItemCount());
        }
        NewsItem clip = adapter.getCard(video).getNews();
        int clipUp = Integer.parseInt(clip.getUpCount());
        int clipDown = Integer.parseInt(clip.getDownCount());
        // For up 3 and down 1 the count becomes "4" and the score "3".
        row(video).itemView.findViewById(R.id.cD).performClick();
        assertEquals(String.valueOf(clipUp + 1), clip.getUpCount());
        assertEquals(String.valueOf(clipUp + 1 - clipDown),
                ((TextView) row(video).itemView.findViewById(R.id.cC)).getText().toString());
    }
}
