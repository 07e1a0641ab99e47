/*
 * Reads the total physical memory in kB from the "MemTotal" line of /proc/meminfo, returning 0
 * when it cannot.
 */
package com.cmcm.osvideo.sdk.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SysUtils {
    private static int totalMemoryKb = -1;

    /**
     * The file is parsed on every call. A line "MemTotal:   3891232 kB" returns 3891232. A value
     * of 1024 or less is logged and gives 0. No matching line, an unreadable file or an unparsable
     * number also gives 0.
     */
    public static int getTotalMemoryKb() {
        Pattern pattern = Pattern.compile("^MemTotal:\\s+([0-9]+) kB$");

        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            try {
                BufferedReader lineReader = new BufferedReader(fileReader);
                try {
                    String line;
                    while ((line = lineReader.readLine()) != null) {
                        Matcher m = pattern.matcher(line);
                        if (!m.find()) {
                            continue;
                        }

                        int totalKb = Integer.parseInt(m.group(1));
                        if (totalKb > 1024) {
                            return totalKb;
                        } else {
                            Log.w("SysUtils", "Invalid /proc/meminfo total size in kB: " + m.group(1));
                            return 0;
                        }
                    }
                    Log.w("SysUtils", "/proc/meminfo lacks a MemTotal entry?");
                } finally {
                    lineReader.close();
                }
            } finally {
                fileReader.close();
            }
        } catch (Exception e) {
            Log.w("SysUtils", "Cannot get total physical size from /proc/meminfo", e);
        }

        return 0;
    }
}
