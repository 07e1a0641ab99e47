/*
 * Process-wide singleton that shows one inline video view at a time inside a list item's video
 * container and reports when it starts and stops. showGifView switches to a new item only when
 * that item differs from the current one or the view is detached. Before switching, removeGifView
 * reports the stop and saves the play position on the old item; addGifView then builds the shared
 * CmGifView once, wires its reporters and attaches it. The attached flag and the stored context
 * control teardown: the context is cleared after each removal and on share selection, and removal
 * is skipped while the context is null or its Activity is finishing.
 */
package com.cmcm.onews.ui.video.cm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.VideoListReport;
import com.cmcm.onews.report.VideoTabActionReport;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.OrientationHandler;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.service.ReportTask;
import com.cmcm.onews.ui.card.ContentItem;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.ui.card.VideoCallback;
import com.cmcm.onews.ui.card.VideoItem;
import com.cmcm.onews.ui.wave.NewsItemRootLayout;
import com.cmcm.onews.ui.widget.CmGifView;
import com.cmcm.onews.ui.widget.DurationReporter;
import com.cmcm.onews.ui.widget.LandscapeListener;
import com.cmcm.onews.ui.widget.OnGifCloseListener;
import com.cmcm.onews.ui.widget.OnShareSelectedListener;
import com.cmcm.onews.ui.widget.PlayReporter;
import com.cmcm.onews.util.ThreadUtil;

public class VideoPlayerManager implements OnGifCloseListener, OnShareSelectedListener {

	private static VideoPlayerManager instance = new VideoPlayerManager();

	private boolean attached = false;
	private Context context;
	CmGifView gifView;
	ContentItem newsItem;
	// 上一次播放列表指向的位置
	private ContentItem previousItem;
	ONewsScenario scenario;

	private VideoPlayerManager() {
	}

	private Handler handler = new Handler();

	public static VideoPlayerManager getInstance() {
		return instance;
	}

	public void showGifView(Context activity, final ContentItem item, ONewsScenario scenario, boolean shouldReportBackend) {
		if(item == null || item.viewHolder == null) {
			return;
		}
		// The current playback is kept when the same item is passed and its view is still
		// attached; in any other case the old playback is torn down first.
		if (newsItem == null || newsItem != item || gifView == null || gifView.getParent() == null) {
			// Stop and report the previously shown item first
			removeGifView();
			this.scenario = scenario;
			this.shouldReport = shouldReportBackend;
			if (item != null && item.viewHolder != null && item.viewHolder.getPosition() <= 1 && item.viewHolder.getPosition() >= 0) {
				// Reported before context is replaced, so it goes out with whatever context is
				// still stored, which removeGifView may have just cleared.
				reportPlayState(8);
			}
			this.context = activity;
			// addGifView uses previousItem to detach the shared view from the old item's
			// container.
			previousItem = newsItem;
			newsItem = item;
			addGifView((VideoCallback) newsItem.viewHolder);
		}

	}

	@Override
	public void onClose() {
		removeGifView();
	}

	private long startTime = 0;
	private boolean shouldReport = false;

	private void addGifView(VideoCallback ntViewHolder) {
		// Reset on each attach so the elapsed time in reportProgress counts from the current item.
		startTime = System.currentTimeMillis();
		// The view and its listeners are built only once; the listeners read newsItem, scenario
		// and startTime from the fields when called, so they follow the current item.
		if (gifView == null) {
			gifView = new CmGifView(context);
			gifView.setCloseListener(this);

			gifView.setLandscapeListener(new LandscapeListener() {

				@Override
				public void onErrorViewClicked() {
				}

				@Override
				public void onPortrait(boolean switchScreenMode) {
					// applyOrientation runs in both cases; the Activity's requested orientation is
					// forced only when switchScreenMode is false.
					applyOrientation(gifView, false);
					if (!switchScreenMode && gifView != null && gifView.getContext() != null) {
						((Activity) gifView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}

				@Override
				public void onLandscape(boolean switchScreenMode) {
					applyOrientation(gifView, true);
					if (!switchScreenMode && gifView != null && gifView.getContext() != null) {
						((Activity) gifView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			});
			gifView.setDurationReporter(new DurationReporter() {
				@Override
				public void reportDuration(int duration) {
					final String docId = newsItem.getNews().getContentId();
					reportEventDetail(VALUE_PLAY_STOP, "", docId, duration);
				}
			});
			gifView.setLandscape(false);
			gifView.setPlayReporter(new PlayReporter() {
				@Override
				public void reportProgress(int video_stop_step, int duration) {
					if (startTime != -1 || duration == -100) {
						// Whole seconds since the last attach or reportPlaying call, for example
						// 12500 ms gives 12.
						int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
						NewsReporter.reportShowAtIndex(newsItem.getReportNews(), scenario, time);
						ThreadUtil.execute(new ReportTask(newsItem.getReportNews(), scenario, 50, duration, "",
								1, video_stop_step, "", "", false));
					}
				}

				@Override
				public void reportPlaying() {
					startTime = System.currentTimeMillis();
				}
			});
		}

		// When the context is null or its Activity is finishing, the view is not attached and
		// attached stays false.
		if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
			gifView.setContent(newsItem.getNews(), newsItem.getPlayPosition());
			if (newsItem != null && newsItem.viewHolder != null && newsItem.viewHolder.rootView != null) {
				((NewsItemRootLayout) newsItem.viewHolder.rootView).setRenderer(newsItem);
			}
			// The shared view is detached from the old item's container before it is attached to
			// the new one.
			if (previousItem != null) {
				gifView.detachFrom(((VideoCallback) previousItem.viewHolder).videoContainer);
			}

			gifView.attachTo(ntViewHolder.videoContainer);
			reportEvent(VALUE_PLAY_START, "", newsItem.getNews().getContentId());
			(ntViewHolder).coverImage.setVisibility(View.INVISIBLE);
			attached = true;
			SdkLog.debug("FloatGifPlayerManager", "addFragment.....end");
		}

	}

	private static final byte VALUE_PLAY_START = 1;
	private static final byte VALUE_PLAY_STOP = 5;

	/**
	 * Acts only when the host is a FragmentActivity and the SDK's orientation handler exists and
	 * reports rotation as enabled.
	 */
	final void applyOrientation(CmGifView gifView, final boolean isLandscape) {
		SdkLog.info("isLandscape=" + isLandscape);
		if (gifView == null)
			return;
		if (gifView.getContext() != null && gifView.getContext() instanceof FragmentActivity) {
			FragmentActivity activity = (FragmentActivity) gifView.getContext();
			OrientationHandler orientationHandler = NewsSdk.INSTAMCE.orientationHandler;
			if (null != orientationHandler && orientationHandler.isRotationEnabled(activity)) {
				if (isLandscape)
					orientationHandler.enterLandscape((FragmentActivity) activity);
				else
					orientationHandler.exitLandscape((FragmentActivity) activity);
			}
		}
	}

	public void pauseGif() {
		if (newsItem != null && gifView != null && gifView.getParent() != null) {
			gifView.pause();
		}
	}

	public void resumeGif() {
		if (newsItem != null && gifView != null && gifView.getParent() != null) {
			gifView.resume();
		}
	}

	/**
	 * "Showing" means an item is set and the view has a parent; pauseGif and resumeGif use the
	 * same test.
	 */
	public boolean isGifShowing() {
		return newsItem != null && gifView != null && gifView.getParent() != null;
	}

	public void detachVideo(VideoItem adapterItem) {
		SdkLog.debug("FloatGifPlayerManager", "detachReleaseVideo.....start");
		// Compares items by identity, so only detaching the item that is playing stops playback.
		if (adapterItem == null || newsItem == null || adapterItem != newsItem || gifView == null)
			return;
		removeGifView();
	}

	/**
	 * 移除浮层GifView
	 */
	public void removeGifView() {
		SdkLog.debug("FloatGifPlayerManager", "removeGifView.....start");
		// Returns early when nothing is attached, so a repeated call sends no second stop report.
		if (!attached)
			return;
		if (newsItem != null && newsItem.viewHolder != null && newsItem.viewHolder.rootView != null) {
			((VideoCallback) newsItem.viewHolder).coverImage.setVisibility(View.VISIBLE);
			((NewsItemRootLayout) newsItem.viewHolder.rootView).setRenderer(null);
		}
		if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
			if (newsItem != null) {
				// The stop report uses the current playback position as its duration.
				reportEventDetail(VALUE_PLAY_STOP, "", newsItem.getNews().getContentId(), (int) gifView.getCurrentPosition());
				if (shouldReport && newsItem != null && newsItem.getNews() != null && newsItem.getNews().getContentId() != null) {
					new VideoTabActionReport().setVideoId(newsItem.getNews().getContentId()).setDuration((int) gifView.getCurrentPosition()).report();
				}
			}
			long seconds = gifView.getCurrentPosition();
			// Saved on the item so a later addGifView resumes from it through getPlayPosition.
			newsItem.setPlayPosition(seconds);
			gifView.release();
			if (newsItem != null)
				gifView.detachFrom(((VideoCallback) newsItem.viewHolder).videoContainer);

			// Sent before clearContext so the listener still receives the context.
			reportPlayState(0);
			attached = false;
			clearContext();
			SdkLog.debug("FloatGifPlayerManager", "removeGifView.....end");
		}
	}

	private void clearContext() {
		context = null;
	}

	/**
	 * Passes the stored context, which may be null.
	 */
	private void reportPlayState(int state) {
		if (NewsSdk.INSTAMCE.getPlayStateListener() != null)
			NewsSdk.INSTAMCE.getPlayStateListener().onPlayStateChanged(context, state);
	}

	private void reportEvent(byte action, String source, String id) {
		// A start report carries a duration of 0.
		reportEventDetail(action, source, id, 0);
	}

	private void reportEventDetail(byte action, String source, String id, int duration) {
		VideoListReport videoListReport = new VideoListReport();
		videoListReport.setAction(action);
		videoListReport.setPkgName(source);
		videoListReport.setVideoId(id);
		videoListReport.setDuration(duration);
		videoListReport.report();
	}

	@Override
	public void onShareSelected(int from, boolean sharedSuccess, int type, boolean isVideo){
		// Only clears the context, so a later removeGifView skips teardown until showGifView sets
		// a context again.
		clearContext();
	}

}
