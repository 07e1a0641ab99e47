/*
 * Reads metadata.status_code from a response: 0 when that key is absent, and -1 when metadata is
 * missing or the text is not a JSON object.
 */
package com.obsarel.weather.request.model.parse;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseMetadata {
    public static int parseStatusCode(String jsonString){
        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject metaDataJsonObject = jsonObject.optJSONObject("metadata");
            if (metaDataJsonObject != null){
                int statusCode = metaDataJsonObject.optInt("status_code");
                return statusCode;
            }
        }
        catch (JSONException e) {            
            e.printStackTrace();            
        }
        
        return -1;
    }
}
