/*
 * Horizontal strip of followed publishers that loads its list once inflated and shows or hides a
 * badge found in its parent view. FollowAdapter reads followers directly, so the rows refresh when
 * loadFollowers replaces or clears the list and then calls notifyDataSetChanged. updateBadge and
 * the load callback share needsReload: a badge request that arrives while the list is empty is
 * remembered and carried out when a non-empty list arrives.
 */
package com.cmcm.osvideo.sdk.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.behavior.UserBehaviorManager;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.FollowManager;
import com.cmcm.osvideo.sdk.cache.ResponseListener;
import com.cmcm.osvideo.sdk.cache.model.FeedResponse;
import com.cmcm.osvideo.sdk.util.ClickGuard;

import java.util.ArrayList;
import java.util.List;

public class TopFollowView extends FrameLayout implements View.OnClickListener {

    FollowAdapter followAdapter;
    /**
     * Raw list of Publisher items, package-visible so that FollowAdapter can read it.
     */
    List followers = new ArrayList();
    /**
     * Set when updateBadge could not show the badge; only then does a finished load show it.
     */
    boolean needsReload = false;

    public TopFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView recycler = (RecyclerView) findViewById(R.id.aP);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(layout);
        followAdapter = new FollowAdapter(this);
        // The adapter must exist before loadFollowers runs, because the response callback notifies
        // it.
        recycler.setAdapter(followAdapter);

        findViewById(R.id.aO).setOnClickListener(this);
        loadFollowers();
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.aO) {
            openFollowList();
        }
    }

    public void updateBadge() {
        ViewParent p = this.getParent();

        // The badge lives in the parent, so it is shown only when the strip has followers and a
        // View parent; otherwise the request is remembered for the next load.
        if (!followers.isEmpty() && (p instanceof View)) {
            View badge = ((View) p).findViewById(R.id.aA);
            badge.setVisibility(VISIBLE);
            needsReload = false;
        } else {
            needsReload = true;
        }
    }

    public void hideBadge() {
        ViewParent p = this.getParent();

        if ((p instanceof View)) {
            View badge = ((View) p).findViewById(R.id.aA);
            badge.setVisibility(GONE);
        }
    }

    private void openFollowList() {
        // Without an enabled host the host is reset, and with no follows a toast is shown. Only
        // when neither applies does onHostResume run and the click get reported.
        if (!VideoSDKManager.getInstance().isHostEnabled()) {
            VideoSDKManager.getInstance().resetHost();
            return;
        }

        if (FollowManager.getFollowCount() == 0) {
            Toast.makeText(
                    getContext(), R.string.h, Toast.LENGTH_SHORT).show();
            return;
        }

        VideoSDKManager.getInstance().onHostResume();

        UserBehaviorManager.report(false, "videogb_follower_all",
                "click", "1");
    }

    private void loadFollowers() {
        String userId, token;
        // With no enabled host the request is still sent, using the fixed strings "userId" and
        // "token"; in both cases the same user id is passed twice.
        if (!VideoSDKManager.getInstance().isHostEnabled()) {
            userId = "userId";
            token = "token";
        } else {
            userId = VideoSDKManager.getInstance().getHostKey();
            token = VideoSDKManager.getInstance().getHostToken();
        }

        FollowManager.requestTopFollow(userId, token, userId,
                new ResponseListener<FeedResponse>() {
                    @Override
                    public void onResponse(BaseRequest request, FeedResponse response) {
                        // A null or empty response clears the current list, while a non-empty one
                        // replaces the list object with the response's items.
                        if (response == null || response.getItems().isEmpty()) {
                            followers.clear();
                        } else {
                            followers = response.getItems();
                        }

                        followAdapter.notifyDataSetChanged();

                        // update badge
                        ViewParent p = getParent();
                        // After a load the badge is shown only when an earlier updateBadge call
                        // left needsReload set.
                        if (!followers.isEmpty() && (p instanceof View)
                                && needsReload) {
                            View badge = ((View) p).findViewById(R.id.aA);
                            badge.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onError(BaseRequest request, VolleyError error) {
                        // A failed load hides the badge but keeps the previous list.
                        hideBadge();
                    }
                });
    }

}
