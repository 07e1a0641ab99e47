/*
 * Shows an inflated message layout that starts gone. Its text can be set by resource id, and its
 * visibility goes through VisibilityUtil, which shrinks it to a 1-pixel row when gone.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;

public class PlaceholderView extends LinearLayout {
    private TextView messageView;
    VisibilityUtil visibilityHelper = new VisibilityUtil();

    public PlaceholderView(Context context,boolean notNeedShow) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.o, this);
        initViews();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.j));
        this.setVisibilityState(View.GONE);
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.S);
    }

    public void setMessageResId(int messageResId) {
        // The guard makes the call do nothing if the inflated layout had no view with this id.
        if (messageView != null) {
            messageView.setText(messageResId);
        }
    }

    public void setVisibilityState(int visibilityState) {
        visibilityHelper.applyVisibility(this, visibilityState);
    }
}
