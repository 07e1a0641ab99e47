/*
 * Routes reads and writes of ConfigManager settings through this content provider by way of static
 * helpers. Each put helper packs a type code, key and value into ContentValues and calls update,
 * which writes with the matching ConfigManager setter. Each get helper packs the type code, key
 * and default and calls insert. The provider reads the value with the matching ConfigManager
 * getter and returns it as the text after the last slash of a uri, which the helper cuts off at
 * prefixLength and parses. The type codes 1 boolean, 2 int, 3 long, 4 string and 5 float must
 * agree between the helpers, insert and update.
 */
package com.cmcm.onews.configmanger;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.service.ServiceConfig;
import com.cmcm.onews.util.SdkUtils;

public class ConfigProvider extends ContentProvider {

    /**
     * The authority gets _cn appended when SdkUtils.isCnVersion() is true; the helpers reach the
     * provider only through this uri.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + "news.aggregator.food.provider.config" + getAuthoritySuffix());
    private static final int prefixLength = CONTENT_URI.toString().length() + 1;
    private static String columnType = "type";
    private static String columnKey = "key";
    private static String columnValue = "value";
    /**
     * Guarded by lock, so ensureClientAcquired runs its check once per process.
     */
    private static boolean initialized = false;

    private static Object lock = new Object();
    private static ContentProviderClient client = null;


    @Override
    public boolean onCreate() {
        ServiceConfig.onProviderCreated();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        // Not used for reads; values come back through insert.
        return null;
    }

    public static String getAuthoritySuffix() {
        return SdkUtils.isCnVersion() ? "_cn" : "";
    }

    private static ContentResolver getResolver() {
        return NewsSdk.INSTAMCE.getAppContext().getContentResolver();
    }

    /**
     * Runs once per process under lock; initialized is set before the acquire, so it is not
     * retried. On API levels 9 to 10 and 16 to 18 it acquires a ContentProviderClient and keeps it
     * in the static field; nothing in this class releases it.
     */
    private static void ensureClientAcquired() {
        synchronized (lock) {
            if (!initialized) {
                initialized = true;
                if ((Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 18)
                        || (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT <= 10)) {
                    client = getResolver().acquireContentProviderClient(CONTENT_URI);
                }
            }
        }
    }

    /**
     * Each put sends its type code, key and value through updateByContentProvider and returns
     * nothing, so a failed write is not reported to the caller.
     */
    public static void putBoolean(String key, boolean value) {
        ContentValues values = new ContentValues();
        values.put(columnType, 1);
        values.put(columnKey, key);
        values.put(columnValue, value);
        updateByContentProvider(values);
    }

    public static void putLong(String key, long value) {
        ContentValues values = new ContentValues();
        values.put(columnType, 3);
        values.put(columnKey, key);
        values.put(columnValue, value);
        updateByContentProvider(values);
    }

    public static void putInt(String key, int value) {
        ContentValues values = new ContentValues();
        values.put(columnType, 2);
        values.put(columnKey, key);
        values.put(columnValue, value);
        updateByContentProvider(values);
    }

    public static void putFloat(String key, float value) {
        ContentValues values = new ContentValues();
        values.put(columnType, 5);
        values.put(columnKey, key);
        values.put(columnValue, value);
        updateByContentProvider(values);
    }

    public static void putString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(columnType, 4);
        values.put(columnKey, key);
        values.put(columnValue, value);
        updateByContentProvider(values);
    }

    /**
     * The default is sent along as the ConfigManager default, and it is returned here as well when
     * insert throws IllegalArgumentException or IllegalStateException or returns null. Only
     * getLong checks the length, so a bare prefix with no value text keeps the default.
     */
    public static long getLong(String key, long defaultValue) {
        ensureClientAcquired();
        ContentValues values = new ContentValues();
        values.put(columnType, 3);
        values.put(columnKey, key);
        values.put(columnValue, defaultValue);
        Uri uri = null;
        try {
            uri = getResolver().insert(CONTENT_URI, values);
        } catch (IllegalArgumentException re) {
            return defaultValue;
        } catch (IllegalStateException ie){
            return defaultValue;
        }
        if (uri == null) {
            return defaultValue;
        }
        String ret = "";
        if (!TextUtils.isEmpty(uri.toString()) && uri.toString().length() > prefixLength) {
            ret = uri.toString().substring(prefixLength);
            defaultValue = Long.valueOf(ret);
        }

        return defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        ensureClientAcquired();
        ContentValues values = new ContentValues();
        values.put(columnType, 1);
        values.put(columnKey, key);
        values.put(columnValue, defaultValue);
        Uri uri;
        try {
            uri = getResolver().insert(CONTENT_URI, values);
            if (uri == null) {
                return defaultValue;
            }
        } catch (IllegalArgumentException re) {
            return defaultValue;
        } catch (IllegalStateException ie){
            return defaultValue;
        }
        String ret = uri.toString().substring(prefixLength);
        // Boolean.valueOf gives true only for the text true in any letter case, so anything else
        // reads as false.
        defaultValue = Boolean.valueOf(ret);
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        ensureClientAcquired();
        ContentValues values = new ContentValues();
        values.put(columnType, 2);
        values.put(columnKey, key);
        values.put(columnValue, defaultValue);
        Uri uri;
        try {
            uri = getResolver().insert(CONTENT_URI, values);
            if (uri == null) {
                return defaultValue;
            }
        } catch (IllegalArgumentException re) {
            return defaultValue;
        } catch (IllegalStateException ie) {
            return defaultValue;
        }
        String ret = uri.toString().substring(prefixLength);
        defaultValue = Integer.valueOf(ret);
        return defaultValue;
    }

    public static float getFloat(String key, float defaultValue) {
        ensureClientAcquired();
        ContentValues values = new ContentValues();
        values.put(columnType, 5);
        values.put(columnKey, key);
        values.put(columnValue, defaultValue);
        Uri uri;
        try {
            uri = getResolver().insert(CONTENT_URI, values);
            if (uri == null) {
                return defaultValue;
            }
        } catch (IllegalArgumentException re) {
            return defaultValue;
        } catch (IllegalStateException ie) {
            return defaultValue;
        }
        String ret = uri.toString().substring(prefixLength);
        defaultValue = Float.valueOf(ret);
        return defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        ensureClientAcquired();
        ContentValues values = new ContentValues();
        values.put(columnType, 4);
        values.put(columnKey, key);
        values.put(columnValue, defaultValue);
        Uri uri;
        try {
            uri = getResolver().insert(CONTENT_URI, values);
            if (uri == null) {
                return defaultValue;
            }
        } catch (IllegalArgumentException re) {
            return defaultValue;
        } catch (IllegalStateException ie) {
            return defaultValue;
        }
        String ret = uri.toString().substring(prefixLength);
        // If ConfigManager.getString returns null, the concatenation in insert produces the text
        // "null"; with a null default, that text is read back as null.
        if (defaultValue == null && "null".equals(ret)) {
            return defaultValue;
        }
        defaultValue = String.valueOf(ret);
        return defaultValue;
    }

    /**
     * Called by every put; only IllegalStateException is caught, so other exceptions from the
     * resolver reach the caller.
     */
    private static void updateByContentProvider(ContentValues values) {
        ensureClientAcquired();
        try {
            getResolver().update(CONTENT_URI, values, null, null);
        } catch (IllegalStateException ie) {
            ie.printStackTrace();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // Reads are served through insert: the stored value is appended to the returned uri.
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // The type code picks the ConfigManager getter, with the column value as its default.
        // Concatenating to the empty string turns the result into text, so getInt with a stored 7
        // yields CONTENT_URI/7. An unknown type leaves an empty suffix.
        ServiceConfig.onProviderAccessed();
        String ret = "";
        int type = contentValues.getAsInteger(columnType);
        if (type == 1) {
            ret += ConfigManager.getInstance(getContext()).getBoolean(contentValues.getAsString(columnKey), contentValues.getAsBoolean(columnValue));
        } else if (type == 4) {
            ret += ConfigManager.getInstance(getContext()).getString(contentValues.getAsString(columnKey), contentValues.getAsString(columnValue));
        } else if (type == 2) {
            ret += ConfigManager.getInstance(getContext()).getInt(contentValues.getAsString(columnKey), contentValues.getAsInteger(columnValue));
        } else if (type == 3) {
            ret += ConfigManager.getInstance(getContext()).getLong(contentValues.getAsString(columnKey), contentValues.getAsLong(columnValue));
        } else if (type == 5) {
            ret += ConfigManager.getInstance(getContext()).getFloat(contentValues.getAsString(columnKey), contentValues.getAsFloat(columnValue));
        }

        // The slash here is the extra character counted in prefixLength.
        return Uri.parse(CONTENT_URI.toString() + "/" + ret);
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        // Stores with the ConfigManager setter chosen by the same type codes; it reports 1 row
        // changed even for an unknown type.
        ServiceConfig.onProviderAccessed();

        int type = contentValues.getAsInteger(columnType);
        if (type == 1) {
            ConfigManager.getInstance(getContext()).putBoolean(contentValues.getAsString(columnKey), contentValues.getAsBoolean(columnValue));
        } else if (type == 4) {
            ConfigManager.getInstance(getContext()).putString(contentValues.getAsString(columnKey), contentValues.getAsString(columnValue));
        } else if (type == 2) {
            ConfigManager.getInstance(getContext()).putInt(contentValues.getAsString(columnKey), contentValues.getAsInteger(columnValue));
        } else if (type == 3) {
            ConfigManager.getInstance(getContext()).putLong(contentValues.getAsString(columnKey), contentValues.getAsLong(columnValue));
        } else if (type == 5) {
            ConfigManager.getInstance(getContext()).putFloat(contentValues.getAsString(columnKey), contentValues.getAsFloat(columnValue));
        }

        return 1;
    }
}
