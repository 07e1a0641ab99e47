/*
 * Broadcast receiver that, on each received intent, looks up the current active network and passes
 * its info to every non-null registered NetworkStateListener. The listener list and the lock
 * guarding its iteration are static, so all receiver instances share one set of listeners.
 */
package com.cmcm.onews.util.push.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateObserver extends BroadcastReceiver {

	/**
	 * Empty array used only as the monitor for listener iteration.
	 */
	private static Integer[] lock = new Integer[] {};
	private static List listeners = new ArrayList();
	private static NetworkStateObserver instance = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		notifyListeners(getActiveNetworkInfo(context));
	}

	private void notifyListeners(NetworkInfo info) {
		synchronized (lock) {
			for (NetworkStateListener item : (List<NetworkStateListener>) this.listeners) {
				if (item != null) {
					item.onNetworkStateChanged(info);
				}
			}
		}
	}

	public static NetworkInfo getActiveNetworkInfo(Context ctx) {
		// Returns null for a null context, otherwise what ConnectivityManager reports, which is
		// null when no network is active.
		return ctx == null ? null : ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}
}
