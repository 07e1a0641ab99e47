package com.cmcm.onews.ui.card;

import android.text.TextUtils;

import com.cmcm.onews.loader.LoadResult;
import com.cmcm.onews.model.ContentTypes;
import com.cmcm.onews.model.DisplayType;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of cards of the news lists, which are the view types of NewsListAdapter, and the
 * building of cards from the items a server or the storage gave.
 */
public class CardType {

    // ---------------------------------------------------------------- view types

    /** A news item with its picture on the right (or none). */
    public static final int TYPE_RIGHTICON = 1;
    public static final int TYPE_THREEICON = 2;
    /** A big picture across the row. */
    public static final int TYPE_BIGICON = 3;
    public static final int TYPE_ALBUM = 4;
    public static final int TYPE_ALBUM_LEFT = 5;
    public static final int TYPE_ALBUM_CENTER = 6;
    public static final int TYPE_ALBUM_EMPTY = 7;
    /** A video that plays in the row. */
    public static final int TYPE_VIDEO = 8;
    /** Title and a summary that expands. */
    public static final int TYPE_SPECIAL_BIG_PIC = 9;
    public static final int TYPE_CRICKETGAME = 10;
    public static final int TYPE_LOAD_MORE = 11;
    public static final int TYPE_LOCAL = 12;
    public static final int TYPE_CMS_HEADER = 13;
    /** The "you read up to here" divider. */
    public static final int TYPE_REFRESH_DIVIDER = 14;
    /** The search box on top of the hot list. */
    public static final int TYPE_SEARCH_ITEM = 15;
    /** A channel to follow. */
    public static final int TYPE_SUBSCRIBE = 16;
    /** A video of the search results, with its length. */
    public static final int TYPE_SEARCH_VIDEO = 17;
    public static final int TYPE_STORIES_TOP = 18;
    public static final int TYPE_STORIES_BOTTOM = 19;
    public static final int TYPE_REDDIT_BIGICON = 20;
    public static final int TYPE_REDDIT_RIGHTICON = 21;
    public static final int TYPE_REDDIT_TEXT = 22;
    public static final int TYPE_REDDIT_MINI_VIDEO = 23;
    public static final int TYPE_LOCKSCREEN_GUIDE = 24;
    public static final int TYPE_WEATHER = 25;
    /** An entry of a live blog. */
    public static final int TYPE_LIVE_ITEM = 26;

    /** The type of an entry that names no other. */
    public static final int TYPE_DEFAULT = TYPE_RIGHTICON;

    // ---------------------------------------------------------------- the cards' kinds

    public static final int PINNED = TYPE_RIGHTICON;
    public static final int THREE_ICON = TYPE_THREEICON;
    public static final int EMPTY = TYPE_DEFAULT;
    public static final int ARTICLE = TYPE_SPECIAL_BIG_PIC;
    public static final int GALLERY = TYPE_ALBUM_LEFT;
    public static final int CRICKET = TYPE_BIGICON;
    public static final int CRICKET_GAME = TYPE_CRICKETGAME;
    public static final int DURATION = TYPE_SEARCH_VIDEO;
    public static final int REDDIT = TYPE_REDDIT_TEXT;
    public static final int VIDEO = TYPE_REDDIT_MINI_VIDEO;
    public static final int VIDEO_STORY = TYPE_VIDEO;
    public static final int CLICKABLE = TYPE_LOCKSCREEN_GUIDE;
    public static final int AD_RELATE = TYPE_WEATHER;
    public static final int LOAD_MORE = TYPE_LOAD_MORE;
    public static final int TAIL = TYPE_REFRESH_DIVIDER;
    public static final int SEARCH = TYPE_SEARCH_ITEM;
    public static final int CHANNEL = TYPE_SUBSCRIBE;
    public static final int TOP = TYPE_LOCAL;
    public static final int TOP_AD = TYPE_ALBUM_EMPTY;
    public static final int LIVE_ITEM = TYPE_LIVE_ITEM;

    // ---------------------------------------------------------------- building

    /** The cards of the items of a load. */
    public static List<CardData> buildCards(LoadResult result) {
        return buildCards(result, false, null);
    }

    /** The cards of the items of a load; search cards mark the keywords in their titles. */
    public static List<CardData> buildCards(LoadResult result, boolean search, String keywords) {
        if (result == null) {
            return new ArrayList<CardData>();
        }
        ONewsScenario scenario = result.getRequest() == null ? null : result.getRequest().getScenario();
        return buildCards(result.getNewsList(), scenario, search, keywords);
    }

    public static List<CardData> buildCardsFromNews(List news, ONewsScenario scenario, boolean search, String keywords) {
        return buildCards(news, scenario, search, keywords);
    }

    /**
     * One card for each item, in order; null items are skipped. The kind of card follows the
     * item: a cricket match with cells gets the match card, a video plays in its row (or, among
     * search results, shows its length), an album shows its pictures, a reddit item its votes,
     * and the rest are regular news whose display type picks the row. Search cards mark the
     * keywords in their titles.
     */
    public static List<CardData> buildCards(List news, ONewsScenario scenario, boolean search, String keywords) {
        List<CardData> cards = new ArrayList<CardData>();
        if (news == null) {
            return cards;
        }
        for (Object object : news) {
            if (!(object instanceof NewsItem)) {
                continue;
            }
            NewsCard card = buildCard((NewsItem) object, scenario, search);
            if (search) {
                card.setKeywords(keywords);
            }
            cards.add(card);
        }
        return cards;
    }

    static NewsCard buildCard(NewsItem item, ONewsScenario scenario, boolean search) {
        String display = item.getDisplay();
        if (item.getCells() != null && !item.getCells().isEmpty()) {
            return new CricketGameCard(item, scenario);
        }
        if (is(display, DisplayType.VIDEO)) {
            if (search) {
                return new DurationItem(item, scenario);
            }
            if (isReddit(scenario)) {
                return new VideoItem(item, scenario);
            }
            return new VideoStoryItem(item, scenario);
        }
        if (is(display, DisplayType.DURATION)) {
            return new DurationItem(item, scenario);
        }
        if (is(display, DisplayType.ALBUM)) {
            return new GalleryCard(item, scenario);
        }
        if (isReddit(scenario)) {
            return new RedditItem(item, scenario);
        }
        return new RegularNewsCard(item, scenario, !item.getSubItems().isEmpty());
    }

    /** The cards of a live blog: one entry card for each of its items. */
    public static List<CardData> toCardList(LoadResult result) {
        List<CardData> cards = new ArrayList<CardData>();
        if (result == null) {
            return cards;
        }
        ONewsScenario scenario = result.getRequest() == null ? null : result.getRequest().getScenario();
        for (NewsItem item : result.getNewsList()) {
            if (item != null) {
                cards.add(new NewsCardItem(item, scenario));
            }
        }
        return cards;
    }

    /**
     * Readies the cards of a list for its reports: each news card after the headers gets its
     * scenario when it has none, and its place among the news (from 1). A refreshed list counts
     * its cards as not shown yet, so they are reported again.
     */
    public static void prepareList(List items, ONewsScenario scenario, int headerCount, boolean refresh) {
        if (items == null) {
            return;
        }
        int index = 0;
        for (int i = Math.max(0, headerCount); i < items.size(); i++) {
            Object object = items.get(i);
            if (!(object instanceof NewsCard) || ((NewsCard) object).getNews() == null) {
                continue;
            }
            NewsCard card = (NewsCard) object;
            if (card.getScenario() == null) {
                card.setScenario(scenario);
            }
            card.setPosition(++index);
            if (refresh) {
                card.exposed = false;
            }
        }
    }

    /** The row a regular news item takes for its display type. */
    static int typeOf(NewsItem item) {
        String display = item == null ? null : item.getDisplay();
        if (is(display, DisplayType.THREE_IMAGES)) {
            return item.getImages().size() >= 3 ? TYPE_THREEICON : TYPE_RIGHTICON;
        }
        if (is(display, DisplayType.VIDEO) || is(display, DisplayType.LIVE_BLOG)) {
            return TYPE_BIGICON;
        }
        return TYPE_RIGHTICON;
    }

    private static boolean isReddit(ONewsScenario scenario) {
        return scenario != null && scenario.getCategory() == ONewsScenario.CATEGORY_REDDIT;
    }

    private static boolean is(String display, int type) {
        return !TextUtils.isEmpty(display) && ContentTypes.idOf(display) == type;
    }
}
