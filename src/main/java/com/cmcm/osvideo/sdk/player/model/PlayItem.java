package com.cmcm.osvideo.sdk.player.model;

import android.view.View;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.fragments.VideoListFragment;
import com.cmcm.osvideo.sdk.player.base.BasePlayItem;
import com.cmcm.osvideo.sdk.player.common.ContentType;

import org.json.JSONObject;

public class PlayItem extends BasePlayItem {
    /**
     * Returns null when the view has no child with id video_cover. Otherwise returns the FeedItem
     * stored as that child's tag under the same id.
     */
    public static FeedItem getFeedItem(View view) {
        View v = view.findViewById(R.id.video_cover);
        return v == null ? null : (FeedItem) v.getTag(R.id.video_cover);
    }

    /**
     * Returns null when no video_cover child exists. Scenario strings that match none of the branches map
     * to UNKNOW, and the raw string is kept as the scenario name either way.
     */
    public static PlayItem create(String source, View view, String scenario) {
        View v = view.findViewById(R.id.video_cover);
        if (v == null) {
            return null;
        }
        ContentType content = ContentType.UNKNOW;
        if (VideoListFragment.SCENARIO_RECOMMEND.equals(scenario)) {
            content = ContentType.RECOMMEND;
        } else if ("0x003c1414".equals(scenario)) {
            content = ContentType.FOLLOW;
        } else if (VideoListFragment.SCENARIO_PUBLISHER.equals(scenario)) {
            content = ContentType.PUBLISHER;
        } else if ("0x00ff0301".equals(scenario)) {
            content = ContentType.LIKE;
        } else if ("0x003d0401".equals(scenario)) {
            content = ContentType.ALBUM;
        } else if (VideoListFragment.SCENARIO_ALBUM_DETAIL.equals(scenario)) {
            content = ContentType.ALBUM_DETAIL;
        }
        PlayItem item = new PlayItem();
        item.setScenario(content);
        item.setSource(source);
        item.setScenarioName(scenario);
        item.setItem((FeedItem) v.getTag(R.id.video_cover));
        return item;
    }

    /**
     * Argument order is scenario, then source, the reverse of the view-based overload. The item is
     * always marked DETAIL. Returns null for a null feed item.
     */
    public static PlayItem create(String scenario, String source, FeedItem Item) {
        if (Item != null) {
            PlayItem item = new PlayItem();
            item.setScenario(ContentType.DETAIL);
            item.setSource(source);
            item.setScenarioName(scenario);
            item.setItem(Item);
            return item;
        }
        return null;
    }

    /**
     * Adds nothing, so toString on this class always yields an empty JSON object, {}.
     */
    @Override
    public void onResult(JSONObject json) {
    }

}
