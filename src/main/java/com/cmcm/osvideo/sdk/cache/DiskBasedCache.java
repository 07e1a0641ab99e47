/*
 * Entries live in two places: one file per key under rootDirectory, and an in-memory map of
 * headers whose dataSize values sum to totalSize. get answers only for keys already in the map, so
 * initialize must run before files from an earlier run can be found. put prunes first, then writes
 * the header and body, and records the header only after that. get reads the header back just to
 * skip it and returns the rest of the file as the body. Every public method is synchronized on the
 * cache, so the map, totalSize and the files change together.
 */
package com.cmcm.osvideo.sdk.cache;

import android.os.SystemClock;

import com.android.volley.Cache;
import com.android.volley.VolleyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Volley cache of the SDK's responses: one file per key in the root directory, each holding a
 * CacheHeader and then the body. Entries are kept in access order and the least recently used go
 * once the total passes the size limit (5 MB unless given).
 */
public class DiskBasedCache implements Cache {

    private static final int DEFAULT_DISK_USAGE_BYTES = 5 * 1024 * 1024;

    /** Pruning stops once the total is below this share of the limit. */
    private static final float HYSTERESIS_FACTOR = 0.9f;

    /**
     * Access-ordered map (third argument true): each get or put moves a key to the end, so
     * iteration starts at the least recently used entry, which is what pruneIfNeeded relies on.
     */
    private final Map<String, CacheHeader> entries = new LinkedHashMap<>(16, .75f, true);

    /**
     * Sum of dataSize over the map. putEntry and removeEntry keep it in step, and pruning lowers
     * it.
     */
    private long totalSize = 0;

    private final File rootDirectory;

    private final int maxCacheSizeInBytes;

    public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        this.rootDirectory = rootDirectory;
        this.maxCacheSizeInBytes = maxCacheSizeInBytes;
    }

    public DiskBasedCache(File rootDirectory) {
        this(rootDirectory, DEFAULT_DISK_USAGE_BYTES);
    }

    @Override
    public synchronized void clear() {
        // Deletes every file in the root directory, not only those the map knows about.
        File[] files = rootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        entries.clear();
        totalSize = 0;
    }

    @Override
    public synchronized Cache.Entry get(String key) {
        CacheHeader entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        // The header is read only to move past it. The body length is the file length minus the
        // bytes the counting stream has passed; for example, a 1,000-byte file with a 120-byte
        // header gives an 880-byte body.
        File file = getFileForKey(key);
        CountingInputStream cis = null;
        try {
            cis = new CountingInputStream(new BufferedInputStream(new FileInputStream(file)));
            CacheHeader.readFrom(cis);
            byte[] data = streamToBytes(cis, (int) (file.length() - cis.bytesRead));
            // The returned entry takes its metadata from the in-memory header, not from the one
            // just read.
            return entry.toCacheEntry(data);
        } catch (IOException e) {
            VolleyLog.d("%s: %s", file.getAbsolutePath(), e.toString());
            // Any read failure drops the key and its file, so a damaged file becomes a miss.
            remove(key);
            return null;
        } finally {
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    /** Reads the headers of every file in the root directory; unreadable files are deleted. */
    @Override
    public synchronized void initialize() {
        if (!rootDirectory.exists()) {
            if (!rootDirectory.mkdirs()) {
                VolleyLog.e("Unable to create cache dir %s", rootDirectory.getAbsolutePath());
            }
            // A directory created just now holds nothing to load.
            return;
        }
        File[] files = rootDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            BufferedInputStream fis = null;
            try {
                fis = new BufferedInputStream(new FileInputStream(file));
                CacheHeader entry = CacheHeader.readFrom(fis);
                // dataSize is set to the whole file length, header included, and that is what the
                // size accounting counts for loaded files.
                entry.dataSize = file.length();
                putEntry(entry.key, entry);
            } catch (IOException e) {
                file.delete();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        // Reading through get also moves the key to most recently used. put then rewrites the file
        // with softTtl 0, and ttl 0 as well for a full expiry. A key that is not cached is left
        // alone.
        Cache.Entry entry = get(key);
        if (entry != null) {
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    public synchronized void put(String key, Cache.Entry entry) {
        // Room is made before writing, judged from the body length only.
        pruneIfNeeded(entry.data.length);
        File file = getFileForKey(key);
        OutputStream fos = null;
        try {
            fos = new BufferedOutputStream(new FileOutputStream(file));
            CacheHeader e = new CacheHeader(key, entry);
            boolean success = e.writeTo(fos);
            if (!success) {
                fos.close();
                VolleyLog.d("Failed to write header for %s", file.getAbsolutePath());
                // Thrown so the catch below closes the stream and the partial file is deleted.
                throw new IOException();
            }
            fos.write(entry.data);
            fos.close();
            // The header is recorded only after both header and body were written, so a failed
            // write never enters the map.
            putEntry(key, e);
            return;
        } catch (IOException e) {
            // fall through and drop the partial file
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only after a failed write.
        if (!file.delete()) {
            VolleyLog.d("Could not clean up file %s", file.getAbsolutePath());
        }
    }

    @Override
    public synchronized void remove(String key) {
        boolean deleted = getFileForKey(key).delete();
        // The map entry goes even when the file could not be deleted.
        removeEntry(key);
        if (!deleted) {
            VolleyLog.d("Could not delete cache entry for key=%s, filename=%s", key, getFilenameForKey(key));
        }
    }

    /** Two hashes of the two halves of the key, so that long URLs give short names. */
    private String getFilenameForKey(String key) {
        // For example, key "abcd" splits into "ab" (hash 3105) and "cd" (hash 3169), giving the
        // name "31053169". An odd-length key "abc" splits into "a" and "bc".
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
        return localFilename;
    }

    public File getFileForKey(String key) {
        return new File(rootDirectory, getFilenameForKey(key));
    }

    private void pruneIfNeeded(int neededSpace) {
        // Nothing is pruned while the total plus the new body stays under the limit.
        if ((totalSize + neededSpace) < maxCacheSizeInBytes) {
            return;
        }
        long before = totalSize;
        int prunedFiles = 0;
        long startTime = SystemClock.elapsedRealtime();
        // With the 5 MB default (5,242,880 bytes), pruning starts once the total plus the needed
        // space reaches the limit. It removes least recently used entries until the total falls
        // below 90% of the limit (4,718,592 bytes), so the next few puts need no pruning.
        Iterator<Map.Entry<String, CacheHeader>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheHeader> entry = iterator.next();
            CacheHeader e = entry.getValue();
            boolean deleted = getFileForKey(e.key).delete();
            if (deleted) {
                totalSize -= e.dataSize;
            } else {
                VolleyLog.d("Could not delete cache entry for key=%s, filename=%s", e.key, getFilenameForKey(e.key));
            }
            // The entry leaves the map whether or not its file was deleted; only a deleted file
            // lowers totalSize.
            iterator.remove();
            prunedFiles++;
            if ((totalSize + neededSpace) < maxCacheSizeInBytes * HYSTERESIS_FACTOR) {
                break;
            }
        }
        VolleyLog.v("pruned %d files, %d bytes, %d ms", prunedFiles, (totalSize - before),
                SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * Replacing a key adjusts totalSize by the difference. For example, an entry growing from 300
     * to 500 bytes adds 200.
     */
    private void putEntry(String key, CacheHeader entry) {
        if (!entries.containsKey(key)) {
            totalSize += entry.dataSize;
        } else {
            CacheHeader oldEntry = entries.get(key);
            totalSize += (entry.dataSize - oldEntry.dataSize);
        }
        entries.put(key, entry);
    }

    private void removeEntry(String key) {
        CacheHeader entry = entries.get(key);
        if (entry != null) {
            totalSize -= entry.dataSize;
            entries.remove(key);
        }
    }

    private static byte[] streamToBytes(InputStream in, int length) throws IOException {
        if (length < 0) {
            throw new IOException("negative length");
        }
        byte[] bytes = new byte[length];
        int count;
        int pos = 0;
        // Reads until length bytes have arrived or the stream ends. A short read throws, so a
        // truncated file fails in get or readString instead of giving a partial value.
        while (pos < length && ((count = in.read(bytes, pos, length - pos)) != -1)) {
            pos += count;
        }
        if (pos != length) {
            throw new IOException("Expected " + length + " bytes, read " + pos + " bytes");
        }
        return bytes;
    }

    private static int read(InputStream is) throws IOException {
        int b = is.read();
        // End of stream in the middle of a number becomes EOFException, which callers handle like
        // any other IOException.
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }

    static void writeInt(OutputStream os, int n) throws IOException {
        // Little-endian, low byte first: 258 is written as 2, 1, 0, 0, and readInt rebuilds it in
        // the same order.
        os.write((n >> 0) & 0xff);
        os.write((n >> 8) & 0xff);
        os.write((n >> 16) & 0xff);
        os.write((n >> 24) & 0xff);
    }

    static int readInt(InputStream is) throws IOException {
        int n = 0;
        n |= (read(is) << 0);
        n |= (read(is) << 8);
        n |= (read(is) << 16);
        n |= (read(is) << 24);
        return n;
    }

    static void writeLong(OutputStream os, long n) throws IOException {
        for (int shift = 0; shift < 64; shift += 8) {
            // Eight bytes, also low byte first.
            os.write((byte) (n >>> shift));
        }
    }

    static long readLong(InputStream is) throws IOException {
        long n = 0;
        for (int shift = 0; shift < 64; shift += 8) {
            // The long mask widens each byte before shifting. An int shifted by 32 or more would
            // wrap, since int shifts use only the low five bits of the count.
            n |= ((read(is) & 0xFFL) << shift);
        }
        return n;
    }

    static void writeString(OutputStream os, String s) throws IOException {
        // The length prefix is the UTF-8 byte count written as eight bytes, not the character
        // count: "é" gives length 2.
        byte[] b = s.getBytes("UTF-8");
        writeLong(os, b.length);
        os.write(b, 0, b.length);
    }

    static String readString(InputStream is) throws IOException {
        // The long length is cut to an int; a negative result makes streamToBytes throw.
        int n = (int) readLong(is);
        byte[] b = streamToBytes(is, n);
        return new String(b, "UTF-8");
    }

    static void writeStringStringMap(Map<String, String> map, OutputStream os) throws IOException {
        if (map != null) {
            writeInt(os, map.size());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                writeString(os, entry.getKey());
                writeString(os, entry.getValue());
            }
        } else {
            // A null map is written as size 0, so it reads back as an empty map.
            writeInt(os, 0);
        }
    }

    static Map<String, String> readStringStringMap(InputStream is) throws IOException {
        int size = readInt(is);
        // Size 0 gives the shared immutable empty map, so a caller cannot add to that result.
        Map<String, String> result = (size == 0)
                ? Collections.<String, String>emptyMap()
                : new HashMap<String, String>(size);
        for (int i = 0; i < size; i++) {
            // Keys and values are interned, so header names repeated across entries share one
            // String.
            String key = readString(is).intern();
            String value = readString(is).intern();
            result.put(key, value);
        }
        return result;
    }
}
