// Stand-in for the request timing library's RequestTimer (com.cmcm.timing), which is not to be
// had: it keeps when the current list request started.
package com.cmcm.timing;

public class RequestTimer {
    private static final RequestTimer INSTANCE = new RequestTimer();

    private volatile long startTime;

    public static RequestTimer getInstance() {
        return INSTANCE;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
