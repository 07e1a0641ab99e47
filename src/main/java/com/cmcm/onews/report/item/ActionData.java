/*
 * Builds the events of the news action report. Each factory goes through of(), which starts an
 * ActionData with its "act" value and copies in what it gets from the item, the scenario and the
 * server pack. The factory then chains put() calls for its own values, such as position, trace id,
 * tag, info or feedback lists. channel() does the same for channel events, but with the channel's
 * id and name in place of item fields.
 */
package com.cmcm.onews.report.item;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.ReportData;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One event of the news action report: what happened ("act": show, click, up, down, feedback or
 * another event) to which item or channel, in which scenario, with the position, tags and server
 * pack the caller has. Values the caller does not have are left out.
 */
public class ActionData extends ReportData {
    /**
     * Act codes shared by several factories; the "up", "down" and "feedback" acts are written as
     * literals at their single factory each.
     */
    static final String SHOW = "show";
    static final String CLICK = "click";
    static final String EVENT = "event";

    /**
     * Private, so each event comes from a factory and always carries an "act".
     */
    private ActionData(String act) {
        put("act", act);
    }

    /**
     * Item fields are read only for a non-null item. A getter that returns null drops its name,
     * because ReportData.put removes a name on a null value: an item with no display type gives an
     * event with no "display".
     */
    private static ActionData of(String act, NewsItem item, ONewsScenario scenario, ExtraData pack) {
        ActionData data = new ActionData(act);
        if (item != null) {
            data.put("contentid", item.getContentId());
            data.put("ctype", item.getContentType());
            data.put("display", item.getDisplayType());
        }
        if (scenario != null) {
            data.put("scenario", scenario.getKey());
        }
        if (pack != null) {
            data.put("xpack", pack.getValue());
        }
        return data;
    }

    /** An event of the kind named by act (e.g. "readtime", "comment"); the caller adds its values. */
    public static ActionData newsAction(String act, NewsItem item, ONewsScenario scenario) {
        return of(act, item, scenario, null);
    }

    public static ActionData newsShow(ExtraData pack, NewsItem item, ONewsScenario scenario) {
        return of(SHOW, item, scenario, pack);
    }

    public static ActionData newsClick(ExtraData pack, NewsItem item, ONewsScenario scenario) {
        return of(CLICK, item, scenario, pack);
    }

    public static ActionData newsShowTraced(ExtraData pack, NewsItem item, ONewsScenario scenario, String traceId) {
        // The cast holds because put() returns the same object, which of() created as an
        // ActionData.
        return (ActionData) of(SHOW, item, scenario, pack).put("traceid", traceId);
    }

    /**
     * Here "pos" is text; commentUp and redditDown put it as a JSON number.
     */
    public static ActionData newsShowAt(String pos, ExtraData pack, NewsItem item, ONewsScenario scenario) {
        return (ActionData) of(SHOW, item, scenario, pack).put("pos", pos);
    }

    public static ActionData newsClickAt(String pos, ExtraData pack, NewsItem item, ONewsScenario scenario) {
        return (ActionData) of(CLICK, item, scenario, pack).put("pos", pos);
    }

    /**
     * Unlike newsShowAt, no pack is sent, so the event has no "xpack".
     */
    public static ActionData newsIndexed(ONewsScenario scenario, NewsItem item, String pos) {
        return (ActionData) of(SHOW, item, scenario, null).put("pos", pos);
    }

    /**
     * Gives a "click" event with no pack, under the name newsEvent.
     */
    public static ActionData newsEvent(ONewsScenario scenario, NewsItem item) {
        return of(CLICK, item, scenario, null);
    }

    /**
     * A null traceId or tag simply leaves that name out of the event.
     */
    public static ActionData newsTagged(ONewsScenario scenario, NewsItem item, String traceId, String tag) {
        return (ActionData) of(EVENT, item, scenario, null).put("traceid", traceId).put("tag", tag);
    }

    public static ActionData newsWithTag(NewsItem item, ONewsScenario scenario, String tag, ExtraData pack) {
        return (ActionData) of(EVENT, item, scenario, pack).put("tag", tag);
    }

    public static ActionData newsWithExtra(NewsItem item, ONewsScenario scenario, ExtraData pack) {
        return of(EVENT, item, scenario, pack);
    }

    public static ActionData newsWithTags(NewsItem item, ONewsScenario scenario, ExtraData pack, String tag, String info) {
        return (ActionData) of(EVENT, item, scenario, pack).put("tag", tag).put("info", info);
    }

    public static ActionData newsWithTrace(NewsItem item, ONewsScenario scenario, ExtraData pack, String traceId) {
        return (ActionData) of(EVENT, item, scenario, pack).put("traceid", traceId);
    }

    /** A "not interested" feedback: the reasons chosen and not chosen, and the reader's own text. */
    public static ActionData newsWithLists(NewsItem item, ONewsScenario scenario, ExtraData pack,
                                           List chosen, List unchosen, String custom) {
        // Null lists become empty arrays, so "chosen" and "unchosen" are always sent. For example,
        // chosen ["a"] with unchosen null gives "chosen":["a"] and "unchosen":[]. A null custom
        // text is left out.
        return (ActionData) of("feedback", item, scenario, pack)
                .put("chosen", new JSONArray(chosen == null ? new ArrayList() : chosen))
                .put("unchosen", new JSONArray(unchosen == null ? new ArrayList() : unchosen))
                .put("custom", custom);
    }

    /**
     * These item-only factories pass no scenario or pack, so the event has neither "scenario" nor
     * "xpack".
     */
    public static ActionData newsInfoShow(NewsItem item, String info) {
        return (ActionData) of(SHOW, item, null, null).put("info", info);
    }

    public static ActionData newsInfoClick(NewsItem item, String info) {
        return (ActionData) of(CLICK, item, null, null).put("info", info);
    }

    public static ActionData newsDirectShow(NewsItem item) {
        return of(SHOW, item, null, null);
    }

    public static ActionData newsDirectClick(NewsItem item) {
        return of(CLICK, item, null, null);
    }

    /** An up vote of the item at a position; pushType tells a push item from a list item (0). */
    public static ActionData commentUp(NewsItem item, ONewsScenario scenario, ExtraData pack, int pos, int pushType) {
        // Both pos and pushType go in as numbers; pushType 0 marks a list item.
        return (ActionData) of("up", item, scenario, pack).put("pos", pos).put("pushtype", pushType);
    }

    public static ActionData redditDown(NewsItem item, ONewsScenario scenario, ExtraData pack, int pos, int pushType) {
        return (ActionData) of("down", item, scenario, pack).put("pos", pos).put("pushtype", pushType);
    }

    public static ActionData channelShow(ONewsScenario scenario, ONewsChannel channel) {
        return channel(SHOW, scenario, channel);
    }

    public static ActionData channelClick(ONewsScenario scenario, ONewsChannel channel) {
        return channel(CLICK, scenario, channel);
    }

    /**
     * Channel events carry no item fields. With a null channel, only "act" and any scenario key
     * remain.
     */
    private static ActionData channel(String act, ONewsScenario scenario, ONewsChannel channel) {
        ActionData data = of(act, null, scenario, null);
        if (channel != null) {
            data.put("channelid", channel.getChannelId());
            data.put("channelname", channel.getName());
        }
        return data;
    }
}
