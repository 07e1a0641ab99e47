/*
 * Lazily builds one process-wide Volley RequestQueue. It is backed by a disk cache in the app
 * cache directory under "volley" and by a BasicNetwork over HurlStack. Responses are delivered on
 * the main thread. The queue is created from the application context and started before it is
 * first returned.
 */
package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.cmcm.osvideo.sdk.cache.DiskBasedCache;

import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class VolleyManager {

    private static RequestQueue volleyQueue = null;

    /**
     * Number of network dispatcher threads the queue runs.
     */
    private static int threadPoolSize = 4;

    private static boolean trustAllCerts = false;

    /**
     * Creates the queue on first call only; every later call returns the same started queue
     * whatever context is passed.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (volleyQueue == null) {
            volleyQueue = createRequestQueue(context.getApplicationContext());
        }

        return volleyQueue;
    }

    private static RequestQueue createRequestQueue(Context context) {
        // Bound to the main looper so the ExecutorDelivery runs response and error callbacks on
        // the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        HurlStack stack = null;
        File cacheDir = new File(context.getCacheDir(), "volley");
        DiskBasedCache cache = new DiskBasedCache(cacheDir);

        if (trustAllCerts) {
            try {
                HttpsURLConnection.setDefaultHostnameVerifier(new AllowAllHostnameVerifier());
                TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return null;
                    }

                    public void checkClientTrusted(X509Certificate[] certs,
                                                   String authType) {
                    }

                    public void checkServerTrusted(X509Certificate[] certs,
                                                   String authType) {
                    }
                }
                };

                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustAllCerts, new SecureRandom());
                stack = new HurlStack(null, sc.getSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Without a custom socket factory the stack falls back to HurlStack's default connection
        // setup.
        if (stack == null) {
            stack = new HurlStack(null);
        }

        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(cache, network, threadPoolSize,
                new ExecutorDelivery(handler));

        // Started here, so callers can add requests right away without calling start themselves.
        queue.start();
        return queue;
    }
}
