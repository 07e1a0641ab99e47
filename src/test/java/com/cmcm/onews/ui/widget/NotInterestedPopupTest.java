/*
 * Builds a small list screen, binds one right-icon card from a fixture feed to a row, taps its
 * dislike view and follows the feedback popup through to the report. ListScreen provides the
 * overlay view the base activity's popup needs and records the item handed to onPopupData. The
 * test checks the popup's reason grid and submit label, picks two reasons and submits. It then
 * waits for a feedback row with the item's doc id among the rows ReportApi has received. A
 * FeedFixture is made in setUp and stopped in tearDown.
 */
package com.cmcm.onews.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.NewsBaseActivity;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.CardType;
import com.cmcm.onews.ui.card.FeedFixture;
import com.cmcm.onews.ui.card.PinnedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import localserver.ReportApi;

/**
 * The "not interested" button of a feed card: it opens the screen's feedback popup with its
 * reasons, and a submit hands the item to the screen and reports the reasons.
 */
@RunWith(RobolectricTestRunner.class)
public class NotInterestedPopupTest {

    /** A list screen as NewsSubscribeListActivty is: an overlay to anchor the popup, one row. */
    public static class ListScreen extends NewsBaseActivity {
        /**
         * row wraps the inflated item view; removed stays null until onPopupData runs.
         */
        PinnedItem row;
        NewsItem removed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The base class's overlayView is set here, kept hidden at 20 by 20 pixels, before
            // anything can open the popup.
            overlayView = new View(this);
            overlayView.setVisibility(View.GONE);
            root.addView(overlayView, new FrameLayout.LayoutParams(20, 20));
            // Inflating with root as parent but not attaching gives the item root's layout params;
            // it is added by the next line.
            View item = getLayoutInflater().inflate(R.layout.onews__item_righticon, root, false);
            root.addView(item);
            row = new PinnedItem(item);
            setContentView(root);
        }

        @Override
        protected void onPopupData(NewsItem newsItem, ONewsScenario scenario) {
            // Records the item the popup hands back on submit; the test compares it with the
            // card's news.
            removed = newsItem;
        }

        /**
         * Hands the test the popup inherited from NewsBaseActivity.
         */
        FeedbackPopup popup() {
            return popup;
        }
    }

    private FeedFixture feed;

    @Before
    public void setUp() throws Exception {
        feed = new FeedFixture();
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    @Test
    public void theButtonOpensTheReasonsAndASubmitRemovesAndReportsTheItem() throws Exception {
        // A first page of 10 home items is turned into cards, and the first right-icon card is
        // used; the assertion below fails if there is none.
        List<CardData> cards = CardType.buildCards(feed.firstPage(ONewsScenario.getHomeScenario(), 10));
        CardData card = null;
        for (CardData c : cards) {
            if (c.getType() == CardType.TYPE_RIGHTICON) {
                card = c;
                break;
            }
        }
        assertNotNull(card);
        NewsItem news = card.getNews();

        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        screen.row.bind(card, true, true, false, false, false, null);
        // Clicking the dislike view and then idling the main looper lets the popup show before it
        // is read.
        screen.row.itemView.findViewById(R.id.onews_item_dislike).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FeedbackPopup feedback = screen.popup();
        assertTrue(feedback.popup.isShowing());
        View content = feedback.popup.getContentView();
        assertEquals(screen.getString(R.string.Z), ((TextView) content.findViewById(R.id.ax)).getText().toString());
        GridView reasons = (GridView) content.findViewById(R.id.au);
        // Six reasons are offered; the one at index 5, the last, is built from a format string
        // with the item's title.
        assertEquals(6, reasons.getAdapter().getCount());
        // the last reason names the item
        String last = ((FeedbackOption) reasons.getAdapter().getItem(5)).getText();
        assertEquals(screen.getString(R.string.X, news.getTitle()), last);
        TextView submit = (TextView) content.findViewById(R.id.av);
        assertEquals(screen.getString(R.string.T), submit.getText().toString());

        // Reasons are picked by position, 1 and then 5; after that the submit label reads a
        // different resource string.
        reasons.performItemClick(null, 1, 1);
        reasons.performItemClick(null, 5, 5);
        assertEquals(screen.getString(R.string.V), submit.getText().toString());
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Submitting closes the popup, hands the item to onPopupData and shows a toast.
        assertFalse(feedback.popup.isShowing());
        assertEquals(news, screen.removed);
        assertEquals(screen.getString(R.string.Y), ShadowToast.getTextOfLatestToast());
        Map<String, String> row = awaitRow("docid", news.getDocId());
        // "unchosen" is a JSON array; with reasons 1 and 5 picked it must hold exactly this one
        // string.
        assertEquals("[\"" + screen.getString(R.string.R) + "\"]", row.get("unchosen"));
    }

    /** The fields of the first feedback report row whose field has the value. */
    private static Map<String, String> awaitRow(String field, String value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ReportApi.Row row : ReportApi.rows(null)) {
                if (row.table.contains("feedback") && value.equals(row.fields.get(field))) {
                    return row.fields;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no feedback row with " + field + "=" + value + " in " + ReportApi.rows(null));
    }
}
