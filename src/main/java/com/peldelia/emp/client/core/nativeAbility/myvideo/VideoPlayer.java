/*
 * Builds a VideoView with an overlaid loading image and a bottom control bar in code, and drives
 * them from VideoView callbacks and a Handler on the main looper. loadAndStartVideo sets the
 * source and shows the loading image, and the prepared callback starts playback only when autoplay
 * is on and stopPlay was not called since. startVideo, pausePlay and stopPlay keep the play icon
 * and the IPlayerImpl hooks in step, while two Runnables on the handler hide the bar and poll the
 * position. The host forwards its pause and resume to onHostPause and onHostResume and calls
 * unRegisterNetworkReceiver before dropping the view.
 */
package com.peldelia.emp.client.core.nativeAbility.myvideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

/**
 * Video player view: a VideoView with a control bar (play/pause, progress, full screen) and a
 * loading image. The bar hides a few seconds after it was last shown; a tap on the video shows it.
 * A network video pauses when the connection goes away.
 */
public class VideoPlayer extends FrameLayout {

	/**
	 * Milliseconds from the latest sendAutoHideBarsMsg until hideBars runs; each call restarts
	 * this count.
	 */
	private static final int HIDE_BARS_DELAY = 3000;

	public boolean autoplay = false;
	public boolean enableFullScreen = true;

	private final VideoView videoView;
	private final LinearLayout bar;
	private final ImageView playBtn;
	private final ImageView expandBtn;
	private final SeekBar progress;
	private final ImageView loading;
	/**
	 * Bound to the main looper so bar hiding and progress polling run on the UI thread, where the
	 * views may be touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Drawable iconPlay, iconPause, iconExpand, iconShrink;
	private String nativeModelID;
	private IPlayerImpl playerController = new IPlayerImpl() {
	};
	private String url;
	/**
	 * Set by the prepared callback and cleared on each new path or stop; onHostResume restarts
	 * playback only once this is true.
	 */
	private boolean prepared = false;
	/**
	 * True from stopPlay until the next start or load. stopPlay reloads the same path, which
	 * prepares again, and this flag keeps that prepare from auto-starting a video the user
	 * stopped.
	 */
	private boolean stopped = false;
	private boolean fullScreen = false;
	/**
	 * Saved on entering full screen and restored on leaving; these may be MATCH_PARENT or
	 * WRAP_CONTENT codes rather than pixels.
	 */
	private int normalWidth;
	private int normalHeight;
	private BroadcastReceiver networkReceiver;

	private final Runnable hideBars = new Runnable() {
		@Override
		public void run() {
			bar.setVisibility(View.GONE);
		}
	};

	/**
	 * Reposts itself every 500 ms while playing and stops once playback is paused or ended, so a
	 * pause needs no explicit cancel.
	 */
	private final Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (videoView.isPlaying()) {
				progress.setProgress(videoView.getCurrentPosition());
				handler.postDelayed(this, 500);
			}
		}
	};

	public VideoPlayer(Context context) {
		super(context);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		loading = new ImageView(context);
		loading.setVisibility(View.GONE);
		addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		playBtn = new ImageView(context);
		progress = new SeekBar(context);
		expandBtn = new ImageView(context);
		bar.addView(playBtn);
		// Zero width with weight 1 lets the seek bar take all space left between the two buttons.
		bar.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(expandBtn);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					pausePlay();
				} else {
					startVideo();
				}
			}
		});
		expandBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFullScreen();
			}
		});
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				// Only user drags seek; the updateProgress calls also arrive here with fromUser
				// false and must not seek.
				if (fromUser) {
					videoView.seekTo(value);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				sendAutoHideBarsMsg();
			}
		});
		videoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bar.setVisibility(View.VISIBLE);
				sendAutoHideBarsMsg();
			}
		});
		videoView.setOnPreparedListener(mp -> {
			prepared = true;
			loading.setVisibility(View.GONE);
			// The max is the duration in milliseconds, the same unit getCurrentPosition and seekTo
			// use.
			progress.setMax(videoView.getDuration());
			if (autoplay && !stopped) {
				startVideo();
			}
		});
		videoView.setOnCompletionListener(mp -> {
			playBtn.setImageDrawable(iconPlay);
			// Jumps to the end because the last poll can lag the real end by up to 500 ms.
			progress.setProgress(progress.getMax());
			bar.setVisibility(View.VISIBLE);
			playerController.onComplete();
		});
		videoView.setOnErrorListener((mp, what, extra) -> {
			loading.setVisibility(View.GONE);
			playerController.onError(what, extra);
			// Returning true marks the error handled, so VideoView shows no error dialog of its
			// own.
			return true;
		});
		registerNetworkReceiver(context);
	}

	private void registerNetworkReceiver(Context context) {
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
				// Only http and https paths count as remote; a local file keeps playing without a
				// network.
				boolean remote = url != null && (url.startsWith("http://") || url.startsWith("https://"));
				if (remote && (info == null || !info.isConnected()) && videoView.isPlaying()) {
					pausePlay();
				}
			}
		};
		// Registered on the constructor's context, which unRegisterNetworkReceiver reaches again
		// through getContext.
		context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unRegisterNetworkReceiver() {
		if (networkReceiver != null) {
			getContext().unregisterReceiver(networkReceiver);
			// Cleared so a second call does nothing rather than unregistering twice.
			networkReceiver = null;
		}
	}

	public void setNativeModelID(String nativeModelID) {
		this.nativeModelID = nativeModelID;
	}

	public void setPlayerController(IPlayerImpl playerController) {
		this.playerController = playerController;
	}

	private Drawable drawable(int resId) {
		return getContext().getResources().getDrawable(resId);
	}

	private Drawable drawable(Bitmap bitmap) {
		return new android.graphics.drawable.BitmapDrawable(getResources(), bitmap);
	}

	public void setIconPlay(int resId) {
		iconPlay = drawable(resId);
		// Only the play and expand icons are shown at once; pause and shrink wait until startVideo
		// or full screen swaps them in.
		playBtn.setImageDrawable(iconPlay);
	}

	public void setIconPlay(Bitmap bitmap) {
		iconPlay = drawable(bitmap);
		playBtn.setImageDrawable(iconPlay);
	}

	public void setIconPause(int resId) {
		iconPause = drawable(resId);
	}

	public void setIconPause(Bitmap bitmap) {
		iconPause = drawable(bitmap);
	}

	public void setIconExpand(int resId) {
		iconExpand = drawable(resId);
		expandBtn.setImageDrawable(iconExpand);
	}

	public void setIconExpand(Bitmap bitmap) {
		iconExpand = drawable(bitmap);
		expandBtn.setImageDrawable(iconExpand);
	}

	public void setIconShrink(int resId) {
		iconShrink = drawable(resId);
	}

	public void setIconShrink(Bitmap bitmap) {
		iconShrink = drawable(bitmap);
	}

	public void setIconLoading(Drawable drawable) {
		loading.setImageDrawable(drawable);
	}

	public void setProgressThumbDrawable(int resId) {
		progress.setThumb(drawable(resId));
	}

	public void setProgressLayerDrawables(int resId) {
		progress.setProgressDrawable(drawable(resId));
	}

	/** Shows the full screen button only when full screen is enabled. */
	public void setFullScreenBtn() {
		expandBtn.setVisibility(enableFullScreen ? View.VISIBLE : View.GONE);
	}

	public void loadAndStartVideo(Context context, String path) {
		url = path;
		prepared = false;
		stopped = false;
		loading.setVisibility(View.VISIBLE);
		// Playback itself begins in the prepared callback when autoplay is set; otherwise the play
		// button starts it.
		videoView.setVideoPath(path);
		sendAutoHideBarsMsg();
	}

	public void sendAutoHideBarsMsg() {
		// Removing first leaves one pending hide, so the delay counts from the latest call.
		handler.removeCallbacks(hideBars);
		handler.postDelayed(hideBars, HIDE_BARS_DELAY);
	}

	public void startVideo() {
		stopped = false;
		videoView.start();
		playBtn.setImageDrawable(iconPause);
		handler.post(updateProgress);
		playerController.onPlay();
	}

	public void pausePlay() {
		videoView.pause();
		playBtn.setImageDrawable(iconPlay);
		playerController.onPause();
	}

	public void stopPlay() {
		videoView.stopPlayback();
		prepared = false;
		stopped = true;
		playBtn.setImageDrawable(iconPlay);
		progress.setProgress(0);
		// After stopPlayback the VideoView has no source, so the same path is set again to let the
		// play button restart it from the beginning.
		if (url != null) {
			videoView.setVideoPath(url);
		}
	}

	public void onHostPause() {
		if (videoView.isPlaying()) {
			pausePlay();
		}
	}

	public void onHostResume() {
		// Resumes only a prepared autoplay video the user has not stopped, as after onHostPause
		// paused it.
		if (prepared && autoplay && !stopped && !videoView.isPlaying()) {
			startVideo();
		}
	}

	private void toggleFullScreen() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Full screen needs an Activity window and existing layout params; otherwise the tap does
		// nothing.
		if (!(getContext() instanceof Activity) || lp == null) {
			return;
		}
		Activity activity = (Activity) getContext();
		if (!fullScreen) {
			normalWidth = lp.width;
			normalHeight = lp.height;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			expandBtn.setImageDrawable(iconShrink);
		} else {
			lp.width = normalWidth;
			lp.height = normalHeight;
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			expandBtn.setImageDrawable(iconExpand);
		}
		setLayoutParams(lp);
		// Flipped last so the branch above reads the state from before this toggle.
		fullScreen = !fullScreen;
	}
}
