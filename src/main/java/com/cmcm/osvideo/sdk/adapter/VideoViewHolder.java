/*
 * Shows a streamer row with a like button that updates at once and rolls back on failure. A
 * channel's liked state is the card's haveLiked flag or a per-channel offset of 1 in
 * VideoDetailView. The shown count is the card's like count plus that offset. A click flips the
 * state, adjusts the offset and views, tells the listener and sends the request. On error, every
 * change is undone. The holder's tag shows whether it still displays the same item.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.CommentLoader;
import com.cmcm.osvideo.sdk.cache.ResponseListener;
import com.cmcm.osvideo.sdk.util.CountFormatter;
import com.cmcm.osvideo.sdk.view.AsyncImageView;
import com.cmcm.osvideo.sdk.view.VideoDetailView;

public class VideoViewHolder extends BaseViewHolder implements OnClickListener {

    /**
     * Set by VideoItem.createViewHolder and may be null; it is told each like state change,
     * including rollbacks.
     */
    private LikeListener listener;
    public VideoViewHolder(View itemView) {
        super(itemView);
        this.cover = (AsyncImageView)itemView.findViewById(R.id.aV);
        this.titleView = (TextView)itemView.findViewById(R.id.aW);
        this.subtitleView = (TextView)itemView.findViewById(R.id.aU);
        this.likeButton = itemView.findViewById(R.id.V);
        this.likeIcon = (ImageView)itemView.findViewById(R.id.T);
        this.likeCount = (TextView)itemView.findViewById(R.id.S);
        likeButton.setVisibility(View.VISIBLE);
        likeButton.setOnClickListener(this);
    }
    
    public void setListener(LikeListener listener) {
        this.listener = listener;
    }

    public AsyncImageView cover;
    public TextView titleView;
    public TextView subtitleView;
    public View likeButton;
    public ImageView likeIcon;
    public TextView likeCount;
    
    @Override
    public void bind(BaseItem baseItem) {
        if (baseItem instanceof VideoItem) {
            VideoItem videoItem = (VideoItem)baseItem;
            // A null card clears the like tag and returns early, leaving the other views as they were.
            if (videoItem.card == null) {
                likeButton.setTag(null);
                return;
            }
            this.titleView.setText(videoItem.card.getNickname());
            this.subtitleView.setText(videoItem.card.getChannelName());
            // The tag is set only when the card is non-null, so onClick can use item.card without
            // checking it.
            likeButton.setTag(videoItem);
            // The offset stands for a local like. For example, a card with 10 likes, not liked by
            // the server, and an offset of 1 counts as liked and shows 11.
            final boolean like = videoItem.card.isHaveLiked() || VideoDetailView.getPosition(videoItem.card.getChannelId())==1;
            if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
                this.cover.load(videoItem.card.getAvatarUrl(),R.drawable.osv_y);
                likeIcon.setImageResource(like?R.drawable.o:R.drawable.p);
                // The shown count always adds the channel's offset to the server count.
                likeCount.setText(CountFormatter.format( videoItem.card.getLikeCount() + VideoDetailView.getPosition(videoItem.card.getChannelId())));
            } else {            
                this.cover.load( videoItem.card.getAvatarUrl(),R.drawable.osv_z);
                
                likeIcon.setImageResource(like?R.drawable.u:R.drawable.osv_w);
                // Liked counts show in red (0xFFD4101E) and others in grey (0xFF979797).
                likeCount.setTextColor(like?0xFFD4101E:0xFF979797);
                likeCount.setText(CountFormatter.format(like?videoItem.card.getLikeCount() + VideoDetailView.getPosition(videoItem.card.getChannelId()):videoItem.card.getLikeCount() + VideoDetailView.getPosition(videoItem.card.getChannelId())));
            }
        }
        
    }

    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.V) {
            // A null tag means the bound card was null, and the click does nothing.
            final VideoItem item = (VideoItem)v.getTag();
            if (item != null) {
                // Flips the state shown: with haveLiked false and offset 0, like becomes true, the
                // offset goes to 1, and 10 shows as 11.
                final boolean like = !(item.card.isHaveLiked() || VideoDetailView.getPosition(item.card.getChannelId())==1);
                // Kept so that the error path can restore the card's flag to its value before the
                // click.
                final boolean wasLiked = item.card.isHaveLiked();
                // The UI is updated before the request, so the user sees the change at once.
                updateLikeState(item, like);
                item.card.setHaveLiked(like);
                if(listener!=null){
                    listener.updateCommentLike(item.card.getChannelId(), like);
                }
                CommentLoader.likeComment(new ResponseListener() {
                    @Override
                    public void onError(BaseRequest request, VolleyError result) {
                        item.card.setHaveLiked(wasLiked);
                        // When the holder still shows this item, updateLikeState reverses both the
                        // offset and the views. Otherwise only the offset is undone: a failed like
                        // lowers it by 1, and a failed unlike raises it by 1.
                        if (likeButton.getTag() == item) {
                            updateLikeState(item, !like);
                        } else {
                            int position = VideoDetailView.getPosition(item.card.getChannelId());
                            VideoDetailView.setPosition(item.card.getChannelId(), like ? position - 1 : position + 1);
                        }
                        if (listener != null) {
                            // The listener gets the value from before the click, matching the
                            // restored card.
                            listener.updateCommentLike(item.card.getChannelId(), wasLiked);
                        }
                    }

                    @Override
                    public void onResponse(BaseRequest request, Object response) {
                        onLikeComplete(request, (Boolean) response);
                    }

                    // A successful response changes nothing, because the state was already applied
                    // when the user clicked.
                    public void onLikeComplete(BaseRequest request, Boolean response) {
                    }
                }, item.name, item.card.getChannelId(), item.detail, like);
            }

        }
    }
    
    /**
     * Moves the channel offset one step in the direction of the new state, then redraws the icon
     * and count. In non-standard mode, it also recolours the count and plays the like animation.
     */
    private void updateLikeState(VideoItem item, boolean like) {
        int position = VideoDetailView.getPosition(item.card.getChannelId());
        VideoDetailView.setPosition(item.card.getChannelId(),like?position+1:position-1);
        if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
            likeIcon.setImageResource(like?R.drawable.o:R.drawable.p);
            likeCount.setText(CountFormatter.format( item.card.getLikeCount() +VideoDetailView.getPosition(item.card.getChannelId())));
        } else {
            likeIcon.setImageResource(like?R.drawable.u:R.drawable.osv_w);
            likeCount.setTextColor(like?0xFFD4101E:0xFF979797);
            likeCount.setText(CountFormatter.format( item.card.getLikeCount() +VideoDetailView.getPosition(item.card.getChannelId())));
            animateLike(like);
        }
    }

    /**
     * Only a like animates: the icon grows from 20% to full size around its centre over 300 ms.
     */
    private void animateLike(boolean isLike) {
        if (isLike) {
            ScaleAnimation animation = new ScaleAnimation(0.2f,1f,0.2f,1f,ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
            animation.setDuration(300);
            likeIcon.startAnimation(animation);
        }
    }
    
    
    
}
