/*
 * Row for one comment. initViews inflates the layout and looks up its views once, setItem stores
 * the comment, and bindData fills the row from it and wires the clicks. Clicks on the content area
 * and on the action view both go to the same CommentClickListener with the stored item, so the
 * listener tells them apart by the view it receives.
 */
package com.cmcm.b.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.bitmapcache.CircleImageView;
import com.cmcm.onews.util.CardUtil;
import com.cmcm.onews.util.font.FontManager;

public class CommentItemView extends RelativeLayout implements View.OnClickListener {
    public View actionView;
    public CircleImageView avatarView;
    public TextView contentView;
    public RelativeLayout contentLayout;
    protected Context context;
    protected UserProfile item;
    public TextView likeCountView;
    public TextView likeView;
    protected CommentClickListener listener;
    public TextView nameView;
    public TextView quoteView;
    public TextView timeView;

    public CommentItemView(Context context) {
        super(context);
        // context is stored before initViews, which inflates with it.
        this.context = context;
        initViews();
    }

    public void setItem(UserProfile item) {
        this.item = item;
    }

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (this.listener != null) {
            this.listener.onCommentClick(v, this.item);
        }
    }

    public void initViews() {
        inflate(this.context, R.layout.s, this);
        this.contentLayout = (RelativeLayout) findViewById(R.id.D);
        this.avatarView = (CircleImageView) findViewById(R.id.E);
        this.nameView = (TextView) findViewById(R.id.F);
        this.timeView = (TextView) findViewById(R.id.K);
        this.timeView.setTypeface(FontManager.getInstance().getTypeface(getContext()));
        this.actionView = findViewById(R.id.H);
        this.likeView = (TextView) findViewById(R.id.G);
        this.likeView.setTypeface(FontManager.getInstance().getTypeface(getContext()));
        this.likeCountView = (TextView) findViewById(R.id.I);
        this.quoteView = (TextView) findViewById(R.id.dc);
        this.quoteView.setTypeface(FontManager.getInstance().getTypeface(getContext()));
        this.contentView = (TextView) findViewById(R.id.J);
        this.contentView.setTypeface(FontManager.getInstance().getTypeface(getContext()));
    }

    /**
     * setItem must come first, since every value here is read from the stored item. The click
     * listeners are attached on each call, not in initViews.
     */
    public void bindData() {
        this.contentLayout.setOnClickListener(this);
        this.actionView.setOnClickListener(this);
        // Both like views take the liked state as their selected state.
        this.likeView.setSelected(this.item.isHaveLiked());
        this.likeCountView.setSelected(this.item.isHaveLiked());
        this.likeCountView.setText(String.valueOf(this.item.getLikeCount()));
        // Without a nickname, the name falls back to the formatted open id.
        if (TextUtils.isEmpty(this.item.getNickname())) {
            this.nameView.setText(CardUtil.formatOpenId(this.item.getOpenId()));
        } else {
            this.nameView.setText(this.item.getNickname());
        }
        this.nameView.setTextColor(this.context.getResources().getColor(R.color.h));
        CardUtil.setTime(this.timeView, this.item.getState(), System.currentTimeMillis());
        if (TextUtils.isEmpty(this.item.getLocation())) {
            this.quoteView.setVisibility(8);
        } else {
            this.quoteView.setVisibility(0);
            this.quoteView.setText(this.context.getResources().getString(R.string.Q) + this.item.getLocation());
        }
        String content = this.item.getCityName();
        // The default avatar goes in first. Special text then replaces the name with its title,
        // picks an avatar from that title and returns before the URL load. Other comments load the
        // avatar URL.
        this.avatarView.setImageRes(R.drawable.e);
        if (CardUtil.isSpecialText(content)) {
            String title = CardUtil.getSpecialTitle(content);
            this.nameView.setText(title);
            this.avatarView.setImageRes(CardUtil.getAvatarResource(title));
            return;
        }
        this.avatarView.setImageUrl(this.item.getAvatarUrl());
    }
}
