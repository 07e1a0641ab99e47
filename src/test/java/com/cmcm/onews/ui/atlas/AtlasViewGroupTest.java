package com.cmcm.onews.ui.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** How an atlas picture zooms and when it lets the pager turn the page. */
@RunWith(RobolectricTestRunner.class)
public class AtlasViewGroupTest {

    private static AtlasViewGroup page() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtlasViewGroup page = new AtlasViewGroup(activity);
        page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 400, 600);
        // a landscape picture: it fits the page's width
        page.showBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
        return page;
    }

    private static void touch(View view, int action, float x, float y, long downTime, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    private static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, t, t);
        touch(view, MotionEvent.ACTION_UP, x, y, t, t + 30);
        touch(view, MotionEvent.ACTION_DOWN, x, y, t + 100, t + 100);
        touch(view, MotionEvent.ACTION_UP, x, y, t + 100, t + 130);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, fromX, 300, t, t);
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, 300, t, t + step * 100);
        }
        touch(view, MotionEvent.ACTION_UP, toX, 300, t, t + 1100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFittedPictureLeavesTheDragToThePagerAndIsCentred() {
        AtlasViewGroup page = page();
        assertEquals(1f, page.getScale(), 0.001f);
        RectF shown = page.getDisplayRect();
        assertEquals(0f, shown.left, 0.5f);
        assertEquals(400f, shown.right, 0.5f);
        // 400 wide means 200 high, centred in the 600 high page
        assertEquals(200f, shown.top, 0.5f);
        assertFalse(page.canScrollHorizontally(1));
        assertFalse(page.canScrollHorizontally(-1));
        // a drag moves nothing
        drag(page, 300, 100);
        assertEquals(0f, page.getDisplayRect().left, 0.5f);
    }

    @Test
    public void aZoomedPictureKeepsTheDragUntilItsEdgeAndStaysInsideThePage() {
        AtlasViewGroup page = page();
        doubleTap(page, 200, 300);
        assertEquals(AtlasViewGroup.DOUBLE_TAP_SCALE, page.getScale(), 0.001f);
        // zoomed about the centre: room on both sides
        assertTrue(page.canScrollHorizontally(1));
        assertTrue(page.canScrollHorizontally(-1));

        // dragged far to the left, it stops with its right edge at the page's
        drag(page, 350, 50);
        drag(page, 350, 50);
        RectF shown = page.getDisplayRect();
        assertEquals(400f, shown.right, 0.5f);
        assertFalse(page.canScrollHorizontally(1));
        assertTrue(page.canScrollHorizontally(-1));
        // 400 high now: still smaller than the page, so still centred top to bottom
        assertEquals(100f, shown.top, 0.5f);

        // zoom never passes its bounds; a double tap on a zoomed picture fits it again
        page.zoomTo(10f, 200, 300);
        assertEquals(AtlasViewGroup.MAX_SCALE, page.getScale(), 0.001f);
        doubleTap(page, 200, 300);
        assertEquals(1f, page.getScale(), 0.001f);
        assertEquals(0f, page.getDisplayRect().left, 0.5f);
    }
}
