package com.cmcm.onews.http;

import com.cmcm.onews.util.DebugConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Plain HTTP requests of the news SDK. Every url first goes through
 * DebugConfig.localUrl, so a placeholder host reaches the server the debug settings name.
 */
public class HttpRequestHelper {

    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** The outcome of one request: body text, and the exception when it failed. */
    public static class Response {
        private final String url;
        private final int statusCode;
        private final String responseBody;
        private final Exception exception;

        Response(String url, int statusCode, String responseBody, Exception exception) {
            this.url = url;
            this.statusCode = statusCode;
            this.responseBody = responseBody;
            this.exception = exception;
        }

        /** The url actually requested, after DebugConfig.localUrl. */
        public String getUrl() {
            return url;
        }

        /** The answer's text; null when no answer came. */
        public String getResponseBody() {
            return responseBody;
        }

        public Exception getException() {
            return exception;
        }

        public boolean isSuccess() {
            return exception == null && statusCode >= 200 && statusCode < 300;
        }
    }

    /**
     * Requests the url. With post, the url's query goes as a form body to the url without it;
     * otherwise the url is fetched with GET.
     */
    public static Response request(String url, boolean post) {
        String target = DebugConfig.getInstance().localUrl(url);
        String body = null;
        if (post) {
            int query = target.indexOf('?');
            if (query >= 0) {
                body = target.substring(query + 1);
                target = target.substring(0, query);
            } else {
                body = "";
            }
        }
        return execute(target, body);
    }

    /** POSTs the fields, form-encoded in the given order, to the url. */
    public static Response post(String url, Map<String, String> form) {
        String target = DebugConfig.getInstance().localUrl(url);
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : form.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            return new Response(target, -1, null, e);
        }
        return execute(target, body.toString());
    }

    private static Response execute(String target, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);
            if (body != null) {
                byte[] bytes = body.getBytes(UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readAll(in);
            return new Response(target, status, text, null);
        } catch (Exception e) {
            return new Response(target, -1, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }
}
