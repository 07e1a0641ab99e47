/*
 * Notified with the active network's info, which may be null.
 */
package com.cmcm.onews.util.push.http;

import android.net.NetworkInfo;

public interface NetworkStateListener {

	void onNetworkStateChanged(NetworkInfo info);
}
