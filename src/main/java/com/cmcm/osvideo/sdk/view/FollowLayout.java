/*
 * Switches between two child views to show the follow state: setFollowed makes exactly one of the
 * followed and follow views visible. Both ids must exist among the children, or the call throws.
 */
package com.cmcm.osvideo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.osvideo.sdk.R;

public class FollowLayout extends FrameLayout{

    public FollowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFollowed(boolean isFollowed) {
        if (isFollowed) {
            findViewById(R.id.followed).setVisibility(View.VISIBLE);
            findViewById(R.id.follow).setVisibility(View.GONE);
        } else {
            findViewById(R.id.followed).setVisibility(View.GONE);
            findViewById(R.id.follow).setVisibility(View.VISIBLE);
        }
    }
}
