package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.ui.video.cm.VideoPlayController;
import com.cmcm.onews.ui.wave.WaveRenderer;

/**
 * A card whose content plays in the list: a video or a clip. It keeps where playback stopped, the
 * file a download left in the cache, and who handles a tap on its play button.
 */
public class ContentItem extends NewsCard implements WaveRenderer {

    /** The holder that shows the card now, the one playback draws into. */
    public BaseViewHolder holder;

    /** The local copy of the clip once it is downloaded; null before. */
    public String cachedFile;

    /** Handles a tap on the play button; null until the list sets it. */
    public VideoPlayCallback clickHandler;

    private long playPosition;

    public ContentItem(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
    }

    @Override
    public void attachHolder(BaseViewHolder holder) {
        super.attachHolder(holder);
        this.holder = holder;
    }

    public void setPlayListener(VideoPlayCallback listener) {
        this.clickHandler = listener;
    }

    /** Where playback stopped, for the next play to go on from there. */
    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    /** The row that played the card left the window: its playback stops. */
    @Override
    public void release() {
        if (VideoPlayController.getInstance().isCurrentItem(this)) {
            VideoPlayController.getInstance().releaseVideo();
        }
        registerListener();
    }
}
