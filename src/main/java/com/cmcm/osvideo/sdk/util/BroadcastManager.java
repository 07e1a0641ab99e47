/*
 * Keeps each broadcast action's listener list and receiver behind one lazily created instance.
 * register fills both maps, unregister empties them, and each receiver's onReceive calls dispatch,
 * which reads the list. Both maps are read and written only under the instance's lock.
 */
package com.cmcm.osvideo.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcm.osvideo.sdk.VideoSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One system receiver per action, registered on the application while it has listeners, handing
 * each broadcast to the listeners of its action.
 */
public class BroadcastManager {

    private static BroadcastManager instance;

    /**
     * Keyed by action. A list is removed as soon as it becomes empty, so a key that is present has
     * at least one listener.
     */
    private final Map<String, List<ConnectivityListener>> listeners = new HashMap<>();
    /**
     * Has an entry only for actions whose receiver was registered with a context. An action can
     * have listeners but no entry here when no context was found.
     */
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    public static synchronized BroadcastManager getInstance() {
        if (instance == null) {
            instance = new BroadcastManager();
        }
        return instance;
    }

    /**
     * Tries the SDK application first, then the host activity's application context. Returns null
     * when neither is set, and callers then skip the system call.
     */
    private static Context appContext() {
        Context context = VideoSDKManager.getApplication();
        if (context == null) {
            Context activity = VideoSDKManager.getInstance().getActivity();
            context = activity == null ? null : activity.getApplicationContext();
        }
        return context;
    }

    /** A listener is added once per action. */
    public synchronized void register(final String action, ConnectivityListener listener) {
        if (action == null || listener == null) {
            return;
        }
        List<ConnectivityListener> list = listeners.get(action);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(action, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        // A register that found no context leaves no receiver entry, so the next register for the
        // same action tries again.
        if (!receivers.containsKey(action)) {
            Context context = appContext();
            if (context == null) {
                return;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action captured at registration, not the intent's action, picks the
                    // listener list.
                    dispatch(action, context, intent);
                }
            };
            context.registerReceiver(receiver, new IntentFilter(action));
            receivers.put(action, receiver);
        }
    }

    /** The system receiver goes when the action's last listener does. */
    public synchronized void unregister(String action, ConnectivityListener listener) {
        List<ConnectivityListener> list = listeners.get(action);
        if (list == null) {
            return;
        }
        list.remove(listener);
        if (list.isEmpty()) {
            listeners.remove(action);
            BroadcastReceiver receiver = receivers.remove(action);
            Context context = appContext();
            if (receiver != null && context != null) {
                // The receiver entry is already gone from the map, whether or not the system still
                // knew the receiver.
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    // already unregistered
                }
            }
        }
    }

    void dispatch(String action, Context context, Intent intent) {
        List<ConnectivityListener> copy;
        // The list is copied under the lock and the listeners run outside it. A listener can
        // register or unregister during delivery without changing this loop.
        synchronized (this) {
            List<ConnectivityListener> list = listeners.get(action);
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (ConnectivityListener listener : copy) {
            listener.onConnectivityChanged(context, intent);
        }
    }
}
