/*
 * Checks the card rules of the feed under Robolectric. CardType.buildCards turns news items into
 * typed cards, and NewsStickChecker keeps pinned cards at the top across refreshes and older
 * pages. CricketGameCard and NewsCell choose a match cell and its picture. The footer and divider
 * holders show text according to the state of their item. Items come either from setters (news) or
 * from JSON (item), and ids lists card ids so a whole order is compared in one assertion. Only the
 * pinned test depends on the order of its calls, since each merge works on the list the previous
 * step left.
 */
package com.cmcm.onews.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.cricket.NewsCell;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sticky.NewsStickChecker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the feed's cards rest on. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {

    /**
     * Parses a feed item through NewsItem.fromJson, the same path server data takes; the tests use
     * the keys contentid, display, images, title and cells.
     */
    private static NewsItem item(String json) throws Exception {
        return NewsItem.fromJson(new JSONObject(json));
    }

    /**
     * Builds an item through setters instead of JSON; the title is "Title " plus the id, and
     * "0x01" as display type gives the right-icon row in these tests.
     */
    private static NewsItem news(String id, String display, boolean pinned) {
        NewsItem item = new NewsItem();
        item.setId(id);
        item.setTitle("Title " + id);
        item.setDisplayType(display);
        item.setPinned(pinned);
        return item;
    }

    /**
     * Card ids in list order, so an expected order is checked with one assertEquals against
     * Arrays.asList.
     */
    private static List<String> ids(List<CardData> cards) {
        List<String> ids = new ArrayList<String>();
        for (CardData card : cards) {
            ids.add(card.getId());
        }
        return ids;
    }

    /**
     * Six inputs give five cards: the trailing null makes no card and no error. Display 0x01 gives
     * the right-icon row, 0x08 with three images the three-icon row, 0x04 a VideoStoryItem with
     * the video type, and 0x4000 the big-icon row.
     */
    @Test
    public void eachKindOfItemGetsItsRow() throws Exception {
        ONewsScenario hot = ONewsScenario.getHomeScenario();
        List<NewsItem> items = Arrays.asList(
                news("text", "0x01", false),
                item("{\"contentid\":\"three\",\"display\":\"0x08\",\"images\":[\"a\",\"b\",\"c\"]}"),
                item("{\"contentid\":\"two\",\"display\":\"0x08\",\"images\":[\"a\",\"b\"]}"),
                item("{\"contentid\":\"video\",\"title\":\"Pasta video\",\"display\":\"0x04\"}"),
                item("{\"contentid\":\"live\",\"display\":\"0x4000\"}"),
                null);
        List<CardData> cards = CardType.buildCards(items, hot, false, null);
        assertEquals(Arrays.asList("text", "three", "two", "video", "live"), ids(cards));
        assertEquals(CardType.TYPE_RIGHTICON, cards.get(0).getType());
        assertEquals(CardType.TYPE_THREEICON, cards.get(1).getType());
        // fewer than three pictures fall back to the row with one
        assertEquals(CardType.TYPE_RIGHTICON, cards.get(2).getType());
        assertTrue(cards.get(3) instanceof VideoStoryItem);
        assertEquals(CardType.TYPE_VIDEO, cards.get(3).getType());
        assertEquals(CardType.TYPE_BIGICON, cards.get(4).getType());

        // among search results a video shows its length, and titles mark the keywords
        List<CardData> found = CardType.buildCards(items.subList(3, 4), hot, true, "PASTA");
        // With the search flag true the same video item becomes a DurationItem; the keyword
        // "PASTA" matches "Pasta" in "Pasta video" without regard to case, so exactly one colour
        // span covers characters 0 to 5.
        assertTrue(found.get(0) instanceof DurationItem);
        Spanned title = (Spanned) ((NewsCard) found.get(0)).getTitle();
        ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, title.getSpanStart(marks[0]));
        assertEquals(5, title.getSpanEnd(marks[0]));
    }

    /**
     * All three steps share one list: markSticky flags the pinned card, then mergeSticky and
     * replaceSticky change that same list in place, so each expected order builds on the one
     * before.
     */
    @Test
    public void pinnedCardsStayOnTopOfNewerAndOlderCards() {
        ONewsScenario hot = ONewsScenario.getHomeScenario();
        List<CardData> list = CardType.buildCards(Arrays.asList(
                news("pin1", "0x01", true), news("a", "0x01", false), news("b", "0x01", false)), hot, false, null);
        NewsStickChecker.markSticky(list);
        assertTrue(list.get(0).isSticky());
        assertFalse(list.get(1).isSticky());

        // a refresh brings newer cards: they go under the pinned card, above the older ones
        NewsStickChecker.mergeSticky(list, CardType.buildCards(Arrays.asList(
                news("new1", "0x01", false), news("pin2", "0x01", true)), hot, false, null));
        // Trace: the newer page holds new1 and pin2; pin2 goes above pin1, new1 goes under both
        // pinned cards, and a and b keep their place below.
        assertEquals(Arrays.asList("pin2", "pin1", "new1", "a", "b"), ids(list));

        // older cards with a pinned one of their own: it takes the top, the pinned ones go
        NewsStickChecker.replaceSticky(list, CardType.buildCards(Arrays.asList(
                news("old1", "0x01", false), news("pin3", "0x01", true)), hot, false, null));
        // Trace: pin3 takes the top, pin2 and pin1 leave the list, the unpinned cards keep their
        // order, and old1 is appended after b.
        assertEquals(Arrays.asList("pin3", "new1", "a", "b", "old1"), ids(list));
    }

    /**
     * Cells are built two ways: the card gets them from the cells array of the item through
     * buildCard, while a, wide, b and five are made directly for the static findBestIndex, which
     * returns a position, not a cell.
     */
    @Test
    public void theMatchCardPicksItsCellByTypeAndPriority() throws Exception {
        NewsCell a = new NewsCell(new JSONObject("{\"id\":\"a\",\"type\":1,\"priority\":5}"));
        NewsCell wide = new NewsCell(new JSONObject("{\"id\":\"w\",\"type\":3,\"priority\":0}"));
        NewsCell b = new NewsCell(new JSONObject("{\"id\":\"b\",\"type\":1,\"priority\":5}"));
        NewsCell five = new NewsCell(new JSONObject("{\"id\":\"f\",\"type\":2,\"priority\":9}"));
        // equal priorities: the card takes the later cell, the index the earlier one
        CricketGameCard card = (CricketGameCard) CardType.buildCard(item(
                "{\"contentid\":\"m\",\"cells\":[{\"id\":\"a\",\"type\":1,\"priority\":5},"
                        + "{\"id\":\"w\",\"type\":3},{\"id\":\"b\",\"type\":1,\"priority\":5}]}"), null, false);
        assertEquals("b", card.getBestCell().getId());
        assertEquals(0, CricketGameCard.findBestIndex(Arrays.asList(a, wide, b)));
        // a type 2 cell ends the search; only wide cells leave the last one
        assertEquals(3, CricketGameCard.findBestIndex(Arrays.asList(a, wide, b, five)));
        assertEquals(1, CricketGameCard.findBestIndex(Arrays.asList(wide, wide)));
        // A null list gives index 0, not an exception.
        assertEquals(0, CricketGameCard.findBestIndex(null));

        // the picture follows the state of the match, falling back to the plain one
        String pictures = "\"bgurl\":\"plain\",\"bgurl_live\":\"live\",\"bgurl_end\":\"end\"";
        // Status 2 picks bgurl_live and status 3 picks bgurl_end; when bgurl_end is absent, the
        // status 3 cell uses bgurl.
        assertEquals("live", new NewsCell(new JSONObject("{\"status\":2," + pictures + "}")).getImageUrl());
        assertEquals("end", new NewsCell(new JSONObject("{\"status\":3," + pictures + "}")).getImageUrl());
        assertEquals("plain", new NewsCell(new JSONObject("{\"status\":3,\"bgurl\":\"plain\"}")).getImageUrl());
        // a cell without pictures of its own shows its teams' icons
        NewsCell teams = new NewsCell(new JSONObject("{\"teams\":[{\"icon\":\"x.png\"},{\"icon\":\"y.png\"}]}"));
        assertEquals(2, teams.getImages().size());
    }

    /**
     * LoadMoreHolder shows progress and the loading text while the item has more, shows the
     * no-more text without progress after setHasMore(false), and hides its content after
     * setShown(false); each flag shows only at the next bind.
     */
    @Test
    public void theFooterAndTheDividerFollowTheirCards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreItem more = new LoadMoreItem(null, null);
        LoadMoreHolder footer = new LoadMoreHolder(activity.getLayoutInflater().inflate(R.layout.onews_loadmore_foot_view, null));
        footer.bind(more, true, false, false, false, false, null);
        assertEquals(View.VISIBLE, footer.progress.getVisibility());
        assertEquals(activity.getString(R.string.onews__loading_more), footer.text.getText().toString());
        more.setHasMore(false);
        footer.bind(more, true, false, false, false, false, null);
        assertEquals(View.GONE, footer.progress.getVisibility());
        assertEquals(activity.getString(R.string.onews__no_more_news), footer.text.getText().toString());
        more.setShown(false);
        footer.bind(more, true, false, false, false, false, null);
        assertEquals(View.GONE, footer.content.getVisibility());

        // A one-element array, because the anonymous listener can only capture an effectively
        // final local; each divider click adds one.
        final int[] taps = new int[1];
        TailItem tail = new TailItem(null, null);
        tail.setOnClickCallback(new DividerClickListener() {
            @Override
            public void onDividerClick() {
                taps[0]++;
            }
        });
        RefreshDividerHolder divider = new RefreshDividerHolder(
                activity.getLayoutInflater().inflate(R.layout.onews__item_refresh_divider, null));
        // With no label the divider reads the read-here string; after setLabel it formats the
        // read-at string with the label, "3h ago".
        divider.bind(tail, true, false, false, false, false, null);
        assertEquals(activity.getString(R.string.onews__divider_read_here), divider.label.getText().toString());
        tail.setLabel("3h ago");
        divider.bind(tail, true, false, false, false, false, null);
        assertEquals(activity.getString(R.string.onews__divider_read_at, "3h ago"), ((TextView) divider.label).getText().toString());
        // performClick on the row has to reach the callback of the TailItem, so exactly one tap is
        // counted.
        divider.itemView.performClick();
        assertEquals(1, taps[0]);
    }
}
