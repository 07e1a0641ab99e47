/*
 * Publishes a news item whose cell holds a cricket match to the local server, opens the channel
 * page for that item's channel, and waits until the match card shows the first score. It then
 * posts a new cell for the same match to the server's /news/cells path. It moves the main looper's
 * clock on by thirty seconds so the page's later request can run, and waits for the card to show
 * the new score. FeedTestEnv starts the server and app state before each test and tears them down
 * after it.
 */
package com.cmcm.onews.ui;

import static com.cmcm.onews.ui.FeedTestEnv.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.ui.widget.ONewsCricketGameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import news.aggregator.food.R;

/** A channel page whose list holds a live cricket match: its score follows the news server's. */
@RunWith(RobolectricTestRunner.class)
public class LiveMatchTest {

    /**
     * One environment per test instance, so each test's server starts in setUp and stops in
     * tearDown.
     */
    private final FeedTestEnv env = new FeedTestEnv();

    @Before
    public void setUp() throws Exception {
        env.setUp();
    }

    @After
    public void tearDown() {
        env.tearDown();
    }

    /**
     * Only the first team's score varies; both calls give the cell the id c1, so the posted cell
     * describes the same match as the published one.
     */
    private static String cell(String score) {
        return "{\"id\":\"c1\",\"match\":\"Final\",\"status\":2,\"type\":2,\"teams\":[{\"short_name\":\"MUM\","
                + "\"score\":\"" + score + "\",\"batting\":1},{\"short_name\":\"DEL\"}]}";
    }

    /** The line of the first team on the channel page's match card, once the card is shown. */
    private static String firstTeam(NewsSubscribeListActivty page) {
        ONewsCricketGameView board = DetailFixture.find(page, ONewsCricketGameView.class);
        // Null while no card is in the page, so the waitFor conditions stay false instead of
        // throwing; the child at index 1 is read as the first team's line.
        return board == null ? null : ((TextView) board.getChildAt(1)).getText().toString();
    }

    @Test
    public void liveScoreOnAChannelPageFollowsTheServer() throws Exception {
        FeedTestEnv.publish(env.server, "{\"contentid\":\"m1\",\"title\":\"Cup final\",\"display\":\"0x02\","
                + "\"ctype\":\"0x01\",\"channel\":\"food\",\"lists\":[],\"cells\":[" + cell("12/0") + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSubscribeListActivty.class)
                .putExtra(":subscribe_channel", new ONewsChannel("food", "Food", ONewsScenario.CATEGORY_FOLLOWED, "Food", null));
        final NewsSubscribeListActivty page = env.open(NewsSubscribeListActivty.class, intent).get();
        waitFor("the match card", new Callable<Boolean>() {
            public Boolean call() {
                // The literal comes first so a null from firstTeam compares as false.
                return "MUM  12/0 *".equals(firstTeam(page));
            }
        });

        // the server's score moves on; the page asks for the match's cells again after a while
        FeedTestEnv.post(env.server, "/news/cells", cell("57/2"));
        // The main looper's clock moves only when the test moves it, so delayed tasks due within
        // these thirty seconds, such as the page's repeated request, run only here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor("the new score", new Callable<Boolean>() {
            public Boolean call() {
                return "MUM  57/2 *".equals(firstTeam(page));
            }
        });
    }
}
