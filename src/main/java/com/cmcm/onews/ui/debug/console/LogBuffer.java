package com.cmcm.onews.ui.debug.console;

import java.util.ArrayList;
import java.util.List;

/**
 * The last messages of a console, at most a fixed number: adding to a full buffer drops the
 * oldest message.
 */
public class LogBuffer {
    private final int capacity;
    private final ConsoleMessage[] items;
    private int start;
    private int size;

    public LogBuffer(int capacity) {
        this.capacity = Math.max(1, capacity);
        this.items = new ConsoleMessage[this.capacity];
    }

    public synchronized void add(ConsoleMessage message) {
        if (message == null) {
            return;
        }
        if (size < capacity) {
            items[(start + size) % capacity] = message;
            size++;
        } else {
            items[start] = message;
            start = (start + 1) % capacity;
        }
    }

    public synchronized int size() {
        return size;
    }

    /** The message at the index, 0 being the oldest one kept. */
    public synchronized ConsoleMessage get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return items[(start + index) % capacity];
    }

    /** The messages kept, oldest first. */
    public synchronized List<ConsoleMessage> getMessages() {
        List<ConsoleMessage> list = new ArrayList<ConsoleMessage>(size);
        for (int i = 0; i < size; i++) {
            list.add(items[(start + i) % capacity]);
        }
        return list;
    }

    public synchronized LogBuffer copy() {
        LogBuffer copy = new LogBuffer(capacity);
        for (int i = 0; i < size; i++) {
            copy.add(items[(start + i) % capacity]);
        }
        return copy;
    }
}
