/*
 * Card holding two children in a view animator. It shows the second child while the item is pinned
 * and the first otherwise, and its clicks report type 1.
 */
package com.cmcm.b.card;

import android.content.Context;
import android.view.View;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.widget.CmViewAnimator;

public class SwitchCardView extends BaseCardView {
    private CmViewAnimator animator;
    private int state = 0;

    public SwitchCardView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        inflate(this.context, R.layout.r, this);
        this.animator = (CmViewAnimator) findViewById(R.id.fm);
    }

    @Override
    public void refresh() {
        // Reads the stored item, so setItem must have been called first.
        setState(this.item.isPinned() ? 1 : 0);
    }

    /**
     * Only 0 and 1 change the shown child. Any other value is stored but leaves the display as it
     * was.
     */
    public void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 0:
                this.animator.setDisplayedChild(0);
                return;
            case 1:
                this.animator.setDisplayedChild(1);
                return;
            default:
                return;
        }
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
