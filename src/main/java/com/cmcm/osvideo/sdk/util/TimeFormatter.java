/*
 * Formats a duration in whole seconds as [H:]MM:SS.
 */
package com.cmcm.osvideo.sdk.util;

public class TimeFormatter {

    /**
     * Hours appear only when nonzero and are not padded. For 3725: hours 1 gives "1:", 125 % 60
     * leaves minutes 2, padded to "02:", and seconds 5 are padded to "05", giving "1:02:05". For
     * 59 the result is "00:59".
     */
    public static String formatDuration(int seconds) {
        StringBuffer sb = new StringBuffer();
        if (seconds / 3600 > 0) {
            sb.append(seconds / 3600).append(":");
        }
        if (seconds % 3600 / 60 < 10) {
            sb.append("0");
        }
        sb.append((seconds % 3600 / 60 > 0) ? (seconds % 3600 / 60)
                : "0").append(":");
        if ((seconds % 3600) % 60 < 10) {
            sb.append("0" + (seconds % 3600) % 60);
        } else {
            sb.append((seconds % 3600) % 60);
        }
        return sb.toString();
    }

}
