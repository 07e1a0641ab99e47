/*
 * Drives a cricket match from JSON to screen. NewsItem.fromJson and CardType.buildCards give a
 * CricketGameCard, and CricketGameHolder binds it to the inflated row. replaceCell then feeds in a
 * newer cell state, and a team tab click starts the detail activity. The SDK is given its context
 * and started before the card is built. The holder is attached to the card before the first bind,
 * and after replaceCell the test binds again so the row shows the new state.
 */
package com.cmcm.onews.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.cricket.NewsCell;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.widget.ONewsCricketGameView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * A cricket match item of the feed: its JSON gives the match card, whose row shows the cell the
 * card picks, the score board and a tab for each team that opens the team's page.
 */
@RunWith(RobolectricTestRunner.class)
public class CricketCardTest {

    /**
     * Two teams and two cells. c1 is type 1, priority 5, finished (status 3), with a result line
     * and a bgurl_end picture. c2 is a live type 3 wide cell with priority 1.
     */
    static final String MATCH = "{\"contentid\":\"m1\",\"title\":\"Cup final\",\"display\":\"0x02\","
            + "\"ctype\":\"0x01\",\"pubtime\":\"1767000000\","
            + "\"teams\":[{\"id\":\"t1\",\"name\":\"Mumbai\",\"url\":\"http://teams.example/t1\"},"
            + "{\"id\":\"t2\",\"name\":\"Delhi\",\"url\":\"http://teams.example/t2\"}],"
            + "\"cells\":[{\"id\":\"c1\",\"match\":\"Final\",\"status\":3,\"type\":1,\"priority\":5,"
            + "\"background\":\"http://img.example/cover.png\",\"bgurl_end\":\"http://img.example/end.png\","
            + "\"teams\":[{\"short_name\":\"MUM\",\"score\":\"180/4\",\"icon\":\"http://img.example/mum.png\","
            + "\"result\":\"MUM won by 20 runs\"},{\"short_name\":\"DEL\",\"score\":\"160/9\",\"icon\":\"http://img.example/del.png\"}]},"
            + "{\"id\":\"c2\",\"match\":\"Final\",\"status\":2,\"type\":3,\"priority\":1,\"wideimage\":\"http://img.example/wide.png\"}]}";

    @Test
    public void matchJsonGivesTheMatchCardWithItsBoardAndTeamTabs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsSdk.INSTAMCE.setContext(activity.getApplication());
        NewsSdk.INSTAMCE.startInNormalMode(activity.getApplication());
        NewsItem match = NewsItem.fromJson(new JSONObject(MATCH));
        List<CardData> cards = CardType.buildCards(Collections.singletonList(match),
                ONewsScenario.getHomeScenario(), false, "");
        CricketGameCard card = (CricketGameCard) cards.get(0);
        assertEquals(CardType.TYPE_CRICKETGAME, card.getType());

        View row = activity.getLayoutInflater().inflate(R.layout.onews__item_cricketgame, null);
        CricketGameHolder holder = new CricketGameHolder(row);
        card.attachHolder(holder);
        holder.bind(card, true, false, false, false, false, null);

        // the wide cell (type 3) is passed over for the one with a cover
        assertEquals("c1", card.getBestCell().getId());
        // With c1 chosen, the cell picture shows and the wide picture is hidden; the footer stays
        // hidden for the finished match, and the status of the board is the result text of the
        // first team.
        assertEquals(View.VISIBLE, holder.cellImage.getVisibility());
        assertEquals(View.GONE, holder.wideImage.getVisibility());
        assertEquals(View.GONE, holder.footer.getVisibility());
        ONewsCricketGameView board = holder.gameView;
        assertEquals("MUM won by 20 runs", board.getStatusText().toString());
        // The left tab reads the R.string.at text; the right tab, clicked below, is visible.
        assertEquals(activity.getString(R.string.at), holder.leftTabText.getText().toString());
        assertEquals(View.VISIBLE, holder.rightTab.getVisibility());

        // a newer state of the match comes in: the cell goes live
        NewsCell live = new NewsCell(new JSONObject("{\"id\":\"C1\",\"match\":\"Final\",\"status\":2,\"type\":2,"
                + "\"bgurl_live\":\"http://img.example/live.png\"}"));
        // The live cell has id "C1" and type 2; after the rebind the board reads the live string
        // and the footer shows.
        card.replaceCell(live);
        holder.bind(card, true, false, false, false, false, null);
        assertEquals(activity.getString(R.string.onews__cricket_live), board.getStatusText().toString());
        assertEquals(View.VISIBLE, holder.footer.getVisibility());
        assertEquals("http://img.example/live.png", live.getImageUrl());

        // the second tab opens the second team's page
        holder.rightTab.performClick();
        // Work the click posted to the main looper is run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The opened team comes as ContentValues under ":news", with the id and name of the team
        // in the content id and title keys.
        ContentValues opened = detail.getParcelableExtra(":news");
        assertEquals("t2", opened.getAsString(NewsItem.CONTENT_ID));
        assertEquals("Delhi", opened.getAsString(NewsItem.TITLE));
        assertTrue(detail.getComponent().getClassName().length() > 0);
    }
}
