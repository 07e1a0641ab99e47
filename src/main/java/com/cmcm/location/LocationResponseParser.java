/*
 * Turns the raw JSON body of a location lookup into a LocationData and records a numeric code that
 * callers read back through getErrorCode after the call.
 */
package com.cmcm.location;

import com.cmcm.location.parser.LocationParser;
import com.cmcm.weather.data.WeatherDataException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser implementation, parse the location response of latitude and longitude 
 */
public class LocationResponseParser {
	private int errorCode;
	
	public int getErrorCode(){
		return errorCode;
	}
	
	/**
	 * errno 0 or 201 with a non-empty "data" array parses only the first element and keeps errno
	 * as the code. Any other errno is remapped and thrown; for example, 1000 becomes 12 and an
	 * unlisted value becomes 17. A missing errno sets 18, and empty or null input sets 19.
	 */
	public LocationData parseResponse(String rawData) throws WeatherDataException {
		if(rawData == null || rawData.equals("")){
    		errorCode = 19;
    		throw new WeatherDataException("null data");
    	}
		try {
			JSONObject json = new JSONObject(rawData);
			if(!json.isNull("errno") && json.getInt("errno") == 0 && 
				!json.isNull("data") && json.getJSONArray("data").length() > 0){
				errorCode = json.getInt("errno");
				return LocationParser.parse(json.getJSONArray("data").getJSONObject(0));
			}else if(!json.isNull("errno") && json.getInt("errno") == 201 &&
				!json.isNull("data") && json.getJSONArray("data").length() > 0){
				errorCode = json.getInt("errno");
				return LocationParser.parse(json.getJSONArray("data").getJSONObject(0));
			}else if(!json.isNull("errno")){
				errorCode = json.getInt("errno");
				switch(errorCode){
				case 100:
					errorCode = 16;
					break;
				case 1000:
					errorCode = 12;
					break;
				case 2001:
					errorCode = 14;
					break;
				case 1001:
					errorCode = 13;
					break;
				case 2002:
					errorCode = 15;
					break;
				case 1:
					errorCode = 11;
					break;
				default:
					errorCode = 17;
				}
				throw new WeatherDataException("data error");
			}else {
				errorCode = 18;
				throw new WeatherDataException("data error");
			}
		} catch (JSONException e) {
			// Here errorCode keeps whatever it held before this call, because a body that is not
			// JSON fails before any assignment.
			throw new WeatherDataException("data parse error:" + e.getMessage());
		}
	}
}
