/*
 * Asks a remote location service for the country code of a latitude and longitude on a background
 * task, then passes the code, or null, to the callback.
 */
package com.cmcm.location;

import com.cmcm.onews.callback.Callback;
import com.cmcm.onews.http.HttpRequestHelper;
import com.cmcm.onews.util.BackgroundTask;

import org.json.JSONObject;

public class CountryCodeRequester {
    public void requestCountryCode(double latitude, double longitude, final Callback callback) {
        String strUrl = "http://location.example/location/pos?app_lan=en_US&pid=17";
        strUrl += "&lat=" + latitude + "&lon=" + longitude;


        final String url = strUrl;
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                String countryCode = null;
                try {
                    // Any network or JSON failure is swallowed by the empty catch, so the callback
                    // still runs once with countryCode null. A nonzero "ret" also gives null.
                    String resultMessage = HttpRequestHelper.request(url, false).getResponseBody();
                    JSONObject root = new JSONObject(resultMessage);
                    int resultCode = root.getInt("ret");
                    if (resultCode == 0) {
                        String dataString = root.getString("data");
                        // The "data" field holds a JSON string rather than an object, so it is
                        // parsed a second time.
                        JSONObject dataObj = new JSONObject(dataString);
                        countryCode = dataObj.getString("ccode");
                    }
                } catch (Exception e) {
                }
                callback.onResult(countryCode);
            }
        });
    }


}
