/*
 * Combines a video view, a controller bar and a cover view into one layout that plays a URI,
 * updates progress once a second and hides the controls after a delay. A java.util.Timer posts
 * MSG_PROGRESS to the handler every second, and the handler refreshes the time text and progress
 * bar unless the user is dragging. MSG_HIDE_CONTROLS is queued 4000 ms after play or interaction
 * and then toggles the controller. The controller's PlayStateListener turns play-button taps into
 * pause or resume and turns drag percentages into seeks. setFullScreen moves rendering onto a
 * surface inside a separate window view, points mediaController and coverView at that view's
 * children, and carries the play action and cover visibility across in both directions.
 */
package com.cmcm.onews.ui.video.cm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cmcm.onews.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class SuperVideoPlayer extends RelativeLayout {
	View coverView;
	MyVideoView videoView;
	MediaController mediaController;
	private Context context;
	private final int MSG_HIDE_CONTROLS = 10;
	private final int MSG_PROGRESS = 11;
	private Timer progressTimer;
	private String videoUrl;
	VideoEventListener playerListener;
	private KeyCatchView keyCatchView = null;
	/**
	 * True between a drag's START and STOP phases; while it is set, progress ticks leave the time
	 * text and bar alone so they do not fight the drag.
	 */
	boolean seeking = false;
	/**
	 * Nothing in this class changes this, so scheduleHideControls always queues the hide message.
	 */
	private boolean controlsEnabled = true;

	private boolean fullScreen = false;
	
	/**
	 * Bound to the looper of the thread that constructs the view, so ticks sent from the Timer's
	 * own thread are handled there before any view is touched.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == MSG_PROGRESS) {
				// Returning here also skips updateProgress, so the bar stays where the drag put
				// it.
				if (seeking)
					return false;
				showPosition(videoView.getCurrentPosition());
				updateProgress();
			} else if (msg.what == MSG_HIDE_CONTROLS) {
				// This toggles rather than hides, so it relies on the controller being visible
				// when the delayed message fires; if it was already hidden, the controller is
				// shown again.
				toggleControls();
			}

			return false;
		}
	});

	/**
	 * Consumes every touch and toggles only on ACTION_DOWN, so one tap gives one toggle rather
	 * than one per move event.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				toggleControls();
			}
			return true;
		}
	};
	
	private PlayStateListener controlListener = new PlayStateListener() {
		@Override
		public void onStart() {
			// The play control acts as a toggle: pausing keeps the controls on screen, while
			// resuming restarts the hide delay and the progress timer.
			if (videoView.isPlaying()) {
				pauseVideo(true);
			} else {
				if (playerListener != null)
					playerListener.onError();
				resumeVideo();
			}
		}

		@Override
		public void onStateChanged(PlayPhase phase, int progress) {
			if (phase.equals(PlayPhase.START)) {
				seeking = true;
				// Cancels the pending hide so the bar does not vanish in the middle of a drag.
				handler.removeMessages(MSG_HIDE_CONTROLS);
			} else if (phase.equals(PlayPhase.STOP)) {
				// progress is a percent from 0 to 100, for example 25 on a duration of 200000
				// gives 0.25 * 200000 = 50000, a position in the same units as getDuration.
				int nearestSec = (int) (progress / 100f * videoView
						.getDuration());
				videoView.seekTo(nearestSec);
				showPosition(nearestSec);
				scheduleHideControls();
				seeking = false;
			} else {
				int nearestSec = (int) (progress / 100f * videoView
						.getDuration());
				showPosition(nearestSec);
			}
		}

		@Override
		public void onStop() {
			if (playerListener != null)
				playerListener.onFinish();

		}
	};
	
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// miss is set only for the first three grouped cases, and onInfo returns it,
					// so only those events are reported as handled.
					boolean miss = false;
					switch (what) {
					// For these codes the cover is hidden and its click-consuming listener is
					// removed.
					case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
					case 8001:
						miss = true;
						coverView.setOnClickListener(null);
						coverView.setVisibility(View.GONE);
						if (playerListener != null)
							playerListener.onError();
						break;

					case MediaPlayer.MEDIA_INFO_BUFFERING_START:

						// While buffering, the cover is shown with a transparent background once
						// playback has moved past 0 and a black one at the very start.
						setCoverVisible(getVideoView().getCurrentPosition() > 0);
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						coverView.setVisibility(View.GONE);
						break;
					}
					return miss;
				}
			});

		}
	};
	/**
	 * Runs 150 ms after completion: it stops the ticks, pins the controls visible (which cancels
	 * any pending hide) and shows the finished state using the full duration.
	 */
	Runnable completionTask = new Runnable() {

		@Override
		public void run() {
			stopProgressTimer();
			setControlsVisible(true);
			mediaController.showComplete(videoView.getDuration());
			if (playerListener != null)
				playerListener.onPlay();

		}
	};
	
	public SuperVideoPlayer(Context context) {
		super(context);
		initView(context);
	}

	public SuperVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public SuperVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);

	}

	public void setFullScreen(Context context, boolean screenMode) {
		// Returns without any change unless the context is an Activity that is not finishing.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		fullScreen = screenMode;
		if (fullScreen) {

			keyCatchView = (KeyCatchView) LayoutInflater.from(context).inflate(
					R.layout.ah, null);
			// The play action is read from the old controller before the reference is replaced, so
			// the new controller shows the same play or pause state; cover visibility is carried
			// over the same way.
			PlayAction mPlayAction = mediaController.getPlayAction();
			mediaController = (MediaController) keyCatchView
					.findViewById(R.id.bp);
			mediaController.setPlayAction(mPlayAction);
			int coverVisiablity = coverView.getVisibility();
			coverView = keyCatchView.findViewById(R.id.bq);
			coverView.setBackgroundResource(android.R.color.transparent);
			coverView.setVisibility(coverVisiablity);
			SurfaceView surfaceView = (SurfaceView) keyCatchView
					.findViewById(R.id.br);
			getVideoView().attachSurface(surfaceView);
			mediaController.setPlayStateListener(controlListener);
			keyCatchView.setPlayableCheck(new PlayableCheck() {
				@Override
				public boolean isPlayable() {
					if (playerListener != null)
						playerListener.onFinish();
					return true;
				}
			});
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			WindowManager mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			// FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to windows behind it, and
			// FLAG_KEEP_SCREEN_ON keeps the display on while the window is shown.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			keyCatchView.setOnTouchListener(touchListener);
			try {
				mWindowManager.addView(keyCatchView, params);
			} catch (Exception e) {
				e.printStackTrace();
				// If the window cannot be added, the method calls itself with false to bind back
				// to the inline controller and cover.
				setFullScreen(context, false);
			}

			mediaController.setVisibility(View.VISIBLE);
			scheduleHideControls();
		} else {

			// The surface is looked up through keyCatchView, so it has to be detached before that
			// view is removed and the field cleared.
			SurfaceView surfaceView = (SurfaceView) keyCatchView
					.findViewById(R.id.br);
			getVideoView().detachSurface(surfaceView);
			WindowManager mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (keyCatchView != null && keyCatchView.getParent() != null) {
				mWindowManager.removeView(keyCatchView);
				keyCatchView = null;
			}
			PlayAction mPlayAction = mediaController.getPlayAction();
			// Binds back to this layout's own children, the same ids that initView uses.
			mediaController = ((MediaController) this.findViewById(R.id.Y));
			mediaController.setPlayAction(mPlayAction);
			int coverVisiablity = coverView.getVisibility();
			coverView = findViewById(R.id.ec);
			coverView.setBackgroundResource(android.R.color.transparent);
			coverView.setVisibility(coverVisiablity);
			mediaController.setVisibility(View.VISIBLE);
			scheduleHideControls();
			mediaController.setPlayStateListener(controlListener);
			setOnTouchListener(touchListener);
		}
	}

	public void setPlayerListener(VideoEventListener listener) {
		this.playerListener = listener;
	}

	public MyVideoView getVideoView() {

		return videoView;
	}

	public void setMediaControlListener(ScreenMode listener) {

		mediaController.setScreenModeListener(listener);
	}

	/**
	 * A null or empty path is ignored. A positive progress gives a transparent cover instead of a
	 * black one, and startPlayback seeks to that position after starting.
	 */
	public void setVideoPath(String path, final int progress) {

		if (TextUtils.isEmpty(path))
			return;
		videoUrl = path;
		setCoverVisible(progress > 0);
		videoView.setOnPreparedListener(preparedListener);
		Uri uri = Uri.parse(videoUrl);
		videoView.setVideoURI(uri);
		
		videoView.setVisibility(View.VISIBLE);
		startPlayback(progress);

	}

	public void pauseVideo(boolean showControls) {
		videoView.pause();
		mediaController.setPlayAction(PlayAction.PAUSE);
		setControlsVisible(showControls);
		if (playerListener != null)
			playerListener.onPause();
	}

	public void resumeVideo() {
		videoView.start();
		mediaController.setPlayAction(PlayAction.PLAY);
		scheduleHideControls();
		startProgressTimer();
	}

	public boolean getControlsEnabled() {
		return controlsEnabled;
	}

	/**
	 * The cover gets an empty click listener so it swallows taps while it is shown; the listener
	 * is removed once rendering starts.
	 */
	private void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.aj, this);
		videoView = (MyVideoView) findViewById(R.id.fk);

		mediaController = (MediaController) findViewById(R.id.Y);
		coverView = findViewById(R.id.ec);
		coverView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Consumes clicks on the cover.
			}
		});

		mediaController.setPlayStateListener(controlListener);
		setOnTouchListener(touchListener);
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (playerListener != null)
					playerListener.onProgress(what);
				return false;
			}
		});
		// 默认没有开始播放任何视频
		setCoverVisible(false);
	}

	private void startPlayback(final int progress) {
		// Creates a timer only if none exists; resumeVideo replaces the timer unconditionally.
		if (progressTimer == null)
			startProgressTimer();
		scheduleHideControls();
		// Completion is debounced: a second completion within 150 ms replaces the pending task
		// instead of queuing another one.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(completionTask);
				handler.postDelayed(completionTask, 150);

			}
		});
		videoView.start();
		if (progress > 0) {
			// The seek is issued after start(), and only for positive positions.
			videoView.seekTo(progress);
		}
		mediaController.setPlayAction(PlayAction.PLAY);

	}

	private void showPosition(int samllSecond) {

		int totalSecond = videoView.getDuration();
		mediaController.setTimeText(samllSecond, totalSecond);

	}

	/**
	 * Converts the position to an integer percent, for example 45000 of 180000 gives
	 * 45000*100/180000 = 25. A duration of 0 leaves the percent at 0 instead of dividing by zero.
	 * The multiply is done in int, so this holds only while position stays below Integer.MAX_VALUE
	 * / 100.
	 */
	final void updateProgress() {
		int total = videoView.getDuration();
		int position = videoView.getCurrentPosition();
		int percent = videoView.getBufferPercentage();
		int nearestSec = 0;

		if (total != 0)
			nearestSec = position * 100 / total;
		mediaController.setProgress(nearestSec, percent);
	}

	/**
	 * The cover is made visible in both cases; b only chooses a transparent background (true) or a
	 * black one (false).
	 */
	private void setCoverVisible(Boolean b) {
		coverView.setVisibility(View.VISIBLE);
		if (!b)
			coverView.setBackgroundResource(android.R.color.black);
		else {
			coverView.setBackgroundResource(android.R.color.transparent);
		}

	}

	/**
	 * Hiding animates out and sets GONE only when the animation ends. Showing sets VISIBLE first,
	 * clears any running animation, animates in and starts the auto-hide countdown again.
	 */
	final void toggleControls() {
		if (mediaController.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.b);
			animation.setAnimationListener(new PlayerAnimationListener(SuperVideoPlayer.this) {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mediaController.setVisibility(View.GONE);
				}
			});
			mediaController.startAnimation(animation);
		} else {
			mediaController.setVisibility(View.VISIBLE);
			mediaController.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.a);
			mediaController.startAnimation(animation);
			scheduleHideControls();
		}
	}

	final void scheduleHideControls() {
		if (getControlsEnabled()) {
			// Removing the old message first keeps at most one hide pending, so each interaction
			// restarts the full 4000 ms countdown.
			handler.removeMessages(MSG_HIDE_CONTROLS);
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 4000);

		}
	}

	/**
	 * Shows or hides the controller at once with no animation, and cancels any pending hide so a
	 * delayed toggle cannot undo this.
	 */
	private void setControlsVisible(boolean b) {
		handler.removeMessages(MSG_HIDE_CONTROLS);
		mediaController.clearAnimation();
		mediaController.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	private void startProgressTimer() {
		// A timer left from before a pause is cancelled, so one timer ticks at a time.
		stopProgressTimer();
		progressTimer = new Timer();
		// Fires at once and then every 1000 ms on the Timer's own thread; it only posts a message
		// and leaves all view work to handler.
		progressTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_PROGRESS);
			}
		}, 0, 1000);
	}

	final void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			// Clearing the field lets the null check in startPlayback create a new timer.
			progressTimer = null;
		}

	}
	public void exitFullScreen(Context context){
		// The guard keeps the exit branch from running when no full-screen view was ever added.
		if(fullScreen)
			 setFullScreen(context, false);
	}

}
