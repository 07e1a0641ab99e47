/*
 * Checks the delivery rules of the shared NewsEventBus with two listeners that record what they
 * hear. A listener registered twice hears each event once, and a listener that throws does not
 * keep the event from the others. A listener that has been unregistered hears nothing more.
 */
package com.cmcm.onews.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsEventBusTest {

    @Test
    public void everyRegisteredListenerGetsEachEventOnceUntilItUnregisters() {
        final List<String> got = new ArrayList<String>();
        NewsEventListener first = new NewsEventListener() {
            @Override
            public void onEvent(NewsEvent event) {
                got.add("first " + event);
                // The throw checks that one failing listener does not stop delivery to the next
                // one; the expected text still holds second's entry for the same event.
                throw new IllegalStateException("a failing screen");
            }
        };
        NewsEventListener second = new NewsEventListener() {
            @Override
            public void onEvent(NewsEvent event) {
                got.add("second " + event);
            }
        };
        NewsEventBus bus = NewsEventBus.getInstance();
        bus.register(first);
        bus.register(second);
        // Registering the same listener twice must not double its deliveries.
        bus.register(second);
        try {
            bus.add(new EventAddBookmark(false));
            bus.unregister(first);
            bus.add(new RefreshEvent());
        } finally {
            // The bus is one instance for the whole run, so both listeners are removed even when
            // an add fails; unregistering first a second time must not throw.
            bus.unregister(first);
            bus.unregister(second);
        }
        // The order in the text is the order of delivery, and it is checked right after the adds
        // return with no looper idled.
        assertEquals("[first EventAddBookmark(remove), second EventAddBookmark(remove), second RefreshEvent]",
                got.toString());
    }
}
