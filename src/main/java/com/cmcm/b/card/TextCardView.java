/*
 * Card of type 2 that shows only a comment's text in an expandable view. bindPosition fills it
 * from the item stored by setItem.
 */
package com.cmcm.b.card;

import android.content.Context;
import android.view.View;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.ExpandableTextView;
import com.cmcm.onews.util.CardUtil;

public class TextCardView extends BaseCardView {
    private ExpandableTextView expandableText;
    private View footer;

    public TextCardView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        inflate(this.context, R.layout.p, this);
        this.expandableText = (ExpandableTextView) findViewById(R.id.bf);
        this.footer = findViewById(R.id.z);
    }

    @Override
    public int getViewType() {
        return 2;
    }

    /**
     * position is passed to the text view along with the item's checked states. Special text shows
     * only its subtitle, and special items show their text without expanding. Type 1 then replaces
     * the text with a fixed string, so that check must stay last.
     */
    @Override
    public void bindPosition(int position) {
        String content = this.item.getCityName();
        if (CardUtil.isSpecialText(content)) {
            String subtitle = CardUtil.getSpecialSubtitle(content);
            this.expandableText.setSelected(false);
            this.expandableText.setText(subtitle, this.item.getCheckedStates(), position);
        } else if (CardUtil.isSpecialItem(this.item)) {
            this.expandableText.setExpandable(false);
            this.expandableText.setText(content, this.item.getCheckedStates(), position);
        } else {
            this.expandableText.setExpandable(true);
            this.expandableText.setText(content, this.item.getCheckedStates(), position);
        }
        if (this.item.getType() == 1) {
            String delMeStr = getContext().getString(R.string.M);
            this.expandableText.setText(delMeStr, this.item.getCheckedStates(), position);
        }
    }
}
