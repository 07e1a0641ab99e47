/*
 * Downloads a URL into a byte array, following 301 and 302 redirects. fetch makes a fresh instance
 * each time, so the redirect counter belongs to one download. download opens the first connection;
 * followRedirect reads its status and passes redirects to resolveRedirect, which recurses through
 * Location headers. The body is read only when the final status is 200, and any other code gives
 * null. Every connection uses 60-second connect and read timeouts.
 */
package com.cmcm.osvideo.sdk.behavior.device;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpFetcher {

    /**
     * Counts the hops followed; followRedirect resets it at the start of each download.
     */
    private int redirectCount = 0;

    public static byte[] fetch(String url) throws IOException {
        return new HttpFetcher().download(url);
    }

    /**
     * An IOException from opening the first connection or reading a status propagates to the
     * caller; the finally block disconnects both the first and the final connection.
     */
    private byte[] download(String url) throws IOException {
        byte[] bytes = null;
        HttpURLConnection connection = null;
        HttpURLConnection connectionToclose = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);

            if (connection != null) {
                connectionToclose = (HttpURLConnection) followRedirect(connection);
                if (connectionToclose != null) {
                    int responseCode = connectionToclose.getResponseCode();
                    switch (responseCode) {
                        case 200:
                            InputStream inputStream = connectionToclose.getInputStream();
                            bytes = readAll(inputStream);
                            break;
                        default:
                            break;
                    }

                    // Logs the status code of every final response, whether it succeeded or not.
                    Log.e("AdwareHttpConnector", Integer.toString(responseCode));
                }
            }
        } finally {
            if (connectionToclose != null) {
                connectionToclose.disconnect();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bytes;
    }

    /**
     * Reading the status sends the request; a response that is not a redirect returns the same
     * connection.
     */
    private URLConnection followRedirect(URLConnection connection) throws IOException {
        URLConnection urlConnection = connection;
        redirectCount = 0;
        int responseCode = ((HttpURLConnection) urlConnection).getResponseCode();
        if (responseCode == 302 || responseCode == 301) {
            return resolveRedirect((HttpURLConnection) urlConnection);
        }
        return connection;
    }

    /**
     * Each hop disconnects the connection it came from. Recursion returns null when a hop points
     * to the same Location again or after more than 20 further hops; a response that is not a
     * redirect returns that connection.
     */
    private URLConnection resolveRedirect(HttpURLConnection connection) {
        URLConnection redirectConnection = null;
        try {
            String location = connection.getHeaderField("location");
            redirectConnection = (HttpURLConnection) new URL(location).openConnection();
            redirectConnection.setConnectTimeout(60000);
            redirectConnection.setReadTimeout(60000);
            URLConnection tem = redirectConnection;
            int responseCode = ((HttpURLConnection) redirectConnection).getResponseCode();
            if (responseCode == 302 || responseCode == 301) {
                String newLocation = ((HttpURLConnection) tem).getHeaderField("location");
                // Locations are compared ignoring case.
                if (location.equalsIgnoreCase(newLocation)) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return null;
                } else if (redirectCount > 20) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return null;
                } else {
                    redirectCount++;
                    URLConnection urlConnection = resolveRedirect((HttpURLConnection) tem);
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return urlConnection;
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            return tem;
        } catch (Exception e) {
            // On any exception the connection opened so far, or null, is returned, and the earlier
            // connection is disconnected.
            if (connection == null) {
                return redirectConnection;
            }
            connection.disconnect();
            return redirectConnection;
        } catch (Throwable th) {
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; a read error prints the trace
     * and returns null.
     */
    private byte[] readAll(InputStream inputStream) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            while (true) {
                int num = inputStream.read(temp);
                if (num != -1) {
                    bos.write(temp, 0, num);
                } else {
                    return bos.toByteArray();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bytes;
        }
    }
}
