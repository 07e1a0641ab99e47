package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cmcm.osvideo.sdk.VideoSDKManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkUtils {
    /**
     * Check if network connection is available.
     * 
     * @param context the context, must not be null
     * @return true if the active network is connected
     */
    public static boolean isNetworkConnected( Context context ) {
        NetworkInfo info = getActiveNetworkInfo( context );
        return ( ( info != null ) && ( info.isConnected() ) );
    }

    /**
     * Get the active network type. If the network is not established, return -1 which is invalid.
     * Refer to {@link ConnectivityManager#TYPE_WIFI}
     * 
     * @param context the context, must not be null
     * @return the network type, or -1
     */
    public static int getNetworkType( Context context ) {
        NetworkInfo info = getActiveNetworkInfo( context );
        // -1 both when there is no active network and when one exists but is not connected.
        int networkType = ( ( info != null ) && ( info.isConnected() ) ) ? info.getType() : -1;
        return networkType;
    }

    private static NetworkInfo getActiveNetworkInfo( Context context ) {
        if ( context == null ) {
            // A null context fails here explicitly rather than inside getSystemService.
            throw new NullPointerException( "context must not be null" );
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );

        // If the connectivity service is unavailable, this is treated as no network.
        NetworkInfo info = ( cm != null ) ? cm.getActiveNetworkInfo() : null;

        return info;
    }

    /**
     * Send the POST data to intended URL
     * 
     * @param url :
     *            the URL to endpoint
     * @param params :
     *            the data in byte format.
     * @return the response body, or null on error
     */
    public static String postData( String url, byte[] params ) {
        String reply = null;
        // Null params return null without opening a connection.
        if ( params == null ) {
            return reply;
        }

        BufferedInputStream is = null;
        DataOutputStream out = null;
        HttpURLConnection conn = null;
        byte[] buffer = new byte[1024];

        try {
            URL reqUrl = new URL( url );
            conn = (HttpURLConnection) reqUrl.openConnection();

            // Waits up to 5 s to connect and 15 s between reads; either timeout ends in the
            // IOException branch and a null reply.
            conn.setConnectTimeout( 5 * 1000 );
            conn.setReadTimeout( 15 * 1000 );
            conn.setDoInput( true );
            conn.setDoOutput( true );
            // no content caching for response
            conn.setUseCaches( false );
            conn.setRequestMethod( "POST" );

            out = new DataOutputStream( conn.getOutputStream() );
            out.write( params, 0, params.length );
            out.flush();
            // Closed and nulled here, so the finally block does not close it a second time.
            out.close();
            out = null;

            is = new BufferedInputStream( conn.getInputStream() );
            int size = 0;
            ByteArrayOutputStream resp = new ByteArrayOutputStream();

            while ( ( size = is.read( buffer ) ) != -1 ) {
                resp.write( buffer, 0, size );
            }

            reply = resp.toString();

        }
        catch ( MalformedURLException ex ) {
            // A null or malformed url reaches this branch. It is logged only when logging is
            // enabled, and the reply stays null.
            if ( Logger.enabled ) {
                Logger.error( "KNetUtils", "postData error: malformed url, url=" + url );
            }
        }
        catch ( IOException ex ) {
            if ( Logger.enabled ) {
                Logger.error( "KNetUtils", "postData error: I/O exception", ex );
            }
        }
        finally {
            if ( out != null ) {
                try {
                    out.close();
                }
                catch ( IOException e ) {
                    // ignore
                }
            }

            if ( is != null ) {
                try {
                    is.close();
                }
                catch ( IOException e ) {
                    // ignore
                }
            }

            if ( conn != null ) {
                conn.disconnect();
            }
        }

        return reply;
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** Same check on the SDK's own application or activity context. */
    public static boolean isNetworkConnected() {
        Context context = VideoSDKManager.getApplication();
        if (context == null) {
            context = VideoSDKManager.getInstance().getActivity();
        }
        return isConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Network state as the player reports it: 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 no network.
     */
    public static int getNetType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return 5;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 3;
        }
    }
}
