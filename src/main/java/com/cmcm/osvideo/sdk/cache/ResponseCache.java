package com.cmcm.osvideo.sdk.cache;

import android.content.Context;

import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.util.FileUtils;
import com.cmcm.osvideo.sdk.util.Md5Util;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Parsed server pages, follow and like lists by key: kept in memory and written to the app's
 * files directory ("osvideo_cache", one file per key) so that they survive a restart. Values that
 * are not Serializable stay in memory only.
 */
public class ResponseCache {

    private static ResponseCache instance;

    private final Map<String, Object> memory = new HashMap<>();

    public static synchronized ResponseCache getInstance() {
        if (instance == null) {
            instance = new ResponseCache();
        }
        return instance;
    }

    private File fileFor(String key) {
        Context context = VideoSDKManager.getApplication();
        if (context == null) {
            return null;
        }
        File dir = FileUtils.getFilesDirectory(context);
        return dir == null ? null : new File(new File(dir, "osvideo_cache"), Md5Util.md5(key));
    }

    /** A null key is ignored; a null value removes the entry. */
    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        synchronized (memory) {
            memory.put(key, value);
        }
        if (value instanceof Serializable) {
            File file = fileFor(key);
            if (file != null) {
                FileUtils.writeCachedObject((Serializable) value, file, -1);
            }
        }
    }

    /** From memory, else from the file of an earlier run; null when neither has it. */
    public Object get(String key) {
        if (key == null) {
            return null;
        }
        synchronized (memory) {
            if (memory.containsKey(key)) {
                return memory.get(key);
            }
        }
        File file = fileFor(key);
        Object value = file == null ? null : FileUtils.readCachedObject(file);
        if (value != null) {
            synchronized (memory) {
                if (!memory.containsKey(key)) {
                    memory.put(key, value);
                }
            }
        }
        return value;
    }

    public void remove(String key) {
        if (key == null) {
            return;
        }
        synchronized (memory) {
            memory.remove(key);
        }
        File file = fileFor(key);
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
