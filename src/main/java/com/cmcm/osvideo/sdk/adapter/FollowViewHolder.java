/*
 * Renders a publisher row and handles its follow button. bind shows the avatar, the name and the
 * current follow state from FollowManager. It also tags the button with the bound FollowItem. A
 * click reads that tag, checks that the host is enabled and sends a follow request. The shared
 * following flag allows only one request at a time per holder. When the response arrives, the
 * button is updated only if the holder still shows the same publisher. initViews styles the follow
 * and unfollow labels once, from the constructor.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.FollowManager;
import com.cmcm.osvideo.sdk.cache.FollowResponse;
import com.cmcm.osvideo.sdk.cache.ResponseListener;
import com.cmcm.osvideo.sdk.cache.model.Publisher;
import com.cmcm.osvideo.sdk.player.common.InfocReporter;
import com.cmcm.osvideo.sdk.util.DisplayUtils;
import com.cmcm.osvideo.sdk.view.AsyncImageView;
import com.cmcm.osvideo.sdk.view.FollowLayout;

public class FollowViewHolder extends BaseViewHolder implements OnClickListener{

    public AsyncImageView avatar;
    public TextView nameView;
    public FollowLayout followLayout;
    /**
     * The follow action built on each click; it is set to null once the request has been sent.
     */
    Runnable pendingAction = null;
    /**
     * True while a follow request is in flight; run returns early while it is set, so repeated
     * taps send no duplicate requests.
     */
    boolean following = false;
    public FollowViewHolder(View itemView) {
        super(itemView);
        avatar = (AsyncImageView) itemView.findViewById(R.id.aV);
        nameView = (TextView) itemView.findViewById(R.id.aW);
        followLayout = (FollowLayout) itemView.findViewById(R.id.B);
        followLayout.setOnClickListener(this);
        initViews();
    }

    @Override
    public void bind(BaseItem baseItem) {
        if (baseItem instanceof FollowItem) {
            FollowItem follow = (FollowItem) baseItem;
            avatar.load(follow.author.getIcon(), R.drawable.osv_y);
            nameView.setText(follow.author.getName());           
            followLayout.setFollowed(FollowManager.isFollowing(follow.author.getId()));
            // The tag lets onFollowClick find whichever item the recycled holder shows now, rather
            // than the one it was built for.
            followLayout.setTag(R.id.B,follow);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.B) {
            onFollowClick(v);
        }
    }
    
    /**
     * Only called with followLayout, which onClick filters by the R.id.B id; the FollowLayout cast
     * in the callback depends on that.
     */
    private void onFollowClick(final View v) {
        final FollowItem follow = (FollowItem) v.getTag(R.id.B);
        pendingAction = new Runnable() {
            
            @Override
            public void run() {
                // Checked again inside run because the action can run apart from the host check
                // below.
                if(!VideoSDKManager.getInstance().isHostEnabled() || following) {
                    return;
                }
                following = true;
                final Publisher author = follow.author;
                // Sends the host key, the token, whether the publisher is followed now and the
                // publisher id.
                FollowManager.requestFollow(VideoSDKManager.getInstance().getHostKey(), VideoSDKManager.getInstance().getHostToken(), FollowManager.isFollowing(author.getId()),
                        author.getId(), new ResponseListener() {

                            @Override
                            public void onError(BaseRequest request, VolleyError result) {
                                // Resetting on error lets the user tap again to retry.
                                following = false;

                            }

                            @Override
                            public void onResponse(BaseRequest request, Object response) {
                                onFollowComplete(request, (FollowResponse) response);
                            }

                            public void onFollowComplete(BaseRequest request, FollowResponse response) {
                                following = false;
                                // The holder may have been rebound while the request ran; the
                                // tag's author is compared so that another publisher's button is
                                // left alone.
                                if (TextUtils.equals(((FollowItem) v.getTag(R.id.B)).author.getId(), author.getId())) {
                                    ((FollowLayout)v).setFollowed(FollowManager.isFollowing(author.getId()));
                                }

                                
                                // A subscribe event is reported only when the publisher ends up
                                // followed, with the item's feed data, the publisher id and the
                                // publisher name.
                                if (FollowManager.isFollowing(author.getId())) {
                                    InfocReporter.reportSubscribe(follow.data,
                                            String.valueOf(5), follow.author.getId(), follow.author.getName());
                                }
                            }
                        });
                       // run sends the request and returns at once, so this clears the action
                       // before the response arrives.
                       pendingAction = null;
            }
        };
        // When the host is disabled, the host is reset and the action is kept in pendingAction
        // without running.
        if (!VideoSDKManager.getInstance().isHostEnabled()) {
            VideoSDKManager.getInstance().resetHost();
            return;
        }
        pendingAction.run();

    }
    
    private TextView followText;
    private TextView unfollowText;

    /**
     * Both labels get 85 by 28 dp; the follow label uses the F background, and the unfollow label
     * uses a stroked copy of it.
     */
    private void initViews() {
        followText = (TextView) itemView.findViewById(R.id.b);
        followText.setBackgroundResource(R.drawable.F);
        followText.setTextColor(itemView.getResources().getColor(R.color.a));
        ViewGroup.LayoutParams params = followText.getLayoutParams();
        params.width = DisplayUtils.dpToPx(85);
        params.height = DisplayUtils.dpToPx(28);
        followText.setLayoutParams(params);

        unfollowText = (TextView) itemView.findViewById(R.id.E);
        // mutate gives this GradientDrawable its own state, so adding the stroke leaves other
        // users of drawable F unchanged.
        GradientDrawable myGrad = (GradientDrawable) VideoSDKManager.getInstance().getActivity().getResources()
                .getDrawable(R.drawable.F).mutate();
        // A 1 dp outline in half-transparent black (ARGB 0x80000000).
        myGrad.setStroke(DisplayUtils.dpToPx(1), 0x80000000);
        unfollowText.setBackground(myGrad);
        unfollowText.setTextColor(itemView.getResources().getColor(R.color.osv_c));
        ViewGroup.LayoutParams params1 = unfollowText.getLayoutParams();
        params1.width = DisplayUtils.dpToPx(85);
        params1.height = DisplayUtils.dpToPx(28);
        unfollowText.setLayoutParams(params1);
    }
}
