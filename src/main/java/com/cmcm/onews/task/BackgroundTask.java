package com.cmcm.onews.task;

/**
 * The news SDK's name for {@link com.cmcm.onews.util.BackgroundTask}: the same task, run on the
 * same worker pool (onPreExecute on the calling thread, doInBackground on a worker,
 * onPostExecute on the main thread).
 */
public abstract class BackgroundTask<Params, Progress, Result>
        extends com.cmcm.onews.util.BackgroundTask<Params, Progress, Result> {
}
