/*
 * Offers MediaPlayer playback and music-stream volume control as calls that each return a
 * ResultUtil success or failure string. The state field tracks the player through MEDIA_NONE,
 * MEDIA_STARTING, MEDIA_RUNNING, MEDIA_PAUSED and MEDIA_STOPPED. readyPlayer reads that state to
 * decide whether to create, reload or reuse the player. Local files are prepared synchronously,
 * from the install directory or else from bundled assets. http and https sources are prepared
 * asynchronously, and onPrepared finishes the setup, starting playback if a start arrived in the
 * meantime. On Android 6 and later, start first asks for storage and audio permissions when read
 * storage is not granted.
 */
package com.peldelia.emp.client.baseauth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.AbilityNativeModel;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.core.permissions.PermissionUtils;
import com.peldelia.emp.client.core.result.ResultUtil;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.Log4j;

import java.io.IOException;

public class AudioPlay extends AbilityNativeModel implements OnCompletionListener, OnPreparedListener, OnErrorListener{

	private static final String LOG_TAG = "baseauth";
	private static final long serialVersionUID = 1L;

	public enum MODE {
		NONE, PLAY, RECORD
	};

	public enum STATE {
		MEDIA_NONE, MEDIA_RUNNING, MEDIA_PAUSED, MEDIA_STARTING, MEDIA_STOPPED, MEDIA_LOADING
	};

	// AudioPlayer modes
	private MODE mode = MODE.NONE;
	/**
	 * Callers receive this by its ordinal through getState, pause, stop and doStart, so reordering
	 * the STATE constants changes the numbers they see.
	 */
	private STATE state = STATE.MEDIA_NONE;
	 private String audioFile = null;         // Filename to play
	private float duration = -1;             // Duration of audio
	// AudioPlayer
	private MediaRecorder recorder = null;    // Audio recording object

	// AudioPlayer
	private MediaPlayer player = null;        // Audio player object

	private boolean prepareOnly = true;      // if false, playback starts once the file is prepared
	/**
	 * Kept in milliseconds; onPrepared divides by 1000 to pass it back through seekTo, which takes
	 * seconds, so 2500 becomes "2" and then 2000.
	 */
	private int seekOnPrepared = 0;         // seek to this location once media is prepared

	public String start(final String json) {
		BaseActivity context = getContext();
		// Without read storage permission, a group request is made and success is returned at
		// once. The real start happens in the permission callback, and nothing plays if permission
		// is denied.
		if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!(context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
					PackageManager.PERMISSION_GRANTED)) {
				AbstractPermissionHandler handlerRead = new AbstractPermissionHandler(751,PermissionUtils.REQUEST_PERMISSION_GROUP_AUDIO) {
					@Override
					public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
						// Only this handler's own request code is accepted, and only the first
						// grant result is checked.
						if (requestCode == getRequestCode() && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							doStart(json);
						}
					}
				};

			 	context.requestGroupPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO},handlerRead);

				return ResultUtil.getSuccessResult().toString();
			}

		}


		return doStart(json);		
	}

	/**
	 * When readyPlayer reports ready, playback starts at once. Otherwise, unless the load fell
	 * back to MEDIA_NONE, prepareOnly is cleared so onPrepared starts playback once preparation
	 * finishes.
	 */
	private String doStart(String json){

		JSONObject param = JSONObject.parseObject(json);
		String url = param.getString("url");
		boolean isLooping = param.getBoolean("isLooping");

		boolean ready = this.readyPlayer(url);
		// audioFile is updated only after readyPlayer, so the MEDIA_STOPPED branch there still
		// compares against the previous file.
		this.audioFile = url;
		if (ready && player != null) 
		{
			this.player.start();
			player.setLooping(isLooping);
			this.setState(STATE.MEDIA_RUNNING);
			this.seekOnPrepared = 0; // reset only when played
			return ResultUtil.getSuccessResult().toString();
		} 
		else 
		{
			// MEDIA_NONE here means loading failed, so the state ordinal is returned as the
			// failure message.
			if (this.state == STATE.MEDIA_NONE) {
				return ResultUtil.getFailureResult(this.state.ordinal()+"").toString();
			}
			player.setLooping(isLooping);
			this.prepareOnly = false;
			return ResultUtil.getSuccessResult().toString();
		}
	}

	public String isLooping() {
		boolean isLoop = this.player != null && this.player.isLooping();
		if(isLoop){
			return ResultUtil.getSuccessResult().toString();

		}
		return ResultUtil.getFailureResult("false").toString();
	}

	public String seekTo(String json) {
		// The argument is whole seconds; "3" becomes 3000 ms.
		int millis = Integer.parseInt(json)*1000;

		if (this.readyPlayer(this.audioFile)) {
			this.player.seekTo(millis);
			Log.d(LOG_TAG, "Send a onStatus update for the new seek");
			return ResultUtil.getSuccessResult().toString();
		} 
		else 
		{
			// When the player is not ready, the position is kept for onPrepared and failure is
			// returned.
			this.seekOnPrepared = millis;
		}
		return ResultUtil.getFailureResult("false").toString();
	}

	public String pause() {

		if (this.state == STATE.MEDIA_RUNNING && this.player != null) 
		{
			this.player.pause();
			this.setState(STATE.MEDIA_PAUSED);
			return ResultUtil.getSuccessResult().toString();
		}
		else
		{
			Log.d(LOG_TAG, "AudioPlayer Error: pausePlaying() called during invalid state: " + this.state.ordinal());
			return ResultUtil.getFailureResult(this.state.ordinal()+"").toString();
		}
	}

	public String stop(){
		// Stopping pauses and rewinds to 0 instead of calling MediaPlayer.stop. This keeps the
		// player prepared, so readyPlayer can replay the same file from MEDIA_STOPPED without
		// loading again.
		if (this.state == STATE.MEDIA_RUNNING || this.state == STATE.MEDIA_PAUSED) 
		{
			this.player.pause();
			this.player.seekTo(0);
			this.setMode(MODE.NONE);
			this.setState(STATE.MEDIA_NONE);
			Log.d(LOG_TAG, "stopPlaying is calling stopped");
			this.setState(STATE.MEDIA_STOPPED);
			return ResultUtil.getSuccessResult().toString();
		}
		else
		{
			Log.d(LOG_TAG, "AudioPlayer Error: stopPlaying() called during invalid state: " + this.state.ordinal());
			return ResultUtil.getFailureResult(this.state.ordinal()+"").toString();
		}
	}

	public String getVolume() {
		Log4j.debug(LOG_TAG, "进入音量获取");
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		Log4j.debug(LOG_TAG, "当前音量："+volume);
		Log4j.debug(LOG_TAG, "返回结果："+ResultUtil.getSuccessResult(volume+""));
		return ResultUtil.getSuccessResult(volume+"").toString();
	}

	public String volumeUp() {
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		// ADJUST_RAISE moves the music stream up one step and FLAG_SHOW_UI shows the system volume
		// panel; the new level is then read back through getVolume.
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		return getVolume();
	}

	public String volumeDown() {
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		return getVolume();
	}
	@Override
	public void onCompletion(MediaPlayer mp) {

		Log.d(LOG_TAG, "on completion is calling stopped");
		// The event name is the model id with onStop appended, so the event is keyed per model.
		EventManager.callBack(getContext(), getModelId()+"onStop", "");
		this.setState(this.player == null ? STATE.MEDIA_NONE : STATE.MEDIA_STOPPED);
	}

	public String getCurrentPosition() {
		// Outside running or paused, the position is reported as 0 without touching the player,
		// which may be null then.
		if (this.state != STATE.MEDIA_RUNNING && this.state != STATE.MEDIA_PAUSED) {
			return ResultUtil.getSuccessResult("0").toString();
		}
		else {
			// RUNNING
			// PAUSED
			return ResultUtil.getSuccessResult(this.player.getCurrentPosition()+"").toString();
		}
	}

	/**
	 * Determine if playback file is streaming or local.
	 * It is streaming if file name contains "http://" or "https://"
	 *
	 * @param file              The file name
	 * @return                  T=streaming, F=local
	 */
	public boolean isStreaming(String file) {
		// The match can fall anywhere in the string, not only at its start.
		if (file.contains("http://") || file.contains("https://")) {
			return true;
		}
		else {
			return false;
		}
	}

	public String getDuration() {
		String strDuration = "0";
		// With no player the duration is "0"; otherwise it is MediaPlayer's value in milliseconds.
		if(this.player!=null){
			strDuration = this.player.getDuration()+"";
		}
		
		Log4j.debug(LOG_TAG, "音频长度："+strDuration);
		return ResultUtil.getSuccessResult(strDuration).toString();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Listen for playback completion
		this.player.setOnCompletionListener(this);
		// seek to any location received while not prepared
		this.seekTo(seekOnPrepared / 1000 + "");

		// If start playing after prepared
		if (!this.prepareOnly) {
			// prepareOnly is false only when a start call arrived while preparation was pending.
			this.player.start();
			this.setState(STATE.MEDIA_RUNNING);
			this.seekOnPrepared = 0; // reset only when played
		} 
		else {
			this.setState(STATE.MEDIA_STARTING);
		}
		// Stored in seconds; a 90500 ms clip gives 90.5.
		this.duration = Float.parseFloat(getDurationInSeconds());
		// Reset so the next prepare only readies the player, unless another start clears the flag
		// again.
		this.prepareOnly = true;
	}
	public String getDurationInSeconds(){
		float dur = this.player.getDuration() / 1000.0f;
		return dur+"";
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(LOG_TAG, "AudioPlayer.onError(" + what + ", " + extra + ")");

		// The player is released and dropped, so readyPlayer builds a new one from MEDIA_NONE.
		// Returning false makes MediaPlayer also call onCompletion, which then sets MEDIA_NONE
		// because the player is null.
		this.player.stop();
		this.player.release();
		this.player = null;
		this.setState(STATE.MEDIA_NONE);

		return false;
	}

	private void setState(STATE state) {
		this.state = state;
	}

	private void setMode(MODE mode) {
		if (this.mode != mode) {
			this.mode = mode;
		}
	}

	public String getState() {
		return ResultUtil.getSuccessResult(this.state.ordinal()+"").toString();
	}

	public String setVolume(String json) {
		try {
			// Expects an integer stream index; a non-integer string returns the failure result
			// instead of throwing.
			int volume = Integer.parseInt(json);
			AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			// Flag 0 changes the level without showing the volume panel.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

			return ResultUtil.getSuccessResult().toString();
		}catch (NumberFormatException e){
			return ResultUtil.getFailureResult("设置音量失败").toString();
		}
	}
	// Functions
	/**
	 * Switches to play mode when idle; playback is not allowed in record mode.
	 *
	 * @return          T=playback, F=invalid.
	 */
	private boolean playMode() {
		// Returns false only in RECORD mode; NONE is switched to PLAY.
		switch (this.mode) {
		case PLAY:
			break;
		case NONE:
			this.setMode(MODE.PLAY);
			break;
		case RECORD:
			Log.d(LOG_TAG, "AudioPlayer Error: Can't play in record mode.");
			return false; // Can't recording and playback at same time.

		}
		return true;
	}

	/**
	 * Load audio resource into player
	 * Streaming resources are prepared asynchronously, local ones synchronously.
	 *
	 * @param file              The name of the audio file
	 * @return                  true if the player is ready for playback
	 */
	public boolean readyPlayer(String file) {
		if (playMode()) {
			// MEDIA_NONE creates or reuses the player and loads the file. MEDIA_LOADING only asks
			// for playback once prepared. STARTING, RUNNING and PAUSED count as ready. STOPPED
			// rewinds the same file or reloads a different one.
			switch (this.state) {
			case MEDIA_NONE:
				if (this.player == null) {
					this.player = new MediaPlayer();
				}
				try {
					this.loadAudioFile(file);
				} catch (Exception e) {
					Log.d(LOG_TAG, "AudioPlayer Error: " + e.getMessage());
					// reset returns the player to idle so a later call can set a new data source.
					this.player.reset();
					this.setState(STATE.MEDIA_NONE);
				}
				// Even after a successful load this path returns false, so doStart takes its
				// deferred branch.
				break;
			case MEDIA_LOADING:
				Log.d(LOG_TAG, "AudioPlayer Loading: startPlaying() called during media preparation: " + STATE.MEDIA_STARTING.ordinal());
				// A call during loading only marks that playback should begin once prepared, and
				// false is returned.
				this.prepareOnly = false;
				break;
			case MEDIA_STARTING:
			case MEDIA_RUNNING:
			case MEDIA_PAUSED:
				return true;
			case MEDIA_STOPPED:
				//if we are readying the same file
				if (this.audioFile.compareTo(file) == 0) {
					this.player.seekTo(0);
					this.player.pause();
					return true;
				} else {
					// A new data source can be set only on an idle player, so reset comes first.
					this.player.reset();
					try {
						this.loadAudioFile(file);
					} catch (Exception e) {
						Log.d(LOG_TAG, "AudioPlayer Error: " + e.getMessage());
						this.player.reset();
						this.setState(STATE.MEDIA_NONE);
					}
					//if we had to prepare the file, we won't be in the correct state for playback
					return false;
				}
			default:
				Log.d(LOG_TAG, "AudioPlayer Error: startPlaying() called during invalid state: " + this.state);
			}}
		return false;
	}

	/**
	 * Load audio file
	 *
     * @param file              The name of the audio file
     */
	private void loadAudioFile(String file) throws IOException {
		if (this.isStreaming(file)) {
			setVolume("0.1");
			this.setMode(MODE.PLAY);
			// For streams, onPrepared completes the setup once asynchronous preparation finishes.
			this.setState(STATE.MEDIA_STARTING);
			this.player.setDataSource(file);
			this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.player.setOnPreparedListener(this);
			this.player.prepareAsync();
		}
		else
		{
			AssetFileDescriptor fd = null;
			String assetPath = ResourceManager.getResourcePathFromInstallRoot(file);
			// If the file is absent under the install root, the install app directory prefix is
			// replaced with systemTemplate/apps/. The file is then read from the APK assets
			// through a descriptor range, and the descriptor is closed after setDataSource.
			if(!FileUtil.isExist(assetPath)){
				//当文件有zip没有解压改成读取asset目录下的资源
				assetPath = assetPath.replace(ResourceManager.getInstAppDir(), "systemTemplate/apps/");
				fd = AppManager.getApp().getAssets().openFd(assetPath);
				this.player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());				
				fd.close();
			}
			else{
				this.player.setDataSource(assetPath);
			}
			
			this.setState(STATE.MEDIA_STARTING);
			this.player.setOnPreparedListener(this);
			// prepare blocks until the player is ready, so the duration can be read immediately
			// afterwards.
			this.player.prepare();
			this.duration = Float.parseFloat(getDurationInSeconds());
		}

	}
}
