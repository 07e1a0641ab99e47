package com.cmcm.onews.dao;

import android.content.Context;

import com.cmcm.onews.callback.Callback;
import com.cmcm.onews.storage.stat.StatStorage;
import com.cmcm.onews.util.BackgroundTask;

/**
 * Reads the reader's stored comment-header vote of an article off the main thread.
 */
public class CommentStatDao {
    private final Context context;

    public CommentStatDao(Context context) {
        this.context = context;
    }

    /** Hands the stored vote ("STATUP", "STATDOWN", ... or null) to the callback on the main thread. */
    public void loadStat(final String newsId, final Callback callback) {
        new BackgroundTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return new StatStorage().getStat(newsId);
            }

            @Override
            protected void onPostExecute(String stat) {
                if (callback != null) {
                    callback.onResult(stat);
                }
            }
        }.execute();
    }
}
