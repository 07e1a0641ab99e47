package com.cmcm.osvideo.sdk.cache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Volley request of the SDK's servers. Its URL goes through SdkConfig.localUrl, and its result
 * goes to one ResponseListener (on the main thread, where Volley delivers), together with the
 * request itself so that the listener can tell its requests apart.
 */
public abstract class BaseRequest extends Request<Object> {

    /** The video server: feed, related, album, hot videos, following, follow and publisher. */
    public static final String BASE_URL = "http://cr.m.videosdk.example/";

    /** The ResponseCache entry that this request reads, merges into and falls back to. */
    protected String cacheKey;

    protected ResponseListener listener;

    protected RequestType requestType = RequestType.TYPE_INIT;

    public BaseRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, SdkConfig.localUrl(url), errorListener);
    }

    public void setResponseListener(ResponseListener listener) {
        this.listener = listener;
    }

    public ResponseListener getResponseListener() {
        return listener;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getResponseCacheKey() {
        return cacheKey;
    }

    /** No form body unless a subclass builds one. */
    @Override
    public byte[] getBody() {
        return null;
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(Object response) {
        if (listener != null) {
            listener.onResponse(this, response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    /** URL-encodes a parameter value as UTF-8; null gives "". */
    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The parameters every server request carries, each starting with '&': product ids, app
     * version, language, device and OS.
     */
    public static String getCommonParams() {
        Locale locale = Locale.getDefault();
        String lan = locale.getLanguage() + (TextUtils.isEmpty(locale.getCountry()) ? "" : "_" + locale.getCountry());
        StringBuilder sb = new StringBuilder();
        sb.append("&pid=").append(encode(SdkConfig.productId));
        sb.append("&v3pid=").append(encode(SdkConfig.v3ProductId));
        sb.append("&lan=").append(encode(lan));
        sb.append("&appv=").append(encode(DeviceInfo.getAppVersion()));
        String aid = DeviceInfo.getAndroidId();
        sb.append("&aid=").append(encode(aid == null ? "" : aid));
        Context context = VideoSDKManager.getApplication();
        sb.append("&pkg=").append(encode(context == null ? "" : context.getPackageName()));
        sb.append("&osv=").append(Build.VERSION.SDK_INT);
        sb.append("&model=").append(encode(DeviceInfo.getDeviceModel()));
        return sb.toString();
    }
}
