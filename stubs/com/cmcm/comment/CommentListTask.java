// Stand-in for the comment client library of the news SDK (com.cmcm.comment): the task whose
// answer holds comments in named groups ("hot", "get"), parsed as a CommentGroupResponse.
package com.cmcm.comment;

import com.cmcm.b.model.CommentGroupResponse;

public class CommentListTask extends CommentTask<CommentGroupResponse> {
    @Override
    CommentGroupResponse newResult() {
        return new CommentGroupResponse();
    }

    @Override
    protected void onResult(CommentGroupResponse result) {
    }
}
