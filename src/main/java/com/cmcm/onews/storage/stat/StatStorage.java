package com.cmcm.onews.storage.stat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.onews.storage.NewsStorage;

/**
 * The reader's vote on an article's comment header, kept per news id: "STATUP", "STATDOWN" or
 * "STATNULL".
 */
public class StatStorage {

    public void saveStat(String newsId, String stat) {
        if (newsId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("newsid", newsId);
        values.put("stat", stat);
        db().insertWithOnConflict(NewsStorage.T_STAT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored vote of the news id; null when none. */
    public String getStat(String newsId) {
        if (newsId == null) {
            return null;
        }
        Cursor cursor = db().query(NewsStorage.T_STAT, new String[]{"stat"}, "newsid = ?",
                new String[]{newsId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static SQLiteDatabase db() {
        return NewsStorage.getInstance().getDatabase();
    }
}
