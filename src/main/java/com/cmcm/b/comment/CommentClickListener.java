/*
 * Callback for a click on a comment row, with the clicked view and the comment.
 */
package com.cmcm.b.comment;

import android.view.View;

import com.cmcm.b.model.UserProfile;

public interface CommentClickListener {
    void onCommentClick(View view, UserProfile userProfile);
}
