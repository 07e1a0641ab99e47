/*
 * Builds ILocationData values backed by LocationDataImpl: fromJson copies a fixed set of keys from
 * a JSON object, fromJsonString parses text and then delegates to fromJson, and createEmpty and
 * createInvalid produce blank and marker-filled instances.
 */
package com.obsarel.weather.request.model;

import android.text.TextUtils;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationDataFactory {
    /**
     * Every key is read with optString or optDouble, so missing string keys become empty strings
     * and missing coordinates become NaN instead of failing; the IP comes from the lowercase key
     * clientip.
     */
    public static ILocationData fromJson(JSONObject jsonObject){
        LocationDataImpl data = new LocationDataImpl();
        data.setKey(jsonObject.optString("key"));
        data.setLocale(jsonObject.optString("locale"));
        String strTimeZone = jsonObject.optString("timezone");
        // An empty or missing timezone leaves the time zone unset, since TimeZone.getTimeZone
        // would otherwise return GMT for an unknown id.
        if (!TextUtils.isEmpty(strTimeZone)){
            data.setTimeZone(TimeZone.getTimeZone(strTimeZone));
        }
        data.setLatitude(jsonObject.optDouble("latitude"));
        data.setLongitude(jsonObject.optDouble("longitude"));
        data.setAddress(jsonObject.optString("address"));
        data.setCity(jsonObject.optString("city"));
        data.setProvincial(jsonObject.optString("provincial"));
        data.setCountry(jsonObject.optString("country"));
        data.setPostalCode(jsonObject.optString("postalCode"));
        data.setCityCode(jsonObject.optString("cityCode"));
        data.setAlias(jsonObject.optString("alias"));
        data.setClientIp(jsonObject.optString("clientip"));
        data.setData1(jsonObject.optString("data1"));
        data.setData2(jsonObject.optString("data2"));
        data.setData3(jsonObject.optString("data3"));
        data.setData4(jsonObject.optString("data4"));
        return data;
    }

    /**
     * Returns null when the text is not valid JSON; the exception is only printed.
     */
    public static ILocationData fromJsonString(String data){
        ILocationData locationData = null;
        try{
            JSONObject jsonObject = new JSONObject(data);
            locationData = fromJson(jsonObject);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return locationData;
    }

    public static ILocationData createEmpty(){
        return new LocationDataImpl();
    }

    /**
     * Fills the codes with "-1", the place names with the four-letter text "null" and the
     * coordinates with NaN; every other field keeps createEmpty's state.
     */
    public static ILocationData createInvalid(){
        ILocationData invalidData = createEmpty();
        invalidData.setCityCode("-1");
        invalidData.setProvincial("null");
        invalidData.setCity("null");
        invalidData.setCountry("null");
        invalidData.setAddress("null");
        invalidData.setCountryCode("-1");
        invalidData.setLatitude(Double.NaN);
        invalidData.setLongitude(Double.NaN);
        return invalidData;
    }

}
