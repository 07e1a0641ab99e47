package com.cmcm.onews.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    @Test
    public void everyRegisteredListenerGetsEachEventOnceUntilItUnregisters() {
        final List<String> got = new ArrayList<String>();
        NewsEventListener first = new NewsEventListener() {
            @Override
            public void onEvent(NewsEvent event) {
                got.add("first " + event);
                throw new IllegalStateException("a failing screen");
            }
        };
        NewsEventListener second = new NewsEventListener() {
            @Override
            public void onEvent(NewsEvent event) {
                got.add("second " + event);
            }
        };
        RequestQueue queue = RequestQueue.getInstance();
        queue.register(first);
        queue.register(second);
        queue.register(second);
        try {
            queue.add(new EventAddBookmark(false));
            queue.unregister(first);
            queue.add(new RefreshEvent());
        } finally {
            queue.unregister(first);
            queue.unregister(second);
        }
        assertEquals("[first EventAddBookmark(remove), second EventAddBookmark(remove), second RefreshEvent]",
                got.toString());
    }
}
