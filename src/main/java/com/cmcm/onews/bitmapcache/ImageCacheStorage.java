/*
 * Finds or creates directories for image caches, preferring the app's external files directory,
 * then a folder named by the init category under the external storage root, and using a path under
 * the internal data directory when external storage is not mounted. init must run first, since
 * that internal path reads appContext. ensureDirectory creates the chosen directory and a marker
 * file inside it, returning the path or null on failure.
 */
package com.cmcm.onews.bitmapcache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ImageCacheStorage {
    private static ImageCacheStorage instance = null;
    private static Context appContext;
    private static String cacheDirName;

    public static void init(Context context, String category) {
        appContext = context.getApplicationContext();
        cacheDirName = category;
    }


    public static String ensureDirectory(String dirName, String certFile) {
        boolean mkResult;
        String dirPath;
        String state = Environment.getExternalStorageState();
        // With storage mounted, a null from getStorageDir ends in null rather than the internal
        // path; otherwise the path is the data directory + /data/<package>/files + dirName.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            dirPath = getStorageDir(dirName);
        } else {
            // 返回到内存目录
            dirPath = Environment.getDataDirectory()
                    + "/data/" + appContext.getPackageName() + "/files" + dirName;
        }

        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }

        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                mkResult = dir.mkdirs();
                if (!mkResult) {
                    return null;
                }
            } else {
                mkResult = true;
            }
            // Both callers ask for .nomedia, the Android marker that keeps media scanners out of
            // the folder; an IOException while creating it makes the method return null.
            if (mkResult) {
                File cert = new File(dirPath, certFile);
                if (!cert.exists()) {
                    cert.createNewFile();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return dirPath;
    }

    public static String getIconCacheDir() {
        return ensureDirectory("/iconcache/", ".nomedia");
    }

    public static String getGifCacheDir() {
        return ensureDirectory("/gifcache/", ".nomedia");
    }

    public static String getStorageDir(String childDirName) {
        String extsdcard = getExternalStoragePath();
        Log.e("project", "extsdcard==" + extsdcard);
        if (extsdcard != null) {
            String targetPath = extsdcard + childDirName;
            File targetDir = new File(targetPath);
            // A plain file in the way is deleted so the directory can be made; the path is
            // returned only if a directory exists afterwards.
            if (!targetDir.exists() || targetDir.isFile()) {
                targetDir.delete();
                targetDir.mkdirs();
            }
            if (targetDir.exists() && targetDir.isDirectory()) {
                return targetPath;
            }
        }
        return null;
    }

    public static String getExternalStoragePath() {
        String path = null;
        File cacheFile = null;
        try {
            cacheFile = getExternalFilesDir();
        } catch (NullPointerException e) {
        }
        // The app's external files dir is used only if it already exists; otherwise the init
        // category under the storage root.
        if (cacheFile != null && cacheFile.exists()) {
            path = cacheFile.getAbsolutePath();
        }
        try {
            if (path == null && Environment.getExternalStorageDirectory() != null) {
                path = (new File(Environment.getExternalStorageDirectory(), cacheDirName))
                        .getAbsolutePath();
            }
            // Any failure here is printed and the path is still returned.
            new File((new StringBuilder()).append(path).append("/").toString()).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static File getExternalFilesDir() {
        File f = null;
        // 获取目录时可能抛出以下异常，此时视为没有该目录
        try {
            f = appContext.getExternalFilesDir(null);
        } catch (NullPointerException e) {
        } catch (SecurityException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return f;
    }
}
