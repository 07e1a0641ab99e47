package com.cmcm.onews.sticky;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.ui.card.CardData;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticky (pinned) news: items the server marks with "stick" stay on top of a list. These
 * helpers mark the cards of such items and keep them on top when cards are added.
 */
public class NewsStickChecker {

    /** Whether the server pinned the item. */
    public static boolean isSticky(NewsItem item) {
        return item != null && item.isPinned();
    }

    public static boolean isStick(NewsItem item) {
        return isSticky(item);
    }

    /** Marks every card sticky whose item is pinned, and clears the mark on the others. */
    public static void markSticky(List cards) {
        if (cards == null) {
            return;
        }
        for (Object object : cards) {
            if (object instanceof CardData) {
                CardData card = (CardData) object;
                card.setSticky(isSticky(card.getNews()));
            }
        }
    }

    /**
     * Puts newer cards in front of the list: the sticky cards, new ones first, stay on top,
     * then the new cards, then the old ones.
     */
    public static void mergeSticky(List<CardData> dict, List<CardData> collection) {
        if (dict == null || collection == null) {
            return;
        }
        List<CardData> result = new ArrayList<CardData>();
        addCards(result, collection, true);
        addCards(result, dict, true);
        addCards(result, collection, false);
        addCards(result, dict, false);
        dict.clear();
        dict.addAll(result);
    }

    /**
     * Adds older cards at the end of the list. Sticky cards among them replace the list's
     * sticky cards on top, which lose their place there and are dropped.
     */
    public static void replaceSticky(List<CardData> dict, List<CardData> collection) {
        if (dict == null || collection == null) {
            return;
        }
        List<CardData> sticky = new ArrayList<CardData>();
        addCards(sticky, collection, true);
        List<CardData> result = new ArrayList<CardData>();
        if (sticky.isEmpty()) {
            result.addAll(dict);
        } else {
            result.addAll(sticky);
            addCards(result, dict, false);
        }
        addCards(result, collection, false);
        dict.clear();
        dict.addAll(result);
    }

    private static void addCards(List<CardData> to, List<CardData> from, boolean sticky) {
        for (CardData card : from) {
            if (card != null && isSticky(card.getNews()) == sticky) {
                to.add(card);
            }
        }
    }
}
