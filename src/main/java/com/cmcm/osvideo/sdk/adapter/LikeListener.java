package com.cmcm.osvideo.sdk.adapter;

/**
 * Told when the user likes or unlikes a comment row, so that every row of the same comment shows
 * the new state.
 */
public interface LikeListener {
    void updateCommentLike(String commentId, boolean like);
}
