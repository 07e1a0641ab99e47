/*
 * What a comment header presenter needs: a context and setters for vote state.
 */
package com.cmcm.onews.ui.comment;

import android.content.Context;

public interface CommentHeaderView {
    Context getContext();
    void setPraiseState(boolean praised, boolean downed);
    void setDownState(boolean downed);
}
