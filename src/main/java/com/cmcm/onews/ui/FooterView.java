/*
 * Inflates a footer layout into a relative layout, pads it 18 dp at the sides and 40 dp at the
 * bottom, and routes every visibility change through a VisibilityUtil, so hiding it shrinks it to
 * a 1-pixel list row.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.DimenUtil;

public class FooterView extends RelativeLayout {
    private TextView messageView;
    VisibilityUtil visibilityHelper = new VisibilityUtil();

    public FooterView(Context context,boolean isFromCachePage) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.t, this);
        initViews();
        // Padding goes through DimenUtil.dpToPx so the 18 dp and 40 dp values are converted to
        // pixels for the screen.
        setPadding(DimenUtil.dpToPx(18), DimenUtil.dpToPx(0), DimenUtil.dpToPx(18), DimenUtil.dpToPx(40));
        this.setVisibilityState(isFromCachePage ? View.GONE : View.INVISIBLE);
        this.setBackgroundColor(getResources().getColor(R.color.j));
        setVisibilityState(View.GONE);
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.B);
    }

    public void setVisibilityState(int visibilityState) {
        this.visibilityHelper.applyVisibility(this, visibilityState);
    }
}
