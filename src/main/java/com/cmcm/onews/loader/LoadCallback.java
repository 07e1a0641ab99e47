package com.cmcm.onews.loader;

import com.cmcm.onews.util.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a load: its requests one after another on a worker thread, handing each result over as
 * it comes. onStart runs at once on the calling thread; onPrepare, the results and onFinish run
 * on the worker, so a callback that touches views posts to its own handler.
 *
 * The result of each request goes to onResult, which hands it on to onLoaded and then
 * onLoadFinished; onFinish gets the error of the last failed request (null when none failed)
 * and hands a non-null one on to onError. onPrepare may set forceRemote, which makes the list
 * requests of the load ask the server even when the stored list is fresh.
 */
public class LoadCallback {

    /** Set in onPrepare to make the load ask the server whatever is stored. */
    public volatile boolean forceRemote;

    protected void onStart() {
    }

    protected void onPrepare(LoadCallback callback) {
    }

    protected void onResult(LoadRequest request, LoadResult result) {
        onLoaded(request, result);
    }

    protected void onLoaded(LoadRequest request, LoadResult result) {
        onLoadFinished(request, result);
    }

    protected void onLoadFinished(LoadRequest request, LoadResult result) {
    }

    protected void onFinish(LoadError error) {
        if (error != null) {
            onError(error);
        }
    }

    protected void onError(LoadError error) {
    }

    public final void load(final LoadRequest[] requests) {
        onStart();
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                runRequests(requests);
            }
        });
    }

    public final void execute(LoadRequest[] requests) {
        load(requests);
    }

    private void runRequests(LoadRequest[] requests) {
        onPrepare(this);
        LoadError error = null;
        List<LoadResult> results = new ArrayList<LoadResult>();
        if (requests != null) {
            for (LoadRequest request : requests) {
                if (request == null) {
                    continue;
                }
                LoadResult result;
                try {
                    result = request.run(this, results);
                } catch (RuntimeException e) {
                    result = failed(request, e);
                }
                if (result == null) {
                    continue;
                }
                results.add(result);
                if (result.getError() != null) {
                    error = result.getError();
                }
                onResult(request, result);
            }
        }
        onFinish(error);
    }

    /** The result of a request that broke off with an exception (e.g. storage not available). */
    private static LoadResult failed(LoadRequest request, RuntimeException e) {
        LoadResult result = request instanceof ChannelRequest
                ? new CacheLoadResult(request) : new RemoteLoadResult(request);
        result.error = new LoadError(null, e, null, result.getCacheState(), 0, 0);
        return result;
    }
}
