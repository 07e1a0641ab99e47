package com.cmcm.onews.bitmapcache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.ab;
import com.android.volley.n;
import com.android.volley.q;
import com.android.volley.s;
import com.android.volley.toolbox.a;
import com.android.volley.toolbox.c;
import com.android.volley.toolbox.f;
import com.android.volley.toolbox.l;
import com.android.volley.toolbox.o;
import com.android.volley.toolbox.p;
import com.android.volley.toolbox.r;
import com.android.volley.toolbox.t;
import com.android.volley.toolbox.u;
import com.android.volley.toolbox.v;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.report.RequestReport;
import com.cmcm.onews.report.Tracer;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.CacheUtil;

import java.io.File;

/**
 * init(context) must be called before the first getInstance or getSecondaryInstance, since the
 * constructor reads appContext.
 */
public class ImageCacheManager {

    private s requestQueue;
    private static Context appContext;
    r imageLoader;
    private f bitmapLoader;
    private Handler mainHandler;
    /**
     * Static, so both instances share one memory budget; the second instance recomputes the same
     * figure.
     */
    private static int cacheSize = 0;

    private static ImageCacheManager instance = null;
    private static ImageCacheManager secondaryInstance = null;


    private Tracer tracer = new Tracer("volley_tracer");

    private ImageCacheManager() {
        initImageLoader(appContext);
    }

    public static ImageCacheManager getInstance() {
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

    private v responseListener = new v() {
        @Override
        public void a(u response, boolean isImmediate) {
            if (SdkLog.DEBUG) {
                // The time column is always printed as 0.
                SdkLog.logImage(String.format("ON RESPONSE( %4dms ) : %s", 0,
                        response.c()));
            }
        }

        @Override
        public void a(ab error) {
            if (SdkLog.DEBUG) {
                SdkLog.logImage(String.format("ON ERROR   ( %4dms ) : ",
                        error.a()));
            }
        }
    };

    /**
     * Without a cache directory nothing is built: requestQueue and imageLoader stay null, and
     * getImageLoader throws.
     */
    private synchronized void initQueue(Context context,
                                        t imageCache) {

        File cacheDir = getCacheFile(context);
        if (cacheDir != null) {
            o stack;
            // Used when the package lookup fails; otherwise it becomes package name plus
            // versionCode, such as pkg/42.
            String userAgent = "volley/0";
            try {
                String packageName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        packageName, 0);
                userAgent = packageName + "/" + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }

            // API 9 and up uses p; older releases use l over AndroidHttpClient, the only path that
            // sends this user agent.
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new p();
            } else {
                stack = new l(
                        AndroidHttpClient.newInstance(userAgent));
            }
            // The disk cache limit is 100 * 1024 * 1024 = 104857600 bytes.
            requestQueue = new s(new c(
                    cacheDir, 100 * 1024 * 1024),
                    new a(stack) {
                        @Override
                        public n a(q q) {
                            RequestReport report = new RequestReport();
                            // This placeholder is returned unchanged if a non-ab exception is
                            // thrown before a real response arrives.
                            n networkResponse = new n(new byte[1]);
                            try {
                                // Status 1 stays on the report until a response supplies its own
                                // code.
                                report.setStatus(1);
                                networkResponse = super.a(q);
                                if (networkResponse != null) {
                                    report.setStatus((networkResponse.a));
                                    report.setContentLength(networkResponse.b != null ? networkResponse.b.length : 0);
                                    report.setNetworkTimeMs((int) networkResponse.e);
                                    Uri uri = Uri.parse(q.c());
                                    report.setHost(uri.getHost());
                                }
                            } catch (ab e) {
                                if (SdkLog.DEBUG)
                                    FontSizeReporter.log(String.format(
                                            "VolleyError %s ,statusCode %d , host  %s",
                                            e != null ? (e.getMessage() + (e.getCause() != null ? e.getCause().getMessage() : "")) : "null",
                                            -1,
                                            ""));

                                // On ab, the response carried by the error replaces the
                                // placeholder.
                                networkResponse = e.a;
                                report.markFailed();
                            } catch (Exception e) {
                                if (SdkLog.DEBUG)
                                    FontSizeReporter.log(String.format(
                                            "Exception %s ,statusCode %d , host  %s",
                                            e != null ? (e.getMessage() + (e.getCause() != null ? e.getCause().getMessage() : "")) : "null",
                                            -1,
                                            ""));
                                e.printStackTrace();
                                report.markFailed();
                            }
                            return networkResponse;
                        }

                        @Override
                        protected String a(String origNetUrl) {
                            return CacheUtil.rewriteUrl(origNetUrl);
                        }

                        @Override
                        protected String b(String origNetUrl) {
                            return CacheUtil.restoreUrl(origNetUrl);
                        }
                    });
            requestQueue.a();

            imageLoader = new r(requestQueue,
                    imageCache);

        }
    }

    private File getCacheFile(Context context) {
        File cacheDir = null;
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
        // memoryClass is in megabytes and one eighth of it goes to bitmaps; 64 MB gives 8 * 1024 *
        // 1024 = 8388608 bytes.
        int capacity = 1024 * 1024 * am.getMemoryClass() / 8;
        // A smaller earlier value is kept, so the size never grows past the first computed figure.
        cacheSize = cacheSize == 0 ? capacity : Math.min(cacheSize, capacity);
        if (SdkLog.DEBUG) {
            SdkLog.logImage(" * CACHE SIZE : " + cacheSize);
        }

        // PendingBitmapCache lets loadBitmap keep its bitmaps out of the memory cache.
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
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }

        return cacheDir;
    }

    public synchronized c getDiskCache() {
        return (c)requestQueue.d();
    }

    /**
     * A null or empty key returns false without touching the disk cache.
     */
    public synchronized boolean isCached(String key) {
        if(!TextUtils.isEmpty(key) &&  getDiskCache() != null){
            return getDiskCache().c(key).exists();
        }
        return false;
    }

    public synchronized r getImageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return imageLoader;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public f getBitmapLoader() {
        if (bitmapLoader == null) {
            bitmapLoader = new f(requestQueue);
        }
        return bitmapLoader;
    }

    public synchronized u loadBitmap(final String url, final v listener,
                                     final com.android.volley.r options) {
        u container = null;
        if (url != null) {
            // On the main thread the key is marked pending and the container is returned. Off it,
            // the same work is posted to the main looper and null is returned.
            if (isMainThread()) {
                ((PendingBitmapCache) imageLoader.a()).markPending(url);
                container = getImageLoader().a(url, listener,
                        options);
            } else {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PendingBitmapCache) imageLoader.a()).markPending(url);
                        getImageLoader().a(url, listener, options);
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

        // Errors are ignored; the view keeps its current image.
        getImageLoader().a(url, new v() {
            @Override
            public void a(u container, boolean fromCache) {
                view.setImageBitmap(container.b());
            }

            @Override
            public void a(ab error) {
            }
        });
    }

    public synchronized void displayImage(final ImageView view, final String url, final ImageErrorListener errorListener) {
        if (url == null || view == null) {
            return;
        }

        getImageLoader().a(url, new v() {
            @Override
            public void a(u container, boolean fromCache) {
                view.setImageBitmap(container.b());
            }

            @Override
            public void a(ab error) {
                // A null errorListener makes errors silent, as in the two-argument overload.
                if (errorListener != null) {
                    errorListener.onError(error);
                }
            }
        });
    }


    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Key layout is #W, width, #H, height, #S, the scale type ordinal, then the url; width 0,
     * height 0, CENTER_INSIDE (ordinal 7) and img.png give #W0#H0#S7img.png.
     */
    static String buildCacheKey(String url, int width,
                                int height, ImageView.ScaleType scaleType) {

        StringBuilder sb = new StringBuilder(url.length() + 12);

        sb.append("#W").append(width).append("#H").append(height)
                .append("#S").append(scaleType.ordinal()).append(url);

        return sb.toString();
    }

    public s getRequestQueue() {
        return requestQueue;
    }
}
