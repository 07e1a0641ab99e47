/*
 * Feeds push commands with JSON payloads to NewsSdk.handlePush, to PushDispatcher.dispatch and as
 * a broadcast, then checks which activity starts and what its intent carries. push builds each
 * payload. dispatch returns true for the commands it handles. It returns false for an unknown
 * command, for text that is not JSON and for an open command without news, and starts nothing for
 * those. The lock-screen test ties whether a type-10 push is kept to ConfigManager's lock-screen
 * switch, which PushUtils.update re-reads. tearDown clears the home intent one test sets.
 */
package com.cmcm.onews.util.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.NewsSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push commands as the SDK's push handler hands them to the app (MainEntry's PushHandler).
 */
@RunWith(RobolectricTestRunner.class)
public class PushDispatcherTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NewsSdk.INSTAMCE.setContext(app);
    }

    @After
    public void tearDown() {
        NewsSdk.INSTAMCE.setHomeIntent(null);
    }

    /**
     * push("push-9", 2, "p-1") gives
     * {"pushid":"push-9","pushtype":2,"showtype":1,"imgview":2,"news":{"contentid":"p-1","title":"Pushed
     * p-1"}}.
     */
    private static String push(String pushId, int pushType, String contentId) {
        return "{\"pushid\":\"" + pushId + "\",\"pushtype\":" + pushType + ",\"showtype\":1,\"imgview\":2,"
                + "\"news\":{\"contentid\":\"" + contentId + "\",\"title\":\"Pushed " + contentId + "\"}}";
    }

    @Test
    public void openCommandOpensTheDetailPageAsAPushEntry() {
        // No activity is running, so the started intent is taken from the application's shadow.
        NewsSdk.INSTAMCE.handlePush(app, PushDispatcher.COMMAND_OPEN_NEWS, push("push-9", 2, "p-1"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cmcm.onews.ui.NewsOnePageDetailActivity", intent.getComponent().getClassName());
        // ":from" 4 marks a push entry; pushtype and imgview arrive as byte extras, both 2 from
        // the payload.
        assertEquals(4, intent.getIntExtra(":from", 0));
        assertEquals("push-9", intent.getStringExtra(":pushid"));
        assertEquals(2, intent.getByteExtra(":pushtype", (byte) 0));
        assertEquals(2, intent.getByteExtra(":imgview", (byte) 0));
        NewsItem opened = NewsItem.fromContentValues((ContentValues) intent.getParcelableExtra(":news"));
        assertEquals("p-1", opened.getContentId());
        // The opened news is also kept under its push type, so getPushNews(2) returns it
        // afterwards.
        assertEquals("p-1", PushUtils.getPushNews(2).getContentId());
    }

    @Test
    public void aPushBroadcastOpensItsNewsOrTheList() {
        // as the push service delivers it: to the manifest's receiver, on to MainEntry's handler
        app.sendBroadcast(new Intent("news.aggregator.food.action.PUSH")
                .putExtra("command", PushDispatcher.COMMAND_OPEN_NEWS).putExtra("data", push("push-15", 2, "n003")));
        // The broadcast reaches its receiver only when the main looper is idled, so the started
        // activity is read after that.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cmcm.onews.ui.NewsOnePageDetailActivity", intent.getComponent().getClassName());
        assertEquals("n003", NewsItem.fromContentValues((ContentValues) intent.getParcelableExtra(":news")).getContentId());

        app.sendBroadcast(new Intent("news.aggregator.food.action.PUSH")
                .putExtra("command", PushDispatcher.COMMAND_LIST_NEWS).putExtra("data", "{\"pushid\":\"push-16\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // With no home intent set, the list command opens NewsActivity.
        assertEquals("com.cmcm.onews.ui.NewsActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listCommandOpensTheHomeAndBadPushesDoNothing() {
        // A home intent set on the SDK takes NewsActivity's place as the list command's target.
        NewsSdk.INSTAMCE.setHomeIntent(new Intent().setClassName(app, "com.cmcm.onews.ui.FoodActivity"));
        assertTrue(PushDispatcher.dispatch(app, PushDispatcher.COMMAND_LIST_NEWS, "{\"pushid\":\"push-10\"}"));
        assertEquals("com.cmcm.onews.ui.FoodActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // 99 is no command, "not json" cannot be parsed, and the third payload has a push id but
        // no news; each returns false.
        assertFalse(PushDispatcher.dispatch(app, 99, push("push-11", 2, "p-2")));
        assertFalse(PushDispatcher.dispatch(app, PushDispatcher.COMMAND_OPEN_NEWS, "not json"));
        assertFalse(PushDispatcher.dispatch(app, PushDispatcher.COMMAND_OPEN_NEWS, "{\"pushid\":\"push-12\"}"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockScreenPushesAreKeptOnlyWhileLockScreenNewsIsOn() {
        // PushUtils.update must run after each change of the switch; while it is off, the store
        // command still returns true but nothing is kept.
        ConfigManager.getInstance(app).setLockScreenEnabled(false);
        PushUtils.update(app);
        assertTrue(PushDispatcher.dispatch(app, PushDispatcher.COMMAND_STORE_NEWS, push("push-13", 10, "lock-1")));
        assertNull(PushUtils.getPushNews(10));

        ConfigManager.getInstance(app).setLockScreenEnabled(true);
        PushUtils.update(app);
        PushDispatcher.dispatch(app, PushDispatcher.COMMAND_STORE_NEWS, push("push-14", 10, "lock-2"));
        assertEquals("lock-2", PushUtils.getPushNews(10).getContentId());

        // Switching off and updating drops the news stored while it was on; none of the store
        // commands started an activity.
        ConfigManager.getInstance(app).setLockScreenEnabled(false);
        PushUtils.update(app);
        assertNull(PushUtils.getPushNews(10));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
