package com.cmcm.onews.util;

import android.text.TextUtils;

import com.cmcm.onews.bitmapcache.ImageCacheStorage;

import java.io.File;
import java.security.MessageDigest;

/**
 * Where downloaded files (gifs, videos) are kept, the size of cache directories, and the url
 * rewrite of image requests.
 * A downloaded file lives in the gif cache directory under the md5 of its url, so the downloader
 * and the cards that look for it agree on one path.
 */
public class CacheUtil {
    /** The file a download of the url is stored in, or null without a url or a cache directory. */
    public static String getCachePath(String url) {
        String dir = ImageCacheStorage.getGifCacheDir();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir)) {
            return null;
        }
        return new File(dir, md5(url)).getAbsolutePath();
    }

    public static String getCachedPath(String url) {
        return getCachePath(url);
    }

    /**
     * The local file for the path: the path itself when it names an existing file, else the
     * downloaded copy of that url when there is one; null otherwise.
     */
    public static File getCachedFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (file.isFile()) {
            return file;
        }
        String cached = getCachePath(path);
        if (cached != null && new File(cached).isFile()) {
            return new File(cached);
        }
        return null;
    }

    /** Bytes of all files under the directory, 0 when it does not exist. */
    public static long getDirSize(String dir) {
        return TextUtils.isEmpty(dir) ? 0 : size(new File(dir));
    }

    /** Number of files under the directory, 0 when it does not exist. */
    public static int getFileCount(String dir) {
        return TextUtils.isEmpty(dir) ? 0 : count(new File(dir));
    }

    /**
     * The url an image request goes to: a placeholder host is pointed at the debug request host
     * when one is set (DebugConfig.localUrl).
     */
    public static String rewriteUrl(String url) {
        return DebugConfig.getInstance().localUrl(url);
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static int count(File file) {
        if (file.isFile()) {
            return 1;
        }
        int total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += count(child);
            }
        }
        return total;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
