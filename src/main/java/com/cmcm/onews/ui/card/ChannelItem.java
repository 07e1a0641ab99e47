package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;

/**
 * A channel shown among the results of a list, which the user can follow; a tap opens it.
 */
public class ChannelItem extends NewsCard {

    private ONewsChannel channel;

    public ChannelItem(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.CHANNEL;
    }

    public ONewsChannel getChannel() {
        return channel;
    }

    public void setChannel(ONewsChannel channel) {
        this.channel = channel;
    }

    @Override
    public String getKey() {
        return channel == null ? super.getKey() : "channel:" + channel.getChannelId();
    }
}
