/*
 * Adds MP4 recording (H.264 video, AAC audio) to the camera view. startRecord checks the
 * microphone permission and asks for it first if needed. doStartRecord unlocks the camera, hands
 * it to a MediaRecorder that previews on the same surface, and starts it. stopRecord stops and
 * releases the recorder, relocks the camera and sends the path to the page's onSuccess callback.
 * Failures go to onFailure. The recorder field serves as the is-recording flag.
 */
package com.peldelia.emp.client.core.cameraview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.mydefined.camera.NativeCamera;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.core.permissions.PermissionUtils;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.File;
import java.io.IOException;

/**
 * 摄像 (model "emp-cameraView"): the camera picture of NativeCamera, recording video with sound.
 * startRecord(path) starts (after the microphone permission), stopRecord() ends it and fires
 * onSuccess(path); a recording that cannot start fires onFailure(message).
 */
public class NativeCameraView extends NativeCamera {

	private static final long serialVersionUID = 1L;

	/**
	 * Non-null only while a recording is prepared or running; stopRecorder sets it back to null.
	 */
	private MediaRecorder recorder;
	/**
	 * Holds the path as the page passed it, not the resolved file, so onSuccess echoes the
	 * caller's own path.
	 */
	private String recordPath;

	public NativeCameraView(BaseActivity context) {
		super(context);
		setType("emp-cameraView");
	}

	public void startRecord(final String path) {
		if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			doStartRecord(path);
		} else {
			context.requestGroupPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
					new AbstractPermissionHandler(762, PermissionUtils.REQUEST_PERMISSION_GROUP_AUDIO) {
						@Override
						public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
							// On denial nothing happens and the page gets no callback at all.
							if (requestCode == getRequestCode() && grantResults.length > 0
									&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
								doStartRecord(path);
							}
						}
					});
		}
	}

	private void doStartRecord(String path) {
		// Refuses a start while a recording is running, as well as when no camera is open.
		if (camera == null || recorder != null) {
			onFailure("相机不可用");
			return;
		}
		String file = ResourceManager.getResourcePathFormRes(path);
		File parent = new File(file).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		// MediaRecorder can use the camera only after it is unlocked; stopRecorder locks it again.
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setOutputFile(file);
		recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
		try {
			recorder.prepare();
			recorder.start();
			recordPath = path;
		} catch (IOException | RuntimeException e) {
			stopRecorder();
			onFailure("录像启动失败");
		}
	}

	public void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			// stop throws when no valid data was captured, for example right after start.
			recorder.stop();
		} catch (RuntimeException e) {
			stopRecorder();
			onFailure("录像失败");
			return;
		}
		stopRecorder();
		EventManager.callBack(context, getModelId() + "onSuccess", EventManager.getArgs(recordPath));
	}

	private void stopRecorder() {
		recorder.release();
		recorder = null;
		camera.lock();
	}

	@Override
	protected void release() {
		// Frees the recorder and relocks the camera before the superclass release runs.
		if (recorder != null) {
			stopRecorder();
		}
		super.release();
	}
}
