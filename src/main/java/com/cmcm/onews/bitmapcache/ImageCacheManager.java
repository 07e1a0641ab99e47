/*
 * Builds and hands out the Volley image stack: a RequestQueue with a 100 MB disk cache and a
 * reporting network layer, a byte-bounded memory cache, and an ImageLoader over both. init must
 * store the application context before the first getInstance or getSecondaryInstance, because the
 * private constructor builds everything from it at once; the two singletons each get their own
 * queue, memory cache and loader over the same cache directory. Callers then load through
 * getImageLoader, loadBitmap or displayImage; loadBitmap also marks its url so the memory cache
 * skips storing that bitmap once. The disk directory comes from ImageCacheStorage, falling back to
 * the app's internal cache dir.
 */
package com.cmcm.onews.bitmapcache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.report.RequestReport;
import com.cmcm.onews.report.Tracer;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.CacheUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageCacheManager {

    /**
     * Stays null when no cache directory was found; imageLoader then stays null too.
     */
    private RequestQueue requestQueue;
    private static Context appContext;
    ImageLoader imageLoader;
    /**
     * The PendingBitmapCache built in initImageLoader; loadBitmap casts it back to mark pending
     * urls.
     */
    private ImageLoader.ImageCache imageCache;
    private FileLoader bitmapLoader;
    private Handler mainHandler;
    /**
     * Static, so every later instance uses the budget the first one computed, or a smaller one.
     */
    private static int cacheSize = 0;

    private static ImageCacheManager instance = null;
    private static ImageCacheManager secondaryInstance = null;


    private Tracer tracer = new Tracer("volley_tracer");

    /**
     * Reads the static appContext; without a prior init it is null and getSystemService throws
     * NullPointerException.
     */
    private ImageCacheManager() {
        initImageLoader(appContext);
    }

    public static ImageCacheManager getInstance() {
        // Double-checked creation under the class lock, which getSecondaryInstance shares.
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager();
                }
            }
        }
        return instance;
    }

    public static ImageCacheManager getSecondaryInstance() {
        if (secondaryInstance == null) {
            synchronized (ImageCacheManager.class) {
                if (secondaryInstance == null) {
                    secondaryInstance = new ImageCacheManager();
                }
            }
        }
        return secondaryInstance;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private ImageLoader.ImageListener responseListener = new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (SdkLog.DEBUG) {
                SdkLog.logImage(String.format("ON RESPONSE( %4dms ) : %s", 0,
                        response.getRequestUrl()));
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (SdkLog.DEBUG) {
                SdkLog.logImage(String.format("ON ERROR   ( %4dms ) : ",
                        error.getNetworkTimeMs()));
            }
        }
    };

    private synchronized void initQueue(Context context,
                                        ImageLoader.ImageCache imageCache) {
        this.imageCache = imageCache;

        File cacheDir = getCacheFile(context);
        if (cacheDir != null) {
            HurlStack stack;
            // Fallback user agent if the package lookup fails; otherwise it is the package name, a
            // slash and the version code, such as pkg/12.
            String userAgent = "volley/0";
            try {
                String packageName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        packageName, 0);
                userAgent = packageName + "/" + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }

            // HurlStack serves every release (AndroidHttpClient is gone from the SDK). It sends this
            // user agent, and each url goes out through CacheUtil.rewriteUrl.
            final String agent = userAgent;
            stack = new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String origNetUrl) {
                    return CacheUtil.rewriteUrl(origNetUrl);
                }
            }) {
                // Sets the User-Agent header on every connection this stack opens.
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    HttpURLConnection connection = super.createConnection(url);
                    connection.setRequestProperty("User-Agent", agent);
                    return connection;
                }
            };
            // The disk cache is capped at 100 * 1024 * 1024 = 104,857,600 bytes.
            requestQueue = new RequestQueue(new DiskBasedCache(
                    cacheDir, 100 * 1024 * 1024),
                    new BasicNetwork(stack) {
                        @Override
                        public NetworkResponse performRequest(Request<?> q) throws VolleyError {
                            // Collects status, response size, network time and host for each
                            // network attempt, and marks it failed on any error.
                            RequestReport report = new RequestReport();
                            // This placeholder is replaced by the real response; any failure is
                            // thrown as a VolleyError instead.
                            NetworkResponse networkResponse = new NetworkResponse(new byte[1]);
                            try {
                                // Status starts at 1 and is replaced by the HTTP status code once
                                // a response returns.
                                report.setStatus(1);
                                networkResponse = super.performRequest(q);
                                if (networkResponse != null) {
                                    report.setStatus((networkResponse.statusCode));
                                    report.setContentLength(networkResponse.data != null ? networkResponse.data.length : 0);
                                    report.setNetworkTimeMs((int) networkResponse.networkTimeMs);
                                    Uri uri = Uri.parse(q.getUrl());
                                    report.setHost(uri.getHost());
                                }
                            } catch (VolleyError e) {
                                if (SdkLog.DEBUG)
                                    FontSizeReporter.log(String.format(
                                            "VolleyError %s ,statusCode %d , host  %s",
                                            e != null ? (e.getMessage() + (e.getCause() != null ? e.getCause().getMessage() : "")) : "null",
                                            -1,
                                            ""));

                                // A VolleyError is thrown on, with the response it carries.
                                report.markFailed();
                                throw e;
                            } catch (Exception e) {
                                if (SdkLog.DEBUG)
                                    FontSizeReporter.log(String.format(
                                            "Exception %s ,statusCode %d , host  %s",
                                            e != null ? (e.getMessage() + (e.getCause() != null ? e.getCause().getMessage() : "")) : "null",
                                            -1,
                                            ""));
                                e.printStackTrace();
                                report.markFailed();
                                // Any other exception is wrapped in a VolleyError, the only
                                // checked type performRequest declares, so the queue's error path
                                // handles it.
                                throw new VolleyError(e);
                            }
                            return networkResponse;
                        }
                    });
            // Starts the queue's cache and network dispatcher threads, which take requests off the
            // queue.
            requestQueue.start();

            // Created only when a cache directory exists; otherwise getImageLoader throws
            // IllegalStateException.
            imageLoader = new ImageLoader(requestQueue,
                    imageCache);

        }
    }

    private File getCacheFile(Context context) {
        File cacheDir = null;
        // Prefers ImageCacheStorage's iconcache directory, on external storage when mounted, and
        // uses the internal cm_image_cache directory when that comes back empty.
        String sdcard = ImageCacheStorage.getIconCacheDir();
        if (!TextUtils.isEmpty(sdcard)) {
            cacheDir = new File(sdcard);
        } else {
            cacheDir = getDiskCacheDir(context);
            if (cacheDir == null) {
                cacheDir = null;
            }
        }
        return cacheDir;
    }

    private synchronized void initImageLoader(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is the app's heap limit in MB; an eighth of it in bytes, e.g. 64 gives
        // 1024 * 1024 * 64 / 8 = 8,388,608.
        int capacity = 1024 * 1024 * am.getMemoryClass() / 8;
        // If an earlier instance already set cacheSize, the smaller of the two wins; on the same
        // device both are equal.
        cacheSize = cacheSize == 0 ? capacity : Math.min(cacheSize, capacity);
        if (SdkLog.DEBUG) {
            SdkLog.logImage(" * CACHE SIZE : " + cacheSize);
        }

        // The memory cache receives this manager as owner and the byte budget as maxSize.
        initQueue(context, new PendingBitmapCache(this, cacheSize));
    }

    // Creates the image cache directory under the app's internal cache dir
    public static File getDiskCacheDir(Context context) {
        final File cacheDir;
        File path = context.getCacheDir();
        if (path == null) {
            cacheDir = null;
        } else {
            cacheDir = new File(path.getAbsolutePath() + "/cm_image_cache/");
            // The File is returned whether or not mkdirs succeeds.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }

        return cacheDir;
    }

    public synchronized DiskBasedCache getDiskCache() {
        return (DiskBasedCache)requestQueue.getCache();
    }

    /**
     * Checks only whether DiskBasedCache has a file for the key, not whether the entry has
     * expired; an empty key gives false.
     */
    public synchronized boolean isCached(String key) {
        if(!TextUtils.isEmpty(key) &&  getDiskCache() != null){
            return getDiskCache().getFileForKey(key).exists();
        }
        return false;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return imageLoader;
    }

    /**
     * Created lazily and without locking, sharing requestQueue with the ImageLoader.
     */
    public FileLoader getBitmapLoader() {
        if (bitmapLoader == null) {
            bitmapLoader = new FileLoader(requestQueue);
        }
        return bitmapLoader;
    }

    public synchronized ImageLoader.ImageContainer loadBitmap(final String url, final ImageLoader.ImageListener listener,
                                     final Request.Priority options) {
        ImageLoader.ImageContainer container = null;
        // A null url does nothing and returns null.
        if (url != null) {
            // ImageLoader.get must run on the main thread, so from any other thread the call is
            // posted to the main looper and null is returned instead of a container.
            if (isMainThread()) {
                ((PendingBitmapCache) imageCache).markPending(url);
                container = getImageLoader().get(url, listener);
            } else {
                // The handler is created once, on first use off the main thread.
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PendingBitmapCache) imageCache).markPending(url);
                        getImageLoader().get(url, listener);
                    }
                });

            }
        }

        return container;
    }

    public synchronized void displayImage(final ImageView view, final String url) {
        if (url == null || view == null) {
            return;
        }

        getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean fromCache) {
                // Volley may first call onResponse with a null bitmap while the request is still
                // pending, which clears the view until the image arrives.
                view.setImageBitmap(container.getBitmap());
            }

            // Errors are ignored, leaving the view as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    public synchronized void displayImage(final ImageView view, final String url, final ImageErrorListener errorListener) {
        if (url == null || view == null) {
            return;
        }

        getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean fromCache) {
                view.setImageBitmap(container.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A null errorListener drops the error.
                if (errorListener != null) {
                    errorListener.onError(error);
                }
            }
        });
    }


    /**
     * True only on the thread that runs the main looper.
     */
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Produces the key PendingBitmapCache.markPending stores, which has to match the key the
     * ImageLoader passes to putBitmap for a plain get(url, listener). For url u with 0, 0 and
     * CENTER_INSIDE (ordinal 7) the key is #W0#H0#S7u; the +12 only sets the builder's starting
     * capacity.
     */
    static String buildCacheKey(String url, int width,
                                int height, ImageView.ScaleType scaleType) {

        StringBuilder sb = new StringBuilder(url.length() + 12);

        sb.append("#W").append(width).append("#H").append(height)
                .append("#S").append(scaleType.ordinal()).append(url);

        return sb.toString();
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
