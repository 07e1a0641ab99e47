/*
 * Fills a BigCardHolder for a cricket news card with the title, image, info text and icon, tag,
 * info layout and action view, in that order.
 */
package com.cmcm.onews.ui.card;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public class CricketCard extends BaseCard {
    public CricketCard(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.CRICKET;
    }

    @Override
    public void bindHolder(BigCardHolder holder, CardData forGetPos, boolean loadImage, boolean isFirst, boolean isLast, boolean isSelected, boolean isDetail, RequestListener listener) {
        // Data comes from forGetPos rather than from this card, so forGetPos must be a CricketCard
        // or the cast throws ClassCastException.
        CricketCard data = (CricketCard) forGetPos;
        holder.title.setText(data.getTitle());
        // When loadImage is false an empty URL is passed, so the card image is not fetched.
        holder.image.loadImage(loadImage ? data.getImageUrl() : "", listener);
        data.bindInfo(holder.infoText, holder.infoIcon, data.getSubtitle().toString(),
                data.getExtra().getInfoFlag());
        // isFirst is passed on to the tag binding along with the news item's tag name and type.
        data.bindTag(holder.tagView, isFirst,
                data.getNews().getTagName(), data.getNews().getTagType());
        data.bindInfoLayout(holder.infoLayout, holder.infoText);
        data.bindAction(holder.actionView);
    }
}
