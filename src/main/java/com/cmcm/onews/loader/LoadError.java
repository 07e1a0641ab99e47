package com.cmcm.onews.loader;

/**
 * Why a load failed: the exception or the server's answer, with the load's cache state, item
 * count and time taken.
 */
public class LoadError {
    private final String requestUrl;
    private final Exception exception;
    private final String responseText;
    private final String cacheState;
    private final int count;
    private final long costTime;

    public LoadError(String requestUrl, Exception exception, String responseText, String cacheState,
                     int count, long costTime) {
        this.requestUrl = requestUrl;
        this.exception = exception;
        this.responseText = responseText;
        this.cacheState = cacheState;
        this.count = count;
        this.costTime = costTime;
    }

    public Exception getException() {
        return exception;
    }

    public String getExceptionMessage() {
        return exception == null ? "" : String.valueOf(exception);
    }

    /** The server's answer text, when one came. */
    public String getResponse() {
        return responseText;
    }

    public String getResponseText() {
        return responseText;
    }

    public String getCacheState() {
        return cacheState;
    }

    public int getCount() {
        return count;
    }

    public long getCostTime() {
        return costTime;
    }

    @Override
    public String toString() {
        return "LoadError{" + requestUrl + ", " + getExceptionMessage() + ", " + responseText + "}";
    }
}
