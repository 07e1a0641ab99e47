/*
 * Base for the card views: a subclass inflates its layout in initViews, gives its type number in
 * getViewType, and gets its data through setItem and the bind, bindPosition or refresh hooks.
 * onClick passes that type and the stored item to the ItemClickListener.
 */
package com.cmcm.b.card;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.util.DimenUtil;

public abstract class BaseCardView extends RelativeLayout implements View.OnClickListener {
    public static final int cardPadding = DimenUtil.dpToPx(8);

    public static final int cardSpacing = DimenUtil.dpToPx(8);
    public ItemClickListener clickListener;
    protected Context context;
    protected UserProfile item;

    public BaseCardView(Context context) {
        super(context);
        this.context = context;
        // initViews runs inside this constructor, so any subclass field initializer runs after it
        // and overwrites it. Fields filled in initViews must have no initializer.
        initViews();
    }

    protected void setPaddingAndBackground(View v, int bgResId, int top, int bottom) {
        int left = v.getPaddingLeft();
        int right = v.getPaddingRight();
        // The padding is set after the background, since setting a background drawable can replace
        // the view's padding.
        v.setBackgroundResource(bgResId);
        v.setPadding(left, top, right, bottom);
    }

    public void initViews() {
        setOnClickListener(this);
    }

    public void setItem(UserProfile item) {
        this.item = item;
    }

    public abstract int getViewType();

    public void refresh() {
    }

    public void bindPosition(int total) {
    }

    public void bind(int position, int total, int pageSize, UserProfile item) {
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onItemClick(v, getViewType(), this.item);
        }
    }
}
