package com.cmcm.onews.ui.card;

import android.text.TextUtils;

import com.cmcm.onews.bitmapcache.FileLoader;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.video.cm.VideoPlayerManager;

/**
 * Card for one video. url comes from the "url" field of the first thumbnail JSON and is filled in
 * VideoViewHolder.bind; imageSize holds {width, height}, with 0 meaning unknown.
 */
public class VideoItem extends ContentItem implements FileLoader.ProgressListener {
	int imageSize[] = new int[2];
	public String url;

	public VideoItem(NewsItem newsItem, ONewsScenario scenario) {
		super(newsItem, scenario);
		cardType = CardType.VIDEO;
	}

	// Download listener: resets the progress shown for this url
	@Override
	public void onDownloadStart(String url) {
		resetProgress(url);
	}

	private void resetProgress(String url) {
		// Events for another url are ignored, and so are cards that have no holder yet.
		if (TextUtils.isEmpty(this.url) || !this.url.equals(url) || viewHolder == null)
			return;

		final VideoViewHolder viewHolder = (VideoViewHolder)this.viewHolder;
		// Holders are reused, so this holder may now show a different card. It is only changed
		// while its url still matches this card.
		if (!this.url.equals(viewHolder.url))
			return;

		viewHolder.showMessage(R.string.G);
		if (viewHolder.progressView == null)
			return;

		viewHolder.progressView.setProgressValue(0);
	}

	// Download listener: resets the progress shown for this url
	@Override
	public void onDownloadFailed(String url) {
		resetProgress(url);
	}

	// Download listener: progress update
	@Override
	public void onProgress(FileLoader.Progress progress) {
		if (progress == null)
			return;

		// If total is 0, the division below would divide by zero, so such updates are dropped.
		if (progress.total == 0)
			return;

		if (TextUtils.isEmpty(url) || !url.equals(progress.url) || viewHolder == null)
			return;

		final VideoViewHolder viewHolder = (VideoViewHolder)this.viewHolder;
		if (!url.equals(viewHolder.url))
			return;

		if (viewHolder.progressView == null)
			return;

		float p = (float)progress.done / (float)progress.total;
		viewHolder.progressView.setProgress(p);
	}

	// Download listener: file is ready, show the play button
	@Override
	public void onDownloadDone(String url, String file) {
		if (TextUtils.isEmpty(this.url) || !this.url.equals(url) || viewHolder == null)
			return;

		VideoViewHolder viewHolder = (VideoViewHolder)this.viewHolder;
		if (!this.url.equals(viewHolder.url))
			return;

		viewHolder.showPlayButton();
	}

	// Download listener: download failed
	@Override
	public void onDownloadError(String url, Exception e) {
		if (TextUtils.isEmpty(this.url) || !this.url.equals(url) || viewHolder == null)
			return;

		final VideoViewHolder viewHolder = (VideoViewHolder)this.viewHolder;
		if (!this.url.equals(viewHolder.url))
			return;

		if (viewHolder.progressView == null)
			return;

		viewHolder.progressView.reset();
		viewHolder.progressView.setProgressValue(0);
		viewHolder.showMessage(R.string.ag);
	}

	// Reads width and height from a name ending in "_<width>_<height>.<ext>"
	void parseImageSize(String url, int[] imageSize) {
		// Example: "clip_640_360.jpg" gives {640, 360}. This throws if there is no "_" or "." or
		// if a part is not a number, so callers must catch. Height is written first, so a failure
		// on the width can leave imageSize[1] already set.
		int mar = url.lastIndexOf("_");
		String s = url.substring(mar + 1, url.lastIndexOf("."));
		imageSize[1] = Integer.parseInt(s);

		s = url.substring(0, mar);
		mar = s.lastIndexOf("_");
		s = s.substring(mar + 1);
		imageSize[0] = Integer.parseInt(s);
	}

	@Override
	public void registerListener() {
		VideoPlayerManager.getInstance().detachVideo(this);
	}
}
