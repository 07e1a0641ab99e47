/*
 * Reads a whole file from the app's assets into one string using the given character encoding. Any
 * failure is logged and yields null instead of throwing, so callers must check the result for
 * null.
 */
package com.cmcm.osvideo.sdk.player.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AssetReader {

    public static String readAsset(Context context, String path, String encoding) {
        String result = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            char[] data = new char[512];
            int len;
            inputStream = context.getResources().getAssets().open(path);
            reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
            // Reads 512-char chunks until read returns -1. A 1,200-char file, for example, arrives
            // as 512, 512 and 176 chars. An empty file gives an empty string, not null.
            while ( (len = reader.read(data)) > 0) {
                builder.append(data, 0, len);
            }
            result = builder.toString();
        } catch (UnsupportedEncodingException e) {
            // This catch handles an unknown encoding name. It must come before the IOException
            // catch because UnsupportedEncodingException is a subclass of IOException.
            Log.e("asset_reader", "Unsupported encoding: " + encoding);
        } catch (IOException e) {
            Log.e("asset_reader", "Fail to read assets file: " + path);
        } finally {
            // Both streams are closed here on every path. A failure while closing is only logged
            // and does not change the returned value.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e("asset_reader", "Fail to close IO stream, " + e.getMessage());
            }
        }

        return result;
    }
}
