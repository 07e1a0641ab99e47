/*
 * Looks up a city by POSTing nearby Wi-Fi access points, SIM codes and, when isCnVersion() is
 * true, the serving cell. Coordinates and device details travel in the query string. locateCity
 * returns early unless Wi-Fi is connected. It then sends the JSON from buildWifiJson as a form
 * field, reads the body with readStream and parses it with LocationResponseParser. Most outcomes
 * store a code in the static errorCode, which reflects only the latest call. On success the city
 * code is also filed under the current BSSID in WeatherUpdateAlarm.alarmExtras.
 */
package com.cmcm.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alterel.base.crash.MyCrashHandler;
import com.cm.util.OpLog;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.DeviceUtils;
import com.cmcm.util.DateUtils;
import com.cmcm.weather.data.WeatherDataException;
import com.cmcm.weather.data.WeatherUpdateAlarm;
import com.cmcm.weather.data.WeatherUrls;
import com.cmcm.weather.netinfo.NetworkUtils;
import com.obsarel.weather.request.RequestConfig;
import com.obsarel.weather.request.WeatherRequestManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownServiceException;
import java.security.cert.CertPathValidatorException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WifiLocator {
	private static int errorCode;

	public static int getErrorCode() {
		return errorCode;
	}

	/**
	 * Appends "\n" after every line, so the result ends with a newline even if the body did not. A
	 * read error keeps what was read so far, and a null stream gives "".
	 */
	private static String readStream(InputStream is) {
		if (is == null) {
			return "";
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}

	public static LocationData locateCity(double lat, double lng) {
		LocationData data = null;
		HttpURLConnection connection = null;
		DataOutputStream outStream = null;
		Context c = NewsSdk.INSTAMCE.getAppContext();
		ConfigManager mgr = ConfigManager.getInstance(c);
		String url = WeatherUrls.iplocateUrl;
		String json = "";
		boolean wb = NetworkUtils.isWifiConnected(NewsSdk.INSTAMCE.getAppContext());
		RequestConfig setings = WeatherRequestManager.getInstance().getSettings();
		String app_key = setings != null ? setings.getAppKey() : "Nrus";
		url += "f=" + app_key;
		// A NaN coordinate is sent as an empty parameter rather than the text "NaN".
		url += "&lat=" + (Double.isNaN(lat) ? "" : lat);
		url += "&lng=" + (Double.isNaN(lng) ? "" : lng);
		url += "&locale=" + WeatherUrls.getLanguageCode();
		url += "&lang=" + WeatherUrls.buildLocale(true);
		url += "&tz=" + DateUtils.getTimeZoneId();
		url += "&v=" + "1.0";
		url += "&ns=" + NetworkUtils.getNetworkType(c, "");
		url += "&u=" + DeviceUtils.getUserId(c);
		// Without Wi-Fi, no request is made: errorCode becomes 24 and null is returned.
		if (!wb) {
			errorCode = 24;
			return data;
		}
        url += "&method"+ "=" +"ip";
		SdkLog.e("IpLocationUpdate", "locateCity() url = " + url);
		try {
			String data_wifi =buildWifiJson ();
			URL geoUrl = new URL(com.cmcm.onews.util.DebugConfig.getInstance().localUrl(url));
			SdkLog.e("IpLocationUpdate", "locateCity() URL: " + url);
			connection = (HttpURLConnection) geoUrl.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
			outStream = new DataOutputStream(connection.getOutputStream());
			// The Wi-Fi JSON is URL-encoded as UTF-8 into one form field named data, matching the
			// form Content-Type.
			String data_ = "data="+URLEncoder.encode(data_wifi,"UTF-8");
			outStream.writeBytes(data_);
			outStream.flush();
			json = readStream(connection.getInputStream());
			SdkLog.e("IpLocationUpdate", "locateCity() json = " + json + "" +", contentLength = " + "0");
			LocationResponseParser parser = new LocationResponseParser();
			// A failing errno makes parseResponse throw before the next line runs. The catch below
			// then sets errorCode to 2, so the parser's specific code (such as 12) is not what
			// getErrorCode returns.
			data = parser.parseResponse(json);
			errorCode = parser.getErrorCode();
			if (data == null) {
				return null;
			} else {
				SdkLog.e("IpLocationUpdate", "locationData = " + data.toString());
				String city_code = data.getCityCode();
				// A result counts as unusable only when it has neither a city code nor both
				// coordinates, and either one is enough to keep it. errorCode keeps the parser's
				// value in both cases.
				boolean bn = TextUtils.isEmpty(city_code);
				if (bn && (Double.isNaN(data.getLatitude()) ||
						Double.isNaN(data.getLongitude()))) {
					return null;
				}
				if (wb) {
					mgr.doNothingLatitude(data.getLatitude());
					mgr.doNothingLongitude(data.getLongitude());
					String wifi_bssid =NetworkUtils.getWifiBssid (NewsSdk.INSTAMCE.getAppContext(), "");
					mgr.doNothingString(wifi_bssid);
					String string_WeatherUpdateAlarm = (String) com.cmcm.weather.data.WeatherUpdateAlarm
                            .alarmExtras.get(com.cmcm.weather.data.WeatherUpdateAlarm.keyValue);
					// If the city stored under keyValue differs from the new one, the whole map is
					// cleared. Example: stored city A, new city B at BSSID x gives {x: B,
					// keyValue: B}. City A again at BSSID y just adds y: A.
					if (!TextUtils.isEmpty(string_WeatherUpdateAlarm) && !string_WeatherUpdateAlarm.equals(city_code)) {
						WeatherUpdateAlarm.alarmExtras.clear();
					}
					if(com.cmcm.weather.data.WeatherUpdateAlarm.alarmExtras
                            .isEmpty())
					{
						com.cmcm.weather.data.WeatherUpdateAlarm.alarmExtras.put(wifi_bssid, city_code);
						WeatherUpdateAlarm.alarmExtras.put(com.cmcm.weather.data.WeatherUpdateAlarm.keyValue, city_code);
					} else {
						com.cmcm.weather.data.WeatherUpdateAlarm.alarmExtras.put(wifi_bssid, city_code);
					}
				}
				return data;
			}
		} catch (Exception ex) {
			// The exception becomes a code: parser failure gives 2 and UnknownServiceException
			// gives 3. A certificate path failure gives 22. Anything else gives 21 if a network is
			// still connected, or 23 if not.
			if (ex instanceof WeatherDataException) {
				errorCode = 2;
			} else if (ex instanceof UnknownServiceException) {
				errorCode = 3;
			} else if (ex instanceof CertPathValidatorException){
				errorCode = 22;
			} else {
				if (NetworkUtils.isNetworkConnected(NewsSdk.INSTAMCE.getAppContext())) {
					errorCode = 21;
				} else {
					errorCode = 23;
				}
			}
			OpLog.log ("IpLocationUpdate","Iplocate request exception:"+ex);
		} catch (Error err) {
			String msg = "location update error: json = " + URLEncoder.encode(json) + ", contentLength = 0";
			MyCrashHandler.getInstance().throwOne(new NullPointerException(msg), false);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	/**
	 * 获取jsonWifiData
	 */
	private  static  String  buildWifiJson (){
		Context c = NewsSdk.INSTAMCE.getAppContext();
		String   mcc =NetworkUtils.getSimMcc(c);
		String    mnc =NetworkUtils.getSimMnc (c);
		String    rt=DeviceUtils.getRadioType (c,"");
		String cell_cid="";
		String cell_lac="";
		boolean isCnVersion= com.cmcm.sdk.location.base.util.VersionUtils.isCnVersion();
		SdkLog.e("IpLocationUpdate", "isCnVersion = " + isCnVersion+ ", rt = " + rt);
		// Cell id and lac are looked up only when a radio type is known; otherwise they stay
		// empty.
		if(!TextUtils.isEmpty(rt)) {
			Map<String, String> cell_infos = NetworkUtils.getCellInfo(c);
			if (null != cell_infos) {
				cell_cid = cell_infos.get("cid");
				cell_lac = cell_infos.get("lac");
			}
		}
		// 获取wifi
		List<ScanResult> wifiList = NetworkUtils.getWifiScanResults(c);
		StringBuilder sb_WifiAll = new StringBuilder("{");
		sb_WifiAll.append("\"mcc\":\"").append(mcc).append("\",")
				  .append("\"mnc\":\"").append(mnc).append("\",")
				  .append("\"rt\":\"").append(rt).append("\",");
		SdkLog.e("IpLocationUpdate", "cid = " + cell_cid + ", lac = " + cell_lac );
		// /cn版本 才增加基站
		if (isCnVersion) {
			// The cellTowers entry needs both cid and lac to be non-empty. It repeats mcc and mnc
			// and ends with a comma for whatever follows.
			if(!TextUtils.isEmpty(cell_cid)&&!TextUtils.isEmpty(cell_lac))
            sb_WifiAll.append("\"cellTowers\":[{\"cellId\":\"").append(cell_cid)
					.append("\",\"areaCode\":\"").append(cell_lac).append("\",")
					.append("\"mcc\":\"").append(mcc).append("\",")
					.append("\"mnc\":\"").append(mnc).append("\"}]").append(",");

		}
		if (wifiList != null && !wifiList.isEmpty()) {
			StringBuilder sb_Wifi = new StringBuilder("\"wifiAccessPoints\":[");
			// Access points are de-duplicated by SSID, so only the first scan result for each
			// network name is sent even when other BSSIDs share it.
			Set<String> ssidSet = new HashSet<String>();
			for (ScanResult scanResult : wifiList) {
				if (ssidSet.add(scanResult.SSID)) {
					if (sb_Wifi.length() > "\"wifiAccessPoints\":[".length())
						sb_Wifi.append(",");
						sb_Wifi.append("{\"mac\":\"").append(scanResult.BSSID).append("\",")
							   .append("\"signalStrength\":\"")
								.append(WifiManager.calculateSignalLevel(scanResult.level, 10))
								.append("\",")
								.append("\"signalToNoiseRatio\":\"").append(scanResult.level)
								.append("\"")
								.append("}");
				}
			}
			sb_Wifi.append("]");
			sb_WifiAll.append(sb_Wifi.toString()); }
		// When no access-point array was appended, the object would end in a comma, which is cut
		// here. With an array the last character is ']' and nothing is removed.
		if (sb_WifiAll.charAt(sb_WifiAll.length() - 1) == ',') {
			sb_WifiAll.setLength(sb_WifiAll.length() - 1);
		}
		sb_WifiAll.append("}");
		SdkLog.e("IpLocationUpdate", "buildWifiJsonInfo() wifiJson = " + sb_WifiAll.toString());
		String data= sb_WifiAll.toString();
		return data;
	}
}
