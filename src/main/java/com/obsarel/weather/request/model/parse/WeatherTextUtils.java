/*
 * Small parsing helpers the converter uses for wind direction and for time text around a colon.
 */
package com.obsarel.weather.request.model.parse;

import android.text.TextUtils;

public class WeatherTextUtils {
    // 把风向角度转换为0-8的编号，0表示角度无效
    public static int toWindDirectionIndex(int windFrom) {
        int index = 0;
        if (windFrom >= 0 && windFrom <=359) {
            // Adding 22 centres each 45-degree sector, e.g. 350 gives 372 % 360 = 12, so index 1,
            // and 90 gives 112 / 45 + 1 = 3.
            index = (windFrom + 22) % 360;
            index = index / 45 + 1;
        }
        return index;
    }
    
    public static String extractAroundSeparator(String text, String separator){
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(separator)){
            return null;
        }
        int indexSeparator = text.indexOf(separator);
        // Needs at least three characters before the separator and three from it to the end, e.g.
        // "at 06:45 pm" has its colon at 5 and yields "06:45"; a colon at index 2 or lower, or in
        // the last three positions, gives null.
        if (indexSeparator == -1 || indexSeparator <= 2
                || indexSeparator >= text.length() - 3) {
            return null;
        }
        return text.substring(indexSeparator - 2, indexSeparator + 3);                         
    }
    
    public static int parseIntAroundSeparator(String fuzzyText, String separator){
        if (TextUtils.isEmpty(fuzzyText) || TextUtils.isEmpty(separator)){
            return -1;
        }
        String pureText = null;
        int indexSeparator = fuzzyText.indexOf(separator);
        if (indexSeparator == -1 || indexSeparator <= 2) {
            pureText = null;
        }else{
            pureText = fuzzyText.substring(indexSeparator - 2, indexSeparator);            
        }
        return parseIntOrZero(pureText);
    }
    
    public static int parseIntOrZero(String text){
        if (TextUtils.isEmpty(text) || text.length() > 2){
            return -1;
        }
        // Strips one leading zero, e.g. "07" gives 7 and "00" gives 0; text longer than two
        // characters gives -1.
        if (text.startsWith("00")){
            return 0;
        }        
        if (text.startsWith("0") && text.length() > 1){
            text = text.substring(1);
        }
        return Integer.parseInt(text);
    }    
}
