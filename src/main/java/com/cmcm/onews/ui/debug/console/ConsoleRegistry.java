package com.cmcm.onews.ui.debug.console;

import android.util.SparseArray;

import com.cmcm.onews.sdk.NewsSdk;

/**
 * The consoles of the process, each under the key its owner opens it with (ConsoleActivity.start):
 * a screen registers its console under its own hashCode, and the SDK's main console, which the
 * debug screen opens, sits under NewsSdk.INSTAMCE.hashCode().
 */
public class ConsoleRegistry {
    private static ConsoleRegistry instance;

    private final SparseArray<ConsoleManager> consoles = new SparseArray<ConsoleManager>();

    public static synchronized ConsoleRegistry getInstance() {
        if (instance == null) {
            instance = new ConsoleRegistry();
            instance.register(getMainKey(), "main");
        }
        return instance;
    }

    /** The key of the SDK's main console. */
    public static int getMainKey() {
        return NewsSdk.INSTAMCE.hashCode();
    }

    /** The console under the key, or null when none is registered. */
    public synchronized ConsoleManager getConsole(int key) {
        return consoles.get(key);
    }

    /**
     * The console under the key, made and started when there is none yet.
     */
    public synchronized ConsoleManager register(int key, String name) {
        ConsoleManager console = consoles.get(key);
        if (console == null) {
            console = new ConsoleManager(name);
            console.enable();
            consoles.put(key, console);
        }
        return console;
    }

    /** Stops and forgets the console under the key; the main console stays. */
    public synchronized void unregister(int key) {
        if (key == getMainKey()) {
            return;
        }
        ConsoleManager console = consoles.get(key);
        if (console != null) {
            console.disable();
            consoles.remove(key);
        }
    }
}
