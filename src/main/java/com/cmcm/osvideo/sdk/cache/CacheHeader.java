package com.cmcm.osvideo.sdk.cache;

import com.android.volley.Cache;
import com.android.volley.VolleyLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Handles holding onto the cache headers for an entry.
 */
class CacheHeader {
    /**
     * The size of the data identified by this CacheHeader. (This is not
     * serialized to disk.)
     */
    public long dataSize;

    /** The key that identifies the cache entry. */
    public String key;

    /** ETag for cache coherence. */
    public String etag;

    /** Date of this response as reported by the server. */
    public long serverDate;

    /** TTL for this record. */
    public long ttl;

    /** Soft TTL for this record. */
    public long softTtl;

    /** Headers from the response resulting in this cache entry. */
    public Map responseHeaders;

    private CacheHeader() { }

    /**
     * Instantiates a new CacheHeader object
     * @param key The key that identifies the cache entry
     * @param entry The cache entry.
     */
    public CacheHeader(String key, Cache.Entry entry) {
        this.key = key;
        this.dataSize = entry.data.length;
        this.etag = entry.etag;
        this.serverDate = entry.serverDate;
        this.ttl = entry.ttl;
        this.softTtl = entry.softTtl;
        this.responseHeaders = entry.responseHeaders;
    }

    /**
     * Reads the header off of an InputStream and returns a CacheHeader object.
     *
     * @param is The InputStream to read from.
     * @throws IOException if the header is invalid or cannot be read
     */
    public static CacheHeader readFrom(InputStream is) throws IOException {
        CacheHeader entry = new CacheHeader();
        int magic = DiskBasedCache.readInt(is);
        // The value must equal the one writeTo writes first. A stream that starts with anything
        // else is rejected before any field is read.
        if (magic != 538183203) {
            throw new IOException();
        }
        entry.key = DiskBasedCache.readString(is);
        entry.etag = DiskBasedCache.readString(is);
        // writeTo stores a null etag as an empty string, and this turns it back into null. An etag
        // that really was empty also reads back as null.
        if (entry.etag.equals("")) {
            entry.etag = null;
        }
        entry.serverDate = DiskBasedCache.readLong(is);
        entry.ttl = DiskBasedCache.readLong(is);
        entry.softTtl = DiskBasedCache.readLong(is);
        entry.responseHeaders = DiskBasedCache.readStringStringMap(is);

        return entry;
    }


    /**
     * Creates a cache entry from the header and the data.
     * @param data The cache data.
     */
    public Cache.Entry toCacheEntry(byte[] data) {
        Cache.Entry e = new Cache.Entry();
        e.data = data;
        e.etag = etag;
        e.serverDate = serverDate;
        e.ttl = ttl;
        e.softTtl = softTtl;
        e.responseHeaders = responseHeaders;
        return e;
    }


    /**
     * Writes the contents of this CacheHeader to the specified OutputStream.
     */
    public boolean writeTo(OutputStream os) {
        try {
            // Field order must match readFrom exactly: magic, key, etag, serverDate, ttl, softTtl,
            // then headers. dataSize is never written.
            DiskBasedCache.writeInt(os, 538183203);
            DiskBasedCache.writeString(os, key);
            DiskBasedCache.writeString(os, etag == null ? "" : etag);
            DiskBasedCache.writeLong(os, serverDate);
            DiskBasedCache.writeLong(os, ttl);
            DiskBasedCache.writeLong(os, softTtl);
            DiskBasedCache.writeStringStringMap(responseHeaders, os);
            os.flush();
            return true;
        } catch (IOException e) {
            // An IOException is logged and returned as false rather than thrown. Some fields may
            // already have reached the stream.
            VolleyLog.d("%s", e.toString());
            return false;
        }
    }
}
