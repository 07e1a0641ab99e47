/*
 * Serves cached weather JSON files from the app's files directory through openFile, and builds the
 * content Uris used to signal weather changes to observers. A Uri's last path segment is taken as
 * the key and mapped to a file named weather-<key>.json, and that file must resolve to a path
 * inside the files directory. Query, insert, update, delete and getType do no work.
 */
package com.cmcm.weather.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.text.TextUtils;

import com.cmcm.onews.sdk.NewsSdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class WeatherDataFileContentProvider extends ContentProvider {
     private static String getBaseUri() {
        return "content://com.cmcm.newsrepublic.weather.provider";
    }

    /**
     * Joins the provider base, "/observer/" and the action. When unique is set, the process id is
     * appended as one more segment, so action "x" in process 1234 ends in /observer/x/1234 and the
     * Uri differs per process.
     */
    public synchronized static Uri buildObserverUri(String action, boolean unique) {
        String uri = getBaseUri() + "/observer/" + action;
        if (unique) {
            uri = uri + "/" + Process.myPid();
        }
        return Uri.parse(uri);
    }

    /**
     * Returns the decoded last path segment, so ".../observer/a%20b" gives "a b". A null Uri or
     * one without segments gives an empty string, which openFile treats as having no key.
     */
    public synchronized static String getUriKey(Uri uri) {
        String res = "";
        if (uri != null) {
            List<String> segments = uri.getPathSegments();
            if (segments != null && !segments.isEmpty()) {
                res = Uri.decode(segments.get(segments.size() - 1));
            }
        }
        return res;
    }

    @SuppressWarnings("JavaDoc")
    private static File getCacheFile(String action) {
        return new File(NewsSdk.INSTAMCE.getAppContext().getFilesDir(), buildFileName(action));
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The trailing
     * separator keeps a sibling directory such as files-other from matching the prefix files. An
     * IOException during resolution counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An empty action gives weather.json, and "today" gives weather-today.json.
     */
    private static String buildFileName(String action) {
        if (TextUtils.isEmpty(action)) {
            return "weather.json";
        }
        return "weather-" + action + ".json";
    }

    @Override
    public synchronized boolean onCreate() {
        return false;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        return null;
    }

    @Override
    public synchronized String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Only the exact mode "w" opens the file for writing, creating or truncating it; any other
     * non-empty mode, including "rw", gets a read-only descriptor. A null Uri, an empty mode or an
     * empty key falls through to the base ContentProvider, which throws FileNotFoundException.
     */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (uri != null && !TextUtils.isEmpty(mode)) {
            String action = getUriKey(uri);
            if (!TextUtils.isEmpty(action)) {
                File file = getCacheFile(action);
                if (!isInsideDir(NewsSdk.INSTAMCE.getAppContext().getFilesDir(), file)) {
                    throw new FileNotFoundException(uri.toString());
                }
                if (TextUtils.equals(mode, "w")) {
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_CREATE);
                } else {
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        }
        return super.openFile(uri, mode);
    }

}
