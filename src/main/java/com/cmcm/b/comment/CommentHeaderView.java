/*
 * Section header with a title. Its divider is hidden (8, GONE) as soon as the layout is inflated.
 */
package com.cmcm.b.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;

public class CommentHeaderView extends LinearLayout {
    private View divider;
    private TextView titleView;

    public CommentHeaderView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.o, this);
        setOrientation(LinearLayout.VERTICAL);
        // The header starts visible (0, VISIBLE).
        setVisibility(0);
        this.titleView = (TextView) findViewById(R.id.S);
        this.divider = findViewById(R.id.az);
        this.divider.setVisibility(8);
    }

    /**
     * Does nothing if the title view was not found in the inflated layout.
     */
    public void setTitle(int resId) {
        if (this.titleView != null) {
            this.titleView.setText(resId);
        }
    }
}
