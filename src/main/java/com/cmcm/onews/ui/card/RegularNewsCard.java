package com.cmcm.onews.ui.card;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * A news item as most lists show it: its display type picks the row (picture on the right,
 * three pictures, or one big picture). An item that groups others says so.
 */
public class RegularNewsCard extends BaseCard {

    private final boolean hasSubItems;

    public RegularNewsCard(NewsItem news, ONewsScenario scenario, boolean hasSubItems) {
        super(news, scenario);
        this.hasSubItems = hasSubItems;
        cardType = CardType.typeOf(news);
    }

    /** Whether the item groups other items. */
    public boolean hasSubItems() {
        return hasSubItems;
    }

    /** The big-picture row: title, picture, source line, tag and the "not interested" button. */
    @Override
    public void bindHolder(BigCardHolder holder, CardData forGetPos, boolean loadImage, boolean isFirst,
                           boolean isLast, boolean isSelected, boolean isDetail, RequestListener listener) {
        holder.title.setText(getTitle());
        holder.image.loadImage(loadImage ? getImageUrl() : "", listener);
        bindInfo(holder.infoText, holder.infoIcon, getSubtitle().toString(), getExtra().getInfoFlag());
        if (getNews() != null) {
            bindTag(holder.tagView, isFirst, getNews().getTagName(), getNews().getTagType());
        }
        bindInfoLayout(holder.infoLayout, holder.infoText);
        bindAction(holder.actionView);
    }
}
