/*
 * Volley request that posts a prebuilt report body as UTF-8 and reduces the outcome to one boolean
 * for an optional ReportCallback. Any 2xx status yields true, while a non-2xx status or a network
 * error yields false.
 */
package com.cmcm.osvideo.sdk.report;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.util.Logger;

import java.io.UnsupportedEncodingException;

class ReportRequest extends Request {

    private ReportCallback callback;
    private String body;

    public ReportRequest(String url, ReportCallback callback, String body) {
        // Method -1 lets Volley choose POST when getPostBody returns non-null, which is why
        // getPostBody is overridden. No error listener is passed, so failures reach the callback
        // only through deliverError.
        super(-1, SdkConfig.localUrl(url), null);
        this.callback = callback;
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        if (body != null) {
            try {
                return body.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverResult((Boolean) response);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // A non-2xx status becomes an error, so the callback gets false through deliverError
        // rather than deliverResponse.
        if (response.statusCode < 200 || response.statusCode > 299) {
            return Response.error(new VolleyError("statusCode = " + response.statusCode));
        }
        if (SdkConfig.debug) {
            try {
                Logger.debug("tag", "ReportRequest data:" + new String(response.data, "UTF-8"));
            } catch (Exception e) {
            }
        }
        // Success carries true and no cache entry; the body is read only for debug logging.
        return Response.success(Boolean.valueOf(true), null);
    }

    protected void deliverResult(Boolean response) {
        if (callback != null) {
            callback.onResult(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
