/*
 * Hooks a comment view host implements to learn of added comments and replies, likes, more-floor
 * requests, count changes and refresh, and to supply its last comment.
 */
package com.cmcm.onews.comment;

import com.cmcm.b.model.UserProfile;

public interface CommentViewCallback {
    void onCommentAdded(UserProfile comment);

    void onReplyAdded(UserProfile parent, UserProfile reply);

    void onPraised(UserProfile comment);

    void onMoreFloors(UserProfile comment);

    void onCountUpdated(long commentCount);

    UserProfile getLastComment();

    void onRefresh();
}
