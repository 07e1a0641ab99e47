/*
 * Card that shows one comment in a numbered thread. bind picks a background and top or bottom
 * spacing for the card's place in the list, writes a "#n" rank, then fills author, time, location
 * and text. Numbering reads the replies of bind's own item argument, while every shown field comes
 * from the item stored by setItem, so setItem must be called before bind.
 */
package com.cmcm.b.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.ExpandableTextView;
import com.cmcm.onews.util.CardUtil;
import com.cmcm.onews.util.font.FontManager;

public class DetailCardView extends BaseCardView implements View.OnClickListener {
    public ExpandableTextView commentText;
    public ViewGroup imageContainer;
    public TextView iconView;
    public View sign;
    public TextView rankView;
    public TextView sourceView;
    public TextView tagView;
    public TextView timeView;

    public DetailCardView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        inflate(this.context, R.layout.q, this);
        this.imageContainer = (ViewGroup) findViewById(R.id.bg);
        this.rankView = (TextView) findViewById(R.id.bj);
        this.sourceView = (TextView) findViewById(R.id.bi);
        this.timeView = (TextView) findViewById(R.id.bl);
        this.timeView.setTypeface(FontManager.getInstance().getTypeface(getContext()));
        this.commentText = (ExpandableTextView) findViewById(R.id.x);
        this.sign = findViewById(R.id.bh);
        this.tagView = (TextView) findViewById(R.id.dc);
        this.tagView.setTypeface(FontManager.getInstance().getTypeface(getContext()));
        this.iconView = (TextView) findViewById(R.id.bk);
        this.iconView.setTypeface(FontManager.getInstance().getTypeface(getContext()));
        setOnClickListener(this);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void bind(int position, int total, int pageSize, UserProfile item) {
        // A total of 1 is a lone card, and this check wins over the position checks below.
        boolean isFirst = total == 1;
        // The sign is made visible (0) by default and hidden (8, GONE) only for the lone card and
        // the card at pageSize - 2.
        this.sign.setVisibility(0);
        // number shown in the "#n" label of the card
        int index;
        if (isFirst) {
            setPaddingAndBackground(this.imageContainer, R.drawable.c, cardPadding, cardPadding);
            this.sign.setVisibility(8);
            index = 1;
        } else if (position == 0) {
            setPaddingAndBackground(this.imageContainer, R.drawable.d, cardPadding, cardSpacing);
            index = position + 1;
        } else if (position == pageSize - 2) {
            setPaddingAndBackground(this.imageContainer, R.drawable.a, cardSpacing, cardPadding);
            this.sign.setVisibility(8);
            index = total;
        } else {
            setPaddingAndBackground(this.imageContainer, R.drawable.b, cardSpacing, cardSpacing);
            if (position < item.getReplies().size()) {
                index = position + 1;
            } else if (position >= item.getReplies().size()) {
                // Indexes continue after the shown replies. Example: 3 replies, position 5,
                // levelTotal 10, 4 subReplies gives 5-3=2, then 10-4+2=8, and 9 when hasMore is
                // false.
                index = position - item.getReplies().size();
                index = item.getLevelTotal() - item.getSubReplies().size() + index;
                if (!item.hasMore()) {
                    index++;
                }
            } else {
                index = 0;
            }
        }
        this.rankView.setText("#" + String.valueOf(index));
        // Without a nickname, the author line falls back to the formatted open id.
        if (TextUtils.isEmpty(this.item.getNickname())) {
            this.sourceView.setText(CardUtil.formatOpenId(this.item.getOpenId()));
        } else {
            this.sourceView.setText(this.item.getNickname());
        }
        this.sourceView.setTextColor(this.context.getResources().getColor(R.color.i));
        this.timeView.setTextColor(this.context.getResources().getColor(R.color.g));
        CardUtil.setTime(this.timeView, this.item.getState(), System.currentTimeMillis());
        // An empty location hides the tag. Otherwise the tag shows a prefix string followed by the
        // location.
        if (TextUtils.isEmpty(this.item.getLocation())) {
            this.tagView.setVisibility(8);
        } else {
            this.tagView.setVisibility(0);
            this.tagView.setText(this.context.getResources().getString(R.string.Q) + this.item.getLocation());
        }
        // getCityName holds the comment text here. Special text replaces the author line set above
        // with its title and shows only the subtitle, so this step must stay after the nickname
        // step.
        String content = this.item.getCityName();
        if (CardUtil.isSpecialText(content)) {
            String title = CardUtil.getSpecialTitle(content);
            this.sourceView.setText(title);
            String subtitle = CardUtil.getSpecialSubtitle(content);
            this.commentText.setSelected(false);
            this.commentText.showText(subtitle);
        } else if (CardUtil.isSpecialItem(this.item)) {
            this.commentText.setExpandable(false);
            this.commentText.setText(content, this.item.getCheckedStates(), position);
        } else {
            this.commentText.setExpandable(true);
            this.commentText.setText(content, this.item.getCheckedStates(), position);
        }
        // Type 1 replaces whatever text was set above with a fixed string, so this check has to
        // come last.
        if (this.item.getType() == 1) {
            String delMeStr = getContext().getString(R.string.M);
            this.commentText.setText(delMeStr, this.item.getCheckedStates(), position);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
