package com.cmcm.onews.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.onews.callback.Callback;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.PraiseStat;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.util.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Up and down votes of news items: the counts and the reader's vote are kept with the stored
 * items, the counts are read from the news server and the reader's votes sent to it. Work runs
 * off the main thread; callbacks run on the main thread.
 */
public class PraiseDao {
    private final Context context;

    public PraiseDao(Context context) {
        this.context = context;
    }

    /**
     * Keeps the counts and the reader's vote ("1", "-1" or "0") of an item, in the vote table
     * and on every stored copy of the item.
     */
    public void savePraise(final ONewsScenario scenario, final String newsId, final String upCount,
                           final String downCount, final String vote) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                save(scenario, newsId, upCount, downCount, vote);
            }
        });
    }

    static void save(ONewsScenario scenario, String newsId, String upCount, String downCount, String vote) {
        if (newsId == null) {
            return;
        }
        SQLiteDatabase db = NewsStorage.getInstance().getDatabase();
        ContentValues values = new ContentValues();
        values.put("newsid", newsId);
        values.put("scenario", scenario == null ? null : scenario.getKey());
        values.put("up", upCount);
        values.put("down", downCount);
        values.put("vote", vote);
        db.insertWithOnConflict(NewsStorage.T_PRAISE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        ContentValues news = new ContentValues();
        news.put(NewsItem.UP_COUNT, upCount);
        news.put(NewsItem.DOWN_COUNT, downCount);
        news.put(NewsItem.LIKE_STATE, vote);
        db.update("news", news, NewsItem.CONTENT_ID + " = ?", new String[]{newsId});
    }

    /** The stored counts and vote of an item; null when none are stored. */
    static PraiseStat stored(String newsId) {
        Cursor cursor = NewsStorage.getInstance().getDatabase().query(NewsStorage.T_PRAISE,
                new String[]{"up", "down", "vote"}, "newsid = ?", new String[]{String.valueOf(newsId)},
                null, null, null);
        try {
            return cursor.moveToFirst()
                    ? new PraiseStat(newsId, cursor.getString(0), cursor.getString(1), cursor.getString(2))
                    : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Hands the item's vote counts (a List of PraiseStat, one entry) to the callback: the
     * server's, else the stored ones; null when neither is known.
     */
    public void loadPraiseCount(final String newsId, final Callback callback) {
        new BackgroundTask<Void, Void, List<PraiseStat>>() {
            @Override
            protected List<PraiseStat> doInBackground(Void... params) {
                List<PraiseStat> stats = NewsServer.votes(newsId);
                if (stats == null || stats.isEmpty()) {
                    PraiseStat stat = stored(newsId);
                    if (stat == null) {
                        return null;
                    }
                    stats = new ArrayList<PraiseStat>();
                    stats.add(stat);
                }
                return stats;
            }

            @Override
            protected void onPostExecute(List<PraiseStat> stats) {
                if (callback != null) {
                    callback.onResult(stats);
                }
            }
        }.execute();
    }

    /** Sends the reader's vote (1 up, -1 down); the callback gets a Boolean: whether it was taken. */
    public void reportPraise(final String newsId, final int vote, final Callback callback) {
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return NewsServer.vote(newsId, vote);
            }

            @Override
            protected void onPostExecute(Boolean taken) {
                if (callback != null) {
                    callback.onResult(taken);
                }
            }
        }.execute();
    }
}
