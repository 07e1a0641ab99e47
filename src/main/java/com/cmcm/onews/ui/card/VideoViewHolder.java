/*
 * Binds a VideoItem into a row that adds a video player area to voting, body, source and time
 * views. bind reads the first thumbnails entry as JSON for a thumbnail and video URL and sizes the
 * player to the screen width from dimensions parsed out of those names. It then picks a play
 * button or a download message from the file cache and loader progress. VideoItem's download
 * callbacks reach url, progressView, showPlayButton and showMessage, acting only while this
 * holder's url equals the item's url. Play and retry clicks go to the item's clickHandler.
 */
package com.cmcm.onews.ui.card;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.onews.bitmapcache.FileLoader;
import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.bitmapcache.ImageCacheManager;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.report.ReportSender;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.wave.NewsItemRootLayout;
import com.cmcm.onews.ui.widget.GifProgressView;
import com.cmcm.onews.util.CacheUtil;
import com.cmcm.onews.util.DimenUtil;
import com.cmcm.onews.util.font.FontManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewHolder extends VideoCallback implements
		View.OnClickListener {
	private final TextView likeView;
	private final TextView dislikeView;
	private final TextView countView;
	private final TextView titleView;
	private final TextView sourceView;
	private final TextView timeView;
	private final TextView bodyView;
	private final AsyncImageView thumbnailView;
	private FrameLayout playerContainer;
	/**
	 * Public because VideoItem's download callbacks set its progress directly.
	 */
	public GifProgressView progressView;
	private FrameLayout retryContainer;
	private ImageView playButton;
	private final TextView loadingText;

	/**
	 * URL of the video last bound here; VideoItem compares it with its own url before touching
	 * this holder, so callbacks for a recycled row's earlier item are dropped.
	 */
	public String url;

	private VideoItem item;

	public VideoViewHolder(View view) {
		super(view);

		likeView = (TextView) view.findViewById(R.id.cD);
		dislikeView = (TextView) view.findViewById(R.id.cB);
		countView = (TextView) view.findViewById(R.id.cC);
		titleView = (TextView) view.findViewById(R.id.bX);
		sourceView = (TextView) view.findViewById(R.id.ca);
		timeView = (TextView) view.findViewById(R.id.cr);
		bodyView = (TextView) view.findViewById(R.id.cu);
		thumbnailView = (AsyncImageView) view.findViewById(R.id.cf);
		contentContainer = (ViewGroup) view.findViewById(R.id.cj);
		footerView = view.findViewById(R.id.cA);
		playerContainer = (FrameLayout)view.findViewById(R.id.bE);

		progressView = (GifProgressView)view.findViewById(R.id.bH);
		retryContainer = (FrameLayout)view.findViewById(R.id.ec);
		playButton = (ImageView)view.findViewById(R.id.bF);
		loadingText = (TextView)view.findViewById(R.id.bG);

		loadingText.setTypeface(FontManager.getInstance().getTypeface(loadingText.getContext()));
		
		final Typeface typeface = FontManager.getInstance().getTypeface(
				view.getContext());
		likeView.setTypeface(typeface);
		dislikeView.setTypeface(typeface);
		sourceView.setTypeface(typeface);
		timeView.setTypeface(typeface);
	}

	@Override
	public void bind(CardData item, boolean imgFlag, boolean timeFlag,
			boolean footFlag, boolean fromRefush, boolean fromFavorite,
			RequestListener imgOptions) {
		super.bind(item, imgFlag, timeFlag, footFlag, fromRefush, fromFavorite, imgOptions);		

		final VideoItem videoItem = (VideoItem) item;
		this.item = videoItem;
		
		((NewsItemRootLayout) rootView).setRenderer(videoItem);

		String thumbnail = "";

		ArrayList<String> thumbnails = videoItem.getNewsItem().getThumbnails();

		// Cleared before parsing, so if no URL is found this holder matches no item's download
		// callbacks.
		url = "";
		if (thumbnails != null && thumbnails.size() > 0) {
			String jsonString = thumbnails.get(0);
			try {
				JSONObject json = new JSONObject(jsonString);
				thumbnail = json.optString("thumbnail");
				// The item keeps the first URL it got; later binds reuse it rather than replacing
				// it from the JSON.
				if (TextUtils.isEmpty(videoItem.url)) {
					videoItem.url = json.optString("url");
				}
				url = videoItem.url;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			// Sizes are reset on each bind so a failed parse cannot leave both numbers from a
			// previous video. parseImageSize reads a name like "clip_640_360.mp4" as width 640 and
			// height 360, and it throws on names without that pattern, which the catch below
			// absorbs.
			videoItem.imageSize[0] = 0;
			videoItem.imageSize[1] = 0;
			if (!TextUtils.isEmpty(thumbnail)) {
				videoItem.parseImageSize(thumbnail, videoItem.imageSize);
			}
			// The video URL is tried only when the thumbnail name gave a zero width or height.
			if ((videoItem.imageSize[0] == 0 || videoItem.imageSize[1] == 0)
					&& !TextUtils.isEmpty(videoItem.url)) {
				videoItem.parseImageSize(videoItem.url, videoItem.imageSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (videoItem.imageSize[0] != 0 && videoItem.imageSize[1] != 0) {
			int viewWidth = videoItem.imageSize[0];
			int viewHeight = videoItem.imageSize[1];
			int width = DimenUtil.getScreenWidth();
			// Height keeps the parsed aspect ratio at full screen width: 640x360 on a 1080-pixel
			// screen gives 1080 / 640 * 360 = 607.5, truncated to 607.
			int height = (int) (width / (float) viewWidth * viewHeight);
			ViewGroup.LayoutParams lp = playerContainer.getLayoutParams();
			// setLayoutParams is skipped when the container already has this size.
			if (lp.width != width || lp.height != height) {
				lp.width = width;
				lp.height = height;
				playerContainer.setLayoutParams(lp);
			}
		}

		if (imgFlag) {
			thumbnailView.setVisibility(View.VISIBLE);
			thumbnailView.loadImage(thumbnail, imgOptions);
		} else {
			thumbnailView.loadImage("", imgOptions);
		}

		likeView.setText(NewsSdk.INSTAMCE.getContext().getString(R.string.al));
		dislikeView.setText(NewsSdk.INSTAMCE.getContext().getString(R.string.ak));
		videoItem.bindLikeState(countView, likeView, dislikeView, videoItem
				.getNewsItem().getLikeState());
		try {
			int countNumber = Integer.parseInt(videoItem.getNewsItem()
					.getUpCount())
					- Integer.parseInt(videoItem.getNewsItem().getDownCount());
			countView.setText(String.valueOf(countNumber));
		} catch (NumberFormatException exception) {
			countView.setText("0");
		}

		bodyView.setText(videoItem.getTitle());
		if (videoItem.getNewsItem().isRead()) {
			bodyView.setTextColor(0x80212121);
		} else {
			bodyView.setTextColor(0xFF1E1E1E);
		}
		videoItem.bindSource(titleView, sourceView, videoItem.getNewsItem()
				.getSource(), videoItem.getAdInfo().getAdType());
		videoItem.bindTime(timeView, timeFlag, videoItem.getNewsItem()
				.getTimeText(), videoItem.getNewsItem().getPublishTime());
		videoItem.reportImpression();

		// A video whose file is already in the cache gets the play button at once; an empty cache
		// path counts as not cached.
		if (!TextUtils.isEmpty(videoItem.url)) {
			String path = CacheUtil.getCachePath(videoItem.url);
			File file = null;
			if (!TextUtils.isEmpty(path)) {
				file = new File(path);
			}
			if (file != null && file.exists() && file.isFile()) {
				showPlayButton();
			} else {
				// While the file is not cached, the loading message is shown first, and then the
				// loader's progress for this URL decides what else to show.
				showMessage(R.string.G);
				
				ImageCacheManager manager = ImageCacheManager.getSecondaryInstance();
				FileLoader.Progress p = manager.getBitmapLoader().getProgressInfo(videoItem.url);
				// This branch covers missing progress info or a total of 0, which would make the
				// division undefined. Only when both fromRefush and fromFavorite are true is the
				// progress view cleared to zero; any other case shows the play button, which also
				// hides the message.
				if (p == null || p.total == 0) {
					if (fromRefush && fromFavorite) {
						progressView.reset();
						progressView.setProgressValue(0);
					} else {
						showPlayButton();
					}
				} else {
					// p.total is nonzero here, so the division is defined.
					float fp = (float)p.done / (float)p.total;
					progressView.setProgress(fp);
				}
			}
		} else {
			showPlayButton();
		}

		likeView.setOnClickListener(this);
		dislikeView.setOnClickListener(this);
	}

	/**
	 * Does nothing if the layout lacks the play button or retry container; otherwise it makes the
	 * button clickable and hides the message area. VideoItem calls this when a download is done.
	 */
	public void showPlayButton() {
		if (playButton == null || retryContainer == null) {
			return;
		}
		playButton.setOnClickListener(this);
		playButton.setVisibility(View.VISIBLE);
		retryContainer.setVisibility(View.GONE);
	}

	/**
	 * Swaps the play button for the message area and sets its text from a string resource; the
	 * message area is clickable too and, like the play button, starts playback in onClick.
	 */
	public void showMessage(int id) {
		if (retryContainer == null || playButton == null || loadingText == null) {
			return;
		}
		playButton.setVisibility(View.GONE);
		retryContainer.setOnClickListener(this);
		retryContainer.setVisibility(View.VISIBLE);
		loadingText.setText(loadingText.getContext().getText(id));
	}

	@Override
	public void onClick(View v) {
		// Both the retry area and the play button hand the item to its clickHandler, if there is
		// one, together with the item's own viewHolder cast to VideoCallback.
		if (v.getId() == R.id.ec || v.getId() == R.id.bF) {
			if (item.clickHandler != null) {
				item.clickHandler.onVideoPlay(item, (VideoCallback)item.viewHolder);
			}
		} else if (v.getId() == R.id.cD) {
			NewsItem newsItem = item.getNewsItem();

			try {
				if (item.userAction.equals("1") || "1".equals(newsItem.getLikeState())) {
					item.showToast(NewsSdk.INSTAMCE.getContext().getString(R.string.aj));
					return;
				}
				if (item.userAction.equals("-1") || "-1".equals(newsItem.getLikeState())) {
					newsItem.setDownCount(String.valueOf(Integer.parseInt(newsItem.getDownCount()) - 1));
				}

				Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.f);
				likeView.startAnimation(anim);

				item.userAction = "1";
				item.bindLikeState(countView, likeView, dislikeView, item.userAction);
				String value = String.valueOf(Integer.parseInt(newsItem.getUpCount()) + 1);
				newsItem.setUpCount(value);
				newsItem.setLikeState(item.userAction);
				int countNumber = Integer.parseInt(value) - Integer.parseInt(newsItem.getDownCount());
				countView.setText(String.valueOf(countNumber));
			} catch (NumberFormatException exception) {
				countView.setText("0");
			}

			item.reportLike(item.getReportKey(), newsItem, "1");
			ReportSender.send(1, 1);
		} else if (v.getId() == R.id.cB) {
			NewsItem newsItem = item.getNewsItem();
			try {
				if (item.userAction.equals("-1") || "-1".equals(newsItem.getLikeState())) {
					item.showToast(NewsSdk.INSTAMCE.getContext().getString(R.string.ai));
					return;
				}
				if (item.userAction.equals("1") || "1".equals(newsItem.getLikeState())) {
					newsItem.setUpCount(String.valueOf(Integer.parseInt(newsItem.getUpCount()) - 1));
				}

				Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.f);
				dislikeView.startAnimation(anim);

				item.userAction = "-1";
				item.bindLikeState(countView, likeView, dislikeView, item.userAction);

				String value = String.valueOf(Integer.parseInt(newsItem.getDownCount()) + 1);
				newsItem.setDownCount(value);
				newsItem.setLikeState(item.userAction);
				int countNumber = Integer.parseInt(newsItem.getUpCount()) - Integer.parseInt(value);
				countView.setText(String.valueOf(countNumber));

			} catch (NumberFormatException exception) {
				countView.setText("0");
			}

			item.reportLike(item.getReportKey(), newsItem, "-1");
			ReportSender.send(2, 1);
		}
	}
}
