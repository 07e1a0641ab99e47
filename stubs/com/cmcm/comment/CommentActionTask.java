// Stand-in for the comment client library of the news SDK (com.cmcm.comment): the task whose
// answer is one flat list of comments (a posted comment, newer comments, a thread's replies),
// parsed as a CommentResponse.
package com.cmcm.comment;

import com.cmcm.b.model.CommentResponse;

public class CommentActionTask extends CommentTask<CommentResponse> {
    @Override
    CommentResponse newResult() {
        return new CommentResponse();
    }

    @Override
    protected void onResult(CommentResponse result) {
    }
}
