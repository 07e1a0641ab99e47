/*
 * An event carrying an image url and its download progress, flagged complete when progress is
 * exactly 100.
 */
package com.cmcm.onews.bitmapcache;

import com.cmcm.onews.event.NewsEvent;

public class ImageRequest extends NewsEvent {
    private String url;
    private int progress;
    private boolean complete;

    public static ImageRequest create(String url, int progress) {
        ImageRequest request = new ImageRequest();
        request.setUrl(url);
        request.setProgress(progress);
        // Only 100 counts as complete: 99 or 101 give false.
        request.setComplete(progress == 100);
        return request;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
