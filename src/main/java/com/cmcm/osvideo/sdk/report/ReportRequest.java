package com.cmcm.osvideo.sdk.report;

import com.android.volley.ab;
import com.android.volley.n;
import com.android.volley.q;
import com.android.volley.u;
import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.util.Logger;

import java.io.UnsupportedEncodingException;

/**
 * Posts a prebuilt form body and passes only success or failure to an optional callback.
 */
class ReportRequest extends q {

    private ReportCallback callback;
    private String body;

    public ReportRequest(String url, ReportCallback callback, String body) {
        super(-1, url, null);
        this.callback = callback;
        this.body = body;
    }

    @Override
    public byte[] p() {
        if (body != null) {
            try {
                return body.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return super.p();
    }

    @Override
    public byte[] l() {
        return p();
    }

    @Override
    protected void b(Object response) {
        deliverResult((Boolean) response);
    }

    @Override
    protected u a(n response) {
        if (response.a < 200 || response.a > 299) {
            return u.a(new ab("statusCode = " + response.a));
        }
        if (SdkConfig.debug) {
            try {
                Logger.debug("tag", "ReportRequest data:" + new String(response.b, "UTF-8"));
            } catch (Exception e) {
            }
        }
        return u.a(Boolean.valueOf(true), null);
    }

    protected void deliverResult(Boolean response) {
        if (callback != null) {
            callback.onResult(response);
        }
    }

    @Override
    public void b(ab error) {
        super.b(error);
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
