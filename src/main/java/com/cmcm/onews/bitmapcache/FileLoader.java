package com.cmcm.onews.bitmapcache;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcm.onews.util.CacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads whole files (the clips of video cards) through the image request queue into the path
 * CacheUtil gives each url, and keeps how far each download has come.
 */
public class FileLoader {

    /** Hears the end of one download. */
    public interface Listener extends Response.ErrorListener {
        void onResponse(Result result);
    }

    /** Hears a download of a url start, fail, progress and end. */
    public interface ProgressListener {
        void onDownloadStart(String url);

        void onDownloadFailed(String url);

        void onProgress(Progress progress);

        void onDownloadDone(String url, String file);

        void onDownloadError(String url, Exception e);
    }

    /** Where a finished download lies. */
    public static class Result {
        private final String path;

        Result(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /** Bytes done of the total of one url's download; a total of 0 is not known yet. */
    public static class Progress {
        public final String url;
        public final long total;
        public final long done;

        Progress(String url, long total, long done) {
            this.url = url;
            this.total = total;
            this.done = done;
        }
    }

    private final RequestQueue queue;
    private final Map<String, Progress> progress = new ConcurrentHashMap<String, Progress>();

    public FileLoader(RequestQueue queue) {
        this.queue = queue;
    }

    /**
     * Queues the download with the given priority; the file is written under a temporary name and
     * moved into place whole, so a half-written file is never taken for a cached one.
     */
    public Request<Result> load(final String url, final Listener listener, final ProgressListener progressListener,
                                final Request.Priority priority) {
        final String path = CacheUtil.getCachePath(url);
        Request<Result> request = new Request<Result>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.remove(url);
                if (progressListener != null) {
                    progressListener.onDownloadFailed(url);
                    progressListener.onDownloadError(url, error);
                }
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        }) {
            @Override
            public Priority getPriority() {
                return priority == null ? Priority.NORMAL : priority;
            }

            @Override
            protected Response<Result> parseNetworkResponse(NetworkResponse response) {
                if (path == null) {
                    return Response.error(new VolleyError("no cache directory"));
                }
                File target = new File(path);
                File part = new File(path + ".part");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(part);
                    out.write(response.data);
                    out.close();
                    out = null;
                    if (!part.renameTo(target)) {
                        return Response.error(new VolleyError("cannot store " + target));
                    }
                } catch (IOException e) {
                    part.delete();
                    return Response.error(new VolleyError(e));
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                progress.put(url, new Progress(url, response.data.length, response.data.length));
                return Response.success(new Result(path), null);
            }

            @Override
            protected void deliverResponse(Result result) {
                if (progressListener != null) {
                    progressListener.onProgress(progress.get(url));
                    progressListener.onDownloadDone(url, result.getPath());
                }
                if (listener != null) {
                    listener.onResponse(result);
                }
            }
        };
        request.setShouldCache(false);
        progress.put(url, new Progress(url, 0, 0));
        if (progressListener != null) {
            progressListener.onDownloadStart(url);
        }
        queue.add(request);
        return request;
    }

    /** How far the url's download has come; null when none was started or it failed. */
    public Progress getProgressInfo(String url) {
        return progress.get(url);
    }
}
