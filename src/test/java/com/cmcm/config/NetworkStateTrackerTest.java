/*
 * Tests the NetworkStateTracker singleton against Robolectric's shadow connectivity and telephony
 * services. After each faked network change and connectivity broadcast, the tracker's connected
 * and Wi-Fi flags are expected to follow. The operator text and its number are expected to be read
 * again on refresh. The singleton is cleared before each test, so getInstance builds it for the
 * current test application.
 */
package com.cmcm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTrackerTest {
    private Application app;
    private ShadowConnectivityManager connectivity;

    /** A fresh process: the tracker is made anew for this application. */
    @Before
    public void freshProcess() throws Exception {
        // Relies on the static field being named "instance"; if it is renamed, setup fails with
        // NoSuchFieldException.
        Field instance = NetworkStateTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private void network(int type, String name, boolean connected) {
        // The arguments are the detailed state, the type, a subtype of 0, available set to true,
        // and connected following the flag.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // the type name as the system gives it
        ReflectionHelpers.setField(info, "mTypeName", name);
        // Network info is stored per type, so a type keeps its last state until it is set again.
        connectivity.setNetworkInfo(type, info);
    }

    /** Sends the system's connectivity broadcast and waits for the tracker to agree. */
    private void broadcastAndWait(NetworkStateTracker tracker, boolean connected, boolean wifi) throws Exception {
        // The tracker learns of changes from this broadcast, so each change is faked first and
        // then announced.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Tries up to 500 times, 10 ms apart, for about 5 seconds in all. On timeout it returns
        // quietly, and the caller's assertions then fail.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (tracker.isConnected() == connected && tracker.isWifiConnected() == wifi) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void followsConnectivityChanges() throws Exception {
        NetworkStateTracker tracker = NetworkStateTracker.getInstance(app);
        // Wi-Fi up and mobile down: the tracker is expected to report connected and on Wi-Fi.
        network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        broadcastAndWait(tracker, true, true);
        assertTrue(tracker.isConnected());
        assertTrue(tracker.isWifiConnected());

        // Mobile only: the tracker is expected to report connected but not on Wi-Fi.
        network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        broadcastAndWait(tracker, true, false);
        assertTrue(tracker.isConnected());
        assertFalse(tracker.isWifiConnected());

        // Wi-Fi is still down from the earlier step, so with mobile down as well nothing is
        // connected.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        broadcastAndWait(tracker, false, false);
        assertFalse(tracker.isConnected());
    }

    @Test
    public void operatorCodeFollowsTheOperator() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkStateTracker tracker = NetworkStateTracker.getInstance(app);
        // An empty operator string stands for an operator not yet known.
        shadowOf(telephony).setNetworkOperator("");
        // nothing known yet: -1, and asked again next time
        assertEquals(-1, tracker.getNetworkOperatorCode());
        // The tracker sees the new operator only after refreshNetworkOperator; "40445" is then
        // expected to read as the number 40445.
        shadowOf(telephony).setNetworkOperator("40445");
        tracker.refreshNetworkOperator();
        assertEquals(40445, tracker.getNetworkOperatorCode());
        // after roaming the code is parsed again from the new operator
        shadowOf(telephony).setNetworkOperator("31026");
        tracker.refreshNetworkOperator();
        assertEquals("31026", tracker.getNetworkOperator());
        assertEquals(31026, tracker.getNetworkOperatorCode());
    }
}
