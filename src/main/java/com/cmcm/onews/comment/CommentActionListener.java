/*
 * Callbacks the comment list raises when a comment is liked, replied to, or asks for more floors.
 */
package com.cmcm.onews.comment;

import com.cmcm.b.model.UserProfile;

public interface CommentActionListener {
    void praiseComment(UserProfile comment);
    void replyComment(UserProfile comment, UserProfile parent);
    void moreFloorComment(UserProfile comment);
}
