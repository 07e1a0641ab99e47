/*
 * Resolves a channel string and a secondary channel2 string once per process and keeps them in
 * static fields. The load reads the "referrer" key, then the "channel" key, of the "channel"
 * SharedPreferences file, and falls back to the asset files "cn" and "cn2". Asset values are
 * written back to preferences so later processes find them there. getChannel and initChannel both
 * start the one-time load under the class lock. initChannel then stores the caller's values only
 * when no source gave a channel.
 */
package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class ChannelManager {

    /**
     * Both start empty and stay empty until a load or save fills them; channel2 is only loaded
     * once channel is non-empty.
     */
    private static String channel = "";
    private static String channel2 = "";

    private static volatile boolean initialized;

    /**
     * Does nothing; loading happens lazily in getChannel or initChannel.
     */
    public static void init(Context context) {
    }

    /**
     * The first call does the load on the calling thread; later calls return the cached value,
     * which may be empty if no source had a channel.
     */
    public static String getChannel(Context context) {
        if (!initialized) {
            synchronized (ChannelManager.class) {
                if (!initialized) {
                    loadChannel(context);
                }
            }
        }

        return channel;
    }

    public static void initChannel(Context context, String channel, String minorChannel) {
        // Skips the lock when a channel is already known, so a caller's values never replace a
        // loaded or saved one.
        if (TextUtils.isEmpty(ChannelManager.channel)) {
            synchronized (ChannelManager.class) {
                if (!initialized) {
                    loadChannel(context);
                }

                // Re-checked after loading because the load may have found a stored or asset
                // channel, which wins over the arguments.
                if (TextUtils.isEmpty(ChannelManager.channel)) {
                    SharedPreferences prefs = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
                    saveChannel(prefs, channel, minorChannel);
                }
            }
        }
    }

    /**
     * Memory gets "" for null arguments, while the editor receives the arguments unchanged; apply
     * writes to disk asynchronously.
     */
    private static void saveChannel(SharedPreferences prefs, String channel, String minorChannel) {
        ChannelManager.channel = channel != null ? channel : "";
        ChannelManager.channel2 = minorChannel != null ? minorChannel : "";
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("channel", channel);
        editor.putString("channel2", minorChannel);
        editor.apply();
    }

    private static SharedPreferences loadChannelPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
        // A non-empty "referrer" value takes precedence over "channel"; the returned prefs are
        // reused by loadChannel to save asset values.
        channel = prefs.getString("referrer", "");

        if (TextUtils.isEmpty(channel)) {
            channel = prefs.getString("channel", "");
        }

        if (!TextUtils.isEmpty(channel)) {
            channel2 = prefs.getString("channel2", "");
        }

        return prefs;
    }

    private static void loadChannel(Context context) {
        // Set once loading ends, so a failed or empty lookup is not retried in this process.
        SharedPreferences prefs = loadChannelPrefs(context);

        // Assets are consulted only when preferences gave nothing, and saved only when "cn" is
        // non-empty.
        if (TextUtils.isEmpty(channel)) {
            channel = readAssetText(context, "cn");
            if (!TextUtils.isEmpty(channel)) {
                channel2 = readAssetText(context, "cn2");
                saveChannel(prefs, channel, channel2);
            }
        }
        initialized = true;
    }

    /**
     * Reads at most 256 bytes, decodes them with the default charset and trims whitespace; a
     * missing asset or read error yields "".
     */
    private static String readAssetText(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            byte[] buff = new byte[256];
            int size = 0;
            while (true) {
                int readBytes = is.read(buff, size, buff.length - size);
                // Stops at end of stream or a full buffer, so longer files are cut at 256 bytes;
                // for a file "abc\n" size becomes 4 and the result is "abc".
                if (readBytes == -1 || (size += readBytes) == buff.length)
                    return new String(buff, 0, size).trim();
            }
        } catch (IOException e) {
            return "";
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
