// Stand-in for the comment client library of the news SDK (com.cmcm.comment): the common part of
// its tasks. A task sends one CommentRequest on a worker thread, parses the answer and hands it to
// onResult on that thread; when no answer comes the result stays unparsed, so isSuccess is false.
package com.cmcm.comment;

import com.cmcm.b.model.CommentResponse;
import com.cmcm.onews.sdk.SdkLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

abstract class CommentTask<R extends CommentResponse> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "comment-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void execute(final CommentRequest request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                R result = newResult();
                try {
                    result.parse(request.send());
                } catch (Exception e) {
                    SdkLog.log("comments", "comment request failed: " + e);
                }
                onResult(result);
            }
        });
    }

    abstract R newResult();

    protected void onResult(R result) {
    }
}
