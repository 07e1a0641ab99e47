/*
 * Persists weather response text in the app's private files directory, one file per location key,
 * optionally split by an integer request type. Each public save or read first resolves the file
 * through a getCacheFile overload, which creates an empty file when none exists, then delegates to
 * writeFile or readFile. Both overloads read the context from the manager's settings, so
 * WeatherRequestManager.init must have run first.
 */
package com.obsarel.weather.request;

import android.content.Context;

import com.obsarel.weather.request.model.ILocationData;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 保存天气信息到缓存文件
 */
public class WeatherFileCache {

    /**
     * Builds the name by plain concatenation, for example key "abc" with type 2 gives "wfcabc2". A
     * missing file is created empty, so a first read returns an empty string rather than null;
     * null is returned only when createNewFile reports false.
     */
    private static File getCacheFile(ILocationData locationData, int requestType) throws IOException {
        File result = null;
        Context context = WeatherRequestManager.getInstance().getSettings().getContext();
        File filesDir = context.getFilesDir();
        File cacheFile = new File(filesDir, "wfc" + locationData.getLocationKey() + requestType);
        if (!cacheFile.exists()) {
            boolean fileCreated = false;
            try {
                fileCreated = cacheFile.createNewFile();
            } catch (IOException e) {
                throw e;
            }
            if (!fileCreated) {
                cacheFile = null;
            }
        }
        result = cacheFile;
        return result;
    }

    /**
     * Same lookup without the type suffix, so key "abc" maps to "wfcabc".
     */
    private static File getCacheFile(ILocationData locationData) throws IOException {
        File result = null;
        Context context = WeatherRequestManager.getInstance().getSettings().getContext();
        File filesDir = context.getFilesDir();
        File cacheFile = new File(filesDir, "wfc" + locationData.getLocationKey());
        if (!cacheFile.exists()) {
            boolean fileCreated = false;
            try {
                fileCreated = cacheFile.createNewFile();
            } catch (IOException e) {
                throw e;
            }
            if (!fileCreated) {
                cacheFile = null;
            }
        }
        result = cacheFile;
        return result;
    }

    /**
     * 按请求类型保存数据到缓存文件
     */
    public static void saveToCache(ILocationData locationData, String content, int requestType) throws IOException {
        // A null file means createNewFile reported false, and the save is silently skipped.
        File cacheFile = getCacheFile(locationData, requestType);
        if (cacheFile != null) {
            writeFile(cacheFile, content);
        }
    }

    /**
     * 按请求类型读取缓存文件
     */
    public static String readFromCache(ILocationData locationData, int requestType) throws IOException {
        String result = null;
        File cacheFile = getCacheFile(locationData, requestType);
        if (cacheFile != null) {
            result = readFile(cacheFile);
        }
        return result;
    }

    /**
     * 保存cm 天气数据到文件中
     */
    public static void saveToCache(ILocationData locationData, String content) throws IOException {
        File cacheFile = getCacheFile(locationData);
        if (cacheFile != null) {
            writeFile(cacheFile, content);
        }
    }

    /**
     * Reads the untyped file that the two-argument saveToCache writes; the result is null only
     * when that file could not be created.
     */
    public static String readFromCache(ILocationData locationData) throws IOException {
        String result = null;
        File cacheFile = getCacheFile(locationData);
        if (cacheFile != null) {
            result = readFile(cacheFile);
        }
        return result;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }

    /**
     * FileWriter opens without append, so each save replaces the previous content completely; text
     * is encoded with the platform default charset, which readStream also uses to decode.
     */
    private static void writeFile(File file, String data) throws IOException {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file));
            out.write(data, 0, data.length());
            out.flush();
        } catch (IOException e) {
            throw e;
        } finally {
            // Closing in finally releases the file handle even when write throws; a failure while
            // closing is swallowed, so only the write's own exception reaches the caller.
            closeQuietly(out);
        }
    }

    private static String readFile(File file) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Decodes with the platform default charset in 2048-char chunks until read returns -1,
     * appending only the count actually read so a short final chunk adds no stale characters.
     */
    private static String readStream(InputStream in) throws IOException {
        BufferedInputStream bin = null;
        InputStreamReader reader = null;
        try {
            bin = new BufferedInputStream(in);
            reader = new InputStreamReader(bin);
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[2048];
            int read = -1;

            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }

            return sb.toString();
        } finally {
            closeQuietly(bin);
            closeQuietly(reader);
        }
    }

}
