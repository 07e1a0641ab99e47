// Stand-in for the cloud config library's loader. There is no config server to fetch from: the
// config is the JSON file cloud_config.json in the app's files directory, shaped
// {"version": n, "values": {"<type>": {"<section>": {"<key>": value}}}}, and a load hands its
// values to RemoteConfig. Without the file every read gets the caller's default.
package com.ijinshan.cloudconfig.core;

import android.content.Context;
import android.util.Log;

import com.cmcm.remote.RemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CloudConfigLoader {
    public static final String FILE_NAME = "cloud_config.json";
    private static final String TAG = "CloudConfigLoader";

    private static Context appContext;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        load();
    }

    public static synchronized Context getContext() {
        return appContext;
    }

    /** Reads the config file into RemoteConfig; false when there is no file or it does not parse. */
    public static synchronized boolean load() {
        if (appContext == null) {
            return false;
        }
        File file = new File(appContext.getFilesDir(), FILE_NAME);
        if (!file.isFile()) {
            return false;
        }
        try {
            JSONObject root = new JSONObject(read(file));
            Map<String, String> values = new HashMap<String, String>();
            JSONObject types = root.optJSONObject("values");
            if (types != null) {
                for (Iterator<String> t = types.keys(); t.hasNext(); ) {
                    String type = t.next();
                    JSONObject sections = types.optJSONObject(type);
                    if (sections == null) {
                        continue;
                    }
                    for (Iterator<String> s = sections.keys(); s.hasNext(); ) {
                        String section = s.next();
                        JSONObject keys = sections.optJSONObject(section);
                        if (keys == null) {
                            continue;
                        }
                        for (Iterator<String> k = keys.keys(); k.hasNext(); ) {
                            String key = k.next();
                            values.put(type + "/" + section + "/" + key, keys.optString(key));
                        }
                    }
                }
            }
            RemoteConfig.replaceAll(values, root.optInt("version", 0));
            return true;
        } catch (JSONException e) {
            Log.w(TAG, "bad config file: " + e.getMessage());
        } catch (IOException e) {
            Log.w(TAG, "cannot read config file: " + e.getMessage());
        }
        return false;
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
