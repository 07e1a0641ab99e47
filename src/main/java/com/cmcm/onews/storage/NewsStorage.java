package com.cmcm.onews.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.event.DataChangedEvent;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.model.ChannelState;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.ScenarioInfo;
import com.cmcm.onews.model.ScenarioNews;
import com.cmcm.onews.model.ScenarioRefreshInfo;
import com.cmcm.onews.sdk.NewsSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The news SDK's SQLite store: the news of each scenario (the cached lists), bookmarks, which
 * items were read, the refresh state of each scenario, and the channels with their subscribe
 * state. A news row holds the columns of NewsItem plus its scenario key.
 */
public class NewsStorage {

    static final String DB_NAME = "onews_news.db";
    public static final int DB_VERSION = 1;

    static final String T_NEWS = "news";
    static final String T_COLLECTION = "collection";
    static final String T_READ = "read_news";
    static final String T_STATE = "scenario_state";
    static final String T_CHANNEL = "channel";
    public static final String T_STAT = "news_stat";
    public static final String T_PRAISE = "praise";

    static final String C_SCENARIO = "scenario";
    static final String C_INSERT_TIME = "inserttime";

    private static NewsStorage instance;

    private final Context context;
    private final Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder news = new StringBuilder("CREATE TABLE " + T_NEWS
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + C_SCENARIO + " TEXT NOT NULL, "
                    + C_INSERT_TIME + " INTEGER");
            for (String column : NewsItem.COLUMNS) {
                news.append(", ").append(column).append(isInteger(column) ? " INTEGER" : " TEXT");
            }
            news.append(", UNIQUE(" + C_SCENARIO + ", " + NewsItem.CONTENT_ID + ") ON CONFLICT REPLACE)");
            db.execSQL(news.toString());
            db.execSQL("CREATE INDEX news_scenario_seq ON " + T_NEWS + " (" + C_SCENARIO + ", "
                    + NewsItem.SEQ + ")");
            db.execSQL("CREATE TABLE " + T_COLLECTION + " (contentid TEXT PRIMARY KEY, "
                    + C_SCENARIO + " TEXT, data TEXT, savetime INTEGER)");
            db.execSQL("CREATE TABLE " + T_READ + " (contentid TEXT PRIMARY KEY, readtime INTEGER)");
            db.execSQL("CREATE TABLE " + T_STATE + " (" + C_SCENARIO + " TEXT PRIMARY KEY, upack TEXT, "
                    + "refreshtime INTEGER, maxseq INTEGER)");
            db.execSQL("CREATE TABLE " + T_CHANNEL + " (id TEXT PRIMARY KEY, name TEXT, category INTEGER, "
                    + "title TEXT, icon TEXT, subscribed INTEGER, subscribetime INTEGER)");
            db.execSQL("CREATE TABLE " + T_STAT + " (newsid TEXT PRIMARY KEY, stat TEXT)");
            db.execSQL("CREATE TABLE " + T_PRAISE + " (newsid TEXT PRIMARY KEY, " + C_SCENARIO
                    + " TEXT, up TEXT, down TEXT, vote TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // one version so far
        }
    }

    private static boolean isInteger(String column) {
        for (String c : NewsItem.INTEGER_COLUMNS) {
            if (c.equals(column)) {
                return true;
            }
        }
        return false;
    }

    NewsStorage(Context context) {
        this.context = context;
        helper = new Helper(context);
    }

    /** The store of the news SDK's application context; a new one when the SDK's context changed. */
    public static synchronized NewsStorage getInstance() {
        Context context = NewsSdk.INSTAMCE.getAppContext();
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            throw new IllegalStateException("the news SDK has no context yet");
        }
        if (instance == null || instance.context != context) {
            instance = new NewsStorage(context);
        }
        return instance;
    }

    /** The open database, for the stores that keep their tables in it (stats, votes). */
    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private static String key(ONewsScenario scenario) {
        return scenario == null ? ONewsScenario.defaultScenario().getKey() : scenario.getKey();
    }

    // ---------------------------------------------------------------- news of a scenario

    /**
     * Stores the items under the scenario; an item already stored there is replaced. Items the
     * reader has read keep their read state. Returns how many were stored.
     */
    public int saveNews(ONewsScenario scenario, List<NewsItem> items) {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = db();
        Set<String> read = readIds(db, items);
        String scenarioKey = key(scenario);
        long now = System.currentTimeMillis();
        int count = 0;
        db.beginTransaction();
        try {
            for (NewsItem item : items) {
                if (item == null || TextUtils.isEmpty(item.getContentId())) {
                    continue;
                }
                ContentValues values = item.toContentValues();
                values.put(C_SCENARIO, scenarioKey);
                values.put(C_INSERT_TIME, now);
                if (read.contains(item.getContentId())) {
                    values.put(NewsItem.READ_STATE, 1);
                }
                if (db.insert(T_NEWS, null, values) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Which of the items the reader has read. */
    private Set<String> readIds(SQLiteDatabase db, Collection<NewsItem> items) {
        Set<String> read = new HashSet<String>();
        List<String> ids = new ArrayList<String>();
        StringBuilder marks = new StringBuilder();
        for (NewsItem item : items) {
            if (item != null && item.getContentId() != null) {
                ids.add(item.getContentId());
                marks.append(marks.length() == 0 ? "?" : ",?");
            }
        }
        if (ids.isEmpty()) {
            return read;
        }
        Cursor cursor = db.query(T_READ, new String[]{"contentid"}, "contentid IN (" + marks + ")",
                ids.toArray(new String[0]), null, null, null);
        try {
            while (cursor.moveToNext()) {
                read.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return read;
    }

    /**
     * The newest stored items of the scenario, newest (highest seq) first; at most limit items
     * (all when limit is 0 or less). With beforeSeq set (not Integer.MIN_VALUE), only items older
     * than it.
     */
    public List<NewsItem> queryNews(ONewsScenario scenario, int limit, int beforeSeq) {
        String selection = C_SCENARIO + " = ?";
        String[] args = new String[]{key(scenario)};
        if (beforeSeq != Integer.MIN_VALUE) {
            selection += " AND " + NewsItem.SEQ + " < ?";
            args = new String[]{key(scenario), String.valueOf(beforeSeq)};
        }
        return queryItems(selection, args, NewsItem.SEQ + " DESC", limit > 0 ? String.valueOf(limit) : null);
    }

    /** The stored copies of one item in the scenario. */
    public List<NewsItem> queryNews(ONewsScenario scenario, String contentId) {
        return queryItems(C_SCENARIO + " = ? AND " + NewsItem.CONTENT_ID + " = ?",
                new String[]{key(scenario), String.valueOf(contentId)}, null, null);
    }

    public List<NewsItem> findNewsById(ONewsScenario scenario, String contentId) {
        return queryNews(scenario, contentId);
    }

    /** How many items the scenario holds. */
    public int countNews(ONewsScenario scenario) {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + T_NEWS + " WHERE " + C_SCENARIO + " = ?",
                new String[]{key(scenario)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private List<NewsItem> queryItems(String selection, String[] args, String orderBy, String limit) {
        List<NewsItem> list = new ArrayList<NewsItem>();
        Cursor cursor = db().query(T_NEWS, NewsItem.COLUMNS, selection, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(NewsItem.fromContentValues(rowValues(cursor)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues rowValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i);
            if (cursor.isNull(i)) {
                continue;
            }
            if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                values.put(name, cursor.getLong(i));
            } else {
                values.put(name, cursor.getString(i));
            }
        }
        return values;
    }

    /** Replaces the stored copy of the item in the scenario; returns the rows changed. */
    public int updateNews(NewsItem item, ONewsScenario scenario) {
        if (item == null || TextUtils.isEmpty(item.getContentId())) {
            return 0;
        }
        ContentValues values = item.toContentValues();
        return db().update(T_NEWS, values, C_SCENARIO + " = ? AND " + NewsItem.CONTENT_ID + " = ?",
                new String[]{key(scenario), item.getContentId()});
    }

    /** Removes one item from the scenario's list; returns the rows removed. */
    public int deleteNews(NewsItem item, ONewsScenario scenario) {
        if (item == null) {
            return 0;
        }
        return db().delete(T_NEWS, C_SCENARIO + " = ? AND " + NewsItem.CONTENT_ID + " = ?",
                new String[]{key(scenario), String.valueOf(item.getContentId())});
    }

    /**
     * Marks the item read, here and in every list that holds it. Returns how many stored rows
     * changed from unread to read, so 0 when it was already read or is not stored.
     */
    public int updateReadState(NewsItem item, ONewsScenario scenario) {
        if (item == null || TextUtils.isEmpty(item.getContentId())) {
            return 0;
        }
        item.setReadState(1);
        return markRead(item.getContentId());
    }

    private int markRead(String contentId) {
        SQLiteDatabase db = db();
        ContentValues read = new ContentValues();
        read.put("contentid", contentId);
        read.put("readtime", System.currentTimeMillis());
        db.insertWithOnConflict(T_READ, null, read, SQLiteDatabase.CONFLICT_REPLACE);
        ContentValues values = new ContentValues();
        values.put(NewsItem.READ_STATE, 1);
        return db.update(T_NEWS, values, NewsItem.CONTENT_ID + " = ? AND " + NewsItem.READ_STATE + " = 0",
                new String[]{contentId});
    }

    /**
     * An item was opened outside its list (e.g. from a push): every list holding it shows it as
     * read from now on, and the lists on screen are told to redraw when a stored copy changed.
     * Returns the rows changed.
     */
    public int notifyNewsListChanged(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return 0;
        }
        int changed = markRead(contentId);
        if (changed > 0) {
            NewsEventBus.getInstance().add(new DataChangedEvent());
        }
        return changed;
    }

    /**
     * Stored items of any list that share a topic with the given item, the item itself left
     * out, newest first.
     */
    public static ArrayList queryRelated(List topicIds, NewsItem item, String topicName) {
        ArrayList result = new ArrayList();
        if (topicIds == null || topicIds.isEmpty()) {
            return result;
        }
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (Object id : topicIds) {
            selection.append(selection.length() == 0 ? "" : " OR ").append(NewsItem.TOPIC_IDS).append(" LIKE ?");
            args.add("%\"" + id + "\"%");
        }
        List<NewsItem> found = getInstance().queryItems("(" + selection + ")", args.toArray(new String[0]),
                NewsItem.SEQ + " DESC", null);
        Set<String> seen = new HashSet<String>();
        if (item != null) {
            seen.add(String.valueOf(item.getContentId()));
        }
        for (NewsItem news : found) {
            if (seen.add(String.valueOf(news.getContentId()))) {
                result.add(news);
            }
        }
        return result;
    }

    /** Drops the scenario's cached list and its refresh state. */
    public void clear(ONewsScenario scenario) {
        SQLiteDatabase db = db();
        String[] args = new String[]{key(scenario)};
        db.delete(T_NEWS, C_SCENARIO + " = ?", args);
        db.delete(T_STATE, C_SCENARIO + " = ?", args);
    }

    /** Drops every cached list, refresh state and read mark; bookmarks and channels stay. */
    public void clearAll() {
        SQLiteDatabase db = db();
        db.delete(T_NEWS, null, null);
        db.delete(T_STATE, null, null);
        db.delete(T_READ, null, null);
    }

    // ---------------------------------------------------------------- scenario state

    /**
     * Keeps what a server answer told about the scenario's list: the upack, the refresh time
     * and the highest seq now stored.
     */
    public void saveRefreshState(ONewsScenario scenario, String upack, long refreshTime) {
        String scenarioKey = key(scenario);
        SQLiteDatabase db = db();
        int maxSeq = 0;
        Cursor cursor = db.rawQuery("SELECT MAX(" + NewsItem.SEQ + ") FROM "
                + T_NEWS + " WHERE " + C_SCENARIO + " = ?", new String[]{scenarioKey});
        try {
            if (cursor.moveToFirst()) {
                maxSeq = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(C_SCENARIO, scenarioKey);
        ScenarioInfo old = getScenarioInfo(scenario);
        values.put("upack", TextUtils.isEmpty(upack) ? old.getUpack() : upack);
        if (refreshTime > 0) {
            values.put("refreshtime", refreshTime);
        } else {
            ScenarioRefreshInfo info = getRefreshInfo(scenario);
            values.put("refreshtime", info == null ? 0 : info.getLastRefreshTime());
        }
        values.put("maxseq", maxSeq);
        db.insertWithOnConflict(T_STATE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** When the scenario's list was last refreshed from the server; null if never. */
    public ScenarioRefreshInfo getRefreshInfo(ONewsScenario scenario) {
        Cursor cursor = db().query(T_STATE, new String[]{"refreshtime"}, C_SCENARIO + " = ?",
                new String[]{key(scenario)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new ScenarioRefreshInfo(cursor.getLong(0));
        } finally {
            cursor.close();
        }
    }

    /** The stored upack of the scenario; an info with no upack when none is stored. */
    public ScenarioInfo getScenarioInfo(ONewsScenario scenario) {
        Cursor cursor = db().query(T_STATE, new String[]{"upack"}, C_SCENARIO + " = ?",
                new String[]{key(scenario)}, null, null, null);
        try {
            return new ScenarioInfo(cursor.moveToFirst() ? cursor.getString(0) : null);
        } finally {
            cursor.close();
        }
    }

    /** The stored state of the scenario's list; an empty state when none is stored. */
    public ChannelState getChannelState(ONewsScenario scenario) {
        Cursor cursor = db().query(T_STATE, new String[]{"upack", "maxseq"}, C_SCENARIO + " = ?",
                new String[]{key(scenario)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new ChannelState(cursor.getString(0), cursor.getInt(1));
            }
            return new ChannelState(null, 0);
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- bookmarks

    public boolean isFavorite(NewsItem item, ONewsScenario scenario) {
        if (item == null) {
            return false;
        }
        Cursor cursor = db().query(T_COLLECTION, new String[]{"contentid"}, "contentid = ?",
                new String[]{String.valueOf(item.getContentId())}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Bookmarks the item; bookmarking it again moves it to the top. */
    public boolean addFavorite(NewsItem item, ONewsScenario scenario) {
        if (item == null || TextUtils.isEmpty(item.getContentId())) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("contentid", item.getContentId());
        values.put(C_SCENARIO, key(scenario));
        values.put("data", item.serialize());
        values.put("savetime", System.currentTimeMillis());
        return db().insertWithOnConflict(T_COLLECTION, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public int removeFavorite(NewsItem item, ONewsScenario scenario) {
        if (item == null) {
            return 0;
        }
        return db().delete(T_COLLECTION, "contentid = ?", new String[]{String.valueOf(item.getContentId())});
    }

    public int removeCollection(NewsItem item, ONewsScenario scenario) {
        return removeFavorite(item, scenario);
    }

    /** Bookmarks, newest first, from the given position; each with the scenario it came from. */
    public List<ScenarioNews> queryCollections(int from, int count) {
        List<ScenarioNews> list = new ArrayList<ScenarioNews>();
        Cursor cursor = db().query(T_COLLECTION, new String[]{"data", C_SCENARIO}, null, null, null, null,
                "savetime DESC", Math.max(0, from) + "," + Math.max(0, count));
        try {
            while (cursor.moveToNext()) {
                NewsItem item = NewsItem.deserialize(cursor.getString(0));
                list.add(new ScenarioNews(item, ONewsScenario.fromString(cursor.getString(1))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public int getCollectCount() {
        return countCollections();
    }

    public int countCollections() {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + T_COLLECTION, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- channels

    /** Keeps the channels the server named; their subscribe state is kept as stored. */
    public void saveChannels(List<ONewsChannel> channels) {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ONewsChannel channel : channels) {
                if (channel == null || TextUtils.isEmpty(channel.getChannelId())) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("name", channel.getName());
                values.put("category", channel.getCategory());
                values.put("title", channel.getTitle());
                values.put("icon", channel.getIcon());
                if (db.update(T_CHANNEL, values, "id = ?", new String[]{channel.getChannelId()}) == 0) {
                    values.put("id", channel.getChannelId());
                    values.put("subscribed", 0);
                    db.insert(T_CHANNEL, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ONewsChannel findChannel(String id) {
        return findChannelBy("id = ?", id);
    }

    public ONewsChannel findChannelByName(String name) {
        return findChannelBy("name = ? COLLATE NOCASE", name);
    }

    private ONewsChannel findChannelBy(String selection, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Cursor cursor = db().query(T_CHANNEL, new String[]{"id", "name", "category", "title", "icon"},
                selection, new String[]{value}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new ONewsChannel(cursor.getString(0), cursor.getString(1), (byte) cursor.getInt(2),
                    cursor.getString(3), cursor.getString(4));
        } finally {
            cursor.close();
        }
    }

    /** Stores whether the reader follows the channel; the channel is added when unknown. */
    public void setSubscribed(ONewsChannel channel, boolean subscribed) {
        if (channel == null || TextUtils.isEmpty(channel.getChannelId())) {
            return;
        }
        List<ONewsChannel> one = new ArrayList<ONewsChannel>();
        one.add(channel);
        saveChannels(one);
        ContentValues values = new ContentValues();
        values.put("subscribed", subscribed ? 1 : 0);
        values.put("subscribetime", subscribed ? System.currentTimeMillis() : 0);
        db().update(T_CHANNEL, values, "id = ?", new String[]{channel.getChannelId()});
    }

    public boolean isSubscribed(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }
        Cursor cursor = db().query(T_CHANNEL, new String[]{"subscribed"}, "id = ?", new String[]{channelId},
                null, null, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }

    /** The channels the reader follows, most recently followed first. */
    public List<ONewsChannel> querySubscribed() {
        List<ONewsChannel> list = new ArrayList<ONewsChannel>();
        Cursor cursor = db().query(T_CHANNEL, new String[]{"id", "name", "category", "title", "icon"},
                "subscribed != 0", null, null, null, "subscribetime DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new ONewsChannel(cursor.getString(0), cursor.getString(1), (byte) cursor.getInt(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
