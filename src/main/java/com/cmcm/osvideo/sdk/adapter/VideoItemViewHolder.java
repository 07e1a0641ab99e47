/*
 * Binds a LoadingItem to one of two row layouts and handles taps on the row's icons; the static
 * LoadingItem.standardMode flag picks the layout. The constructor looks up the views for the
 * chosen layout and registers this holder as their click listener. bind writes the item's text and
 * like state, and stores the item as the tag of each clickable view. onClick reads that tag back
 * and, by view id, opens a report dialog, shares through VideoSDKManager, or toggles the like in
 * LikeManager and then refreshes the current list. Fields that belong to the other layout stay
 * null, so the flag must read the same at construction, bind and click.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.LikeManager;
import com.cmcm.osvideo.sdk.cache.model.Publisher;
import com.cmcm.osvideo.sdk.fragments.VideoListFragment;
import com.cmcm.osvideo.sdk.player.common.InfocReporter;
import com.cmcm.osvideo.sdk.report.V3Report;
import com.cmcm.osvideo.sdk.util.ClickGuard;
import com.cmcm.osvideo.sdk.util.CountFormatter;
import com.cmcm.osvideo.sdk.util.NetworkUtils;
import com.cmcm.osvideo.sdk.view.ReportDialog;
import com.cmcm.osvideo.sdk.videolist.VideoListView;

public class VideoItemViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Both layouts fill titleView and likeIcon; durationView, reportIcon, facebookShareIcon and
     * likeCountView are set only when standardMode is true.
     */
    private TextView titleView;
    private TextView durationView;
    private ImageView reportIcon;
    private ImageView facebookShareIcon;
    private ImageView likeIcon;
    private TextView likeCountView;

    /**
     * These are set only when standardMode is false and are null otherwise.
     */
    private TextView descriptionView;
    private ImageView googlePlusIcon;
    private ImageView facebookIcon;
    private ImageView moreIcon;

    public VideoItemViewHolder(View itemView) {
        super(itemView);
        // The mode is read once here, and each branch looks up its own view ids, so a holder
        // belongs to one layout for its whole life.
        if (LoadingItem.standardMode) {
            titleView = (TextView) itemView.findViewById(R.id.aF);
            durationView = (TextView) itemView.findViewById(R.id.aT);

            likeIcon = (ImageView) itemView.findViewById(R.id.T);
            // One listener serves every icon, and onClick tells them apart by view id.
            likeIcon.setOnClickListener(this);
            likeCountView = (TextView) itemView.findViewById(R.id.S);

            reportIcon = (ImageView) itemView.findViewById(R.id.ar);
            reportIcon.setOnClickListener(this);

            facebookShareIcon = (ImageView) itemView.findViewById(R.id.av);
            facebookShareIcon.setOnClickListener(this);
        } else {
            titleView = (TextView) itemView.findViewById(R.id.aG);
            descriptionView = (TextView) itemView.findViewById(R.id.ah);

            googlePlusIcon = (ImageView) itemView.findViewById(R.id.G);
            facebookIcon = (ImageView) itemView.findViewById(R.id.A);
            moreIcon = (ImageView) itemView.findViewById(R.id.ax);
            likeIcon = (ImageView) itemView.findViewById(R.id.U);

            googlePlusIcon.setOnClickListener(this);
            facebookIcon.setOnClickListener(this);
            moreIcon.setOnClickListener(this);
            likeIcon.setOnClickListener(this);
        }
    }

    @Override
    public void bind(BaseItem baseItem) {
        // Other BaseItem types are ignored, which leaves the views showing whatever they held
        // before.
        if (baseItem instanceof LoadingItem) {
            final LoadingItem item = (LoadingItem) baseItem;
            if (LoadingItem.standardMode) {
                titleView.setText(item.item.getTitle());
                // getPubTime() is multiplied by the long literal 1000L, so the product is computed
                // as a long; for example 1500000000 becomes 1500000000000 without overflowing an
                // int.
                durationView.setText(CountFormatter.format(item.context, item.item.getPubTime() * 1000L));
                final boolean like = LikeManager.isLiked(item.item);
                likeIcon.setImageResource(like ? R.drawable.o : R.drawable.p);
                // The count text is derived from the current liked state, so it must be refreshed
                // together with the icon whenever the state changes.
                likeCountView.setText(item.item.getLikeCountText(like));
                // onClick finds its item through these tags; a view without a tag gets a null item
                // and the click is ignored.
                reportIcon.setTag(item);
                facebookShareIcon.setTag(item);
                likeIcon.setTag(item);
            } else {
                titleView.setText(item.item.getTitle());
                Publisher publisher = item.item.getPublisher();
                // A missing publisher shows an empty description instead of throwing.
                descriptionView.setText(publisher == null ? "" : publisher.getName());
                boolean isLiked = LikeManager.isLiked(item.item);
                likeIcon.setImageResource(isLiked ? com.cmcm.osvideo.sdk.R.drawable.q : com.cmcm.osvideo.sdk.R.drawable.t);
                likeIcon.setTag(item);
                googlePlusIcon.setTag(item);
                facebookIcon.setTag(item);
                moreIcon.setTag(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too quick are dropped before any other work is done.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // The cast assumes that only bind sets these tags, and that it only ever stores a
        // LoadingItem.
        LoadingItem item = (LoadingItem) v.getTag();
        if (item != null) {
            if (v.getId() == com.cmcm.osvideo.sdk.R.id.ar) {
                ReportDialog dialog = new ReportDialog(item.context, item.subtitle, item.item, item.title);
                dialog.show();
            } else if (v.getId() == com.cmcm.osvideo.sdk.R.id.av) {
                // Sharing from this icon happens only when the context is an Activity; when the
                // device is offline, a toast is shown and nothing is shared.
                if (item.context instanceof Activity) {
                    if (!NetworkUtils.isConnected(item.context)) {
                        Toast.makeText(item.context, com.cmcm.osvideo.sdk.R.string.n, Toast.LENGTH_SHORT).show();
                    } else {
                        VideoSDKManager.getInstance().shareVideo(item.context, item.title, item.subtitle, item.item, "DETAIL", "facebook");
                    }
                }
            } else if (v.getId() == com.cmcm.osvideo.sdk.R.id.T || v.getId() == com.cmcm.osvideo.sdk.R.id.U) {
                // The R.id.T and R.id.U branches cover the like icons of the two layouts. Removing
                // a like reports -1 to V3Report, while adding one reports +1 and also reports to
                // InfocReporter with the action "5".
                boolean isLiked = LikeManager.isLiked(item.item);
                if (isLiked) {
                    //取消赞
                    LikeManager.removeLike(item.item);
                    V3Report.reportListCount(item.title, item.subtitle, item.item, -1, 0);
                } else {
                    LikeManager.addLike(item.item);
                    String action = String.valueOf(5);
                    InfocReporter.reportLike(item.item, action);
                    V3Report.reportListCount(item.title, item.subtitle, item.item, 1, 0);
                }
                // The new state is derived from the value read before the toggle rather than
                // re-read from LikeManager, so the icon matches the branch that was just taken.
                boolean nextLike = !isLiked;
                if (LoadingItem.standardMode) {
                    likeIcon.setImageResource(nextLike ? com.cmcm.osvideo.sdk.R.drawable.o : com.cmcm.osvideo.sdk.R.drawable.p);
                    likeCountView.setText(item.item.getLikeCountText(nextLike));
                } else {
                    likeIcon.setImageResource(nextLike ? com.cmcm.osvideo.sdk.R.drawable.q : com.cmcm.osvideo.sdk.R.drawable.t);
                    // Only the non-standard layout animates, and startLikeAnimation does nothing
                    // when the item is being unliked.
                    startLikeAnimation(nextLike);
                }
                // Notifies the whole list so that other rows showing the same item also pick up
                // the new like state.
                refreshVideoList();
            } else if (v.getId() ==  com.cmcm.osvideo.sdk.R.id.G) {
                VideoSDKManager.getInstance().shareVideo(item.context, item.title, item.subtitle, item.item, "DETAIL", "googleplus");
            } else if (v.getId() ==  com.cmcm.osvideo.sdk.R.id.A) {
                VideoSDKManager.getInstance().shareVideo(item.context, item.title, item.subtitle, item.item, "DETAIL", "facebook");
            } else if (v.getId() ==  com.cmcm.osvideo.sdk.R.id.ax) {
                VideoSDKManager.getInstance().shareVideo(item.context, item.title, item.subtitle, item.item, "DETAIL", "mores");
            }
        }
    }

    /**
     * Does nothing unless the current fragment is a VideoListFragment whose list view exists.
     */
    public static void refreshVideoList() {
        Fragment listFragment = VideoSDKManager.getInstance().getCurrentFragment();
        if (listFragment instanceof VideoListFragment) {
            VideoListView listView = ((VideoListFragment) listFragment).getVideoListView();
            if (listView != null) {
                listView.notifyDataChanged();
            }
        }
    }

    /**
     * When liking, the icon scales from 1.0 to 1.5 about its centre while fading in from 0 to 1
     * over 300 ms. The two animations share an interpolator, and fillAfter is false, so the icon
     * returns to its normal size afterwards.
     */
    private void startLikeAnimation(boolean isLiked) {
        if (isLiked) {
            Animation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(300);
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(300);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnim);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setFillAfter(false);
            likeIcon.startAnimation(animationSet);
        }
    }

}
