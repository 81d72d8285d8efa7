package com.norvavel.ule.liberary.UleTakePic.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvavel.ule.liberary.UleTakePic.thread.PictureSubmitThread;

/**
 * Gets a picture from the camera or the album (through UleTakePicActivity), prepares it and hands
 * it to the caller to send (onGetData2Net); the caller then reports how the sending went.
 */
public class UleTakePicManager {

	public interface UleTakePicManagerEventLinster {
		void onReturnBackData(String fileStr, byte[] bytes);

		void onGetData2Net(String fileStr);

		void onEndDialogEventLinster();

		void onStartDialogEventLinster(Activity activity);
	}

	static UleTakePicManager current;

	private UleTakePicManagerEventLinster listener;
	private boolean crop;
	private int width;
	private int height;
	private byte[] bytes;

	public static UleTakePicManager newUleTakePicManagerInstance() {
		return new UleTakePicManager();
	}

	public void setUleTakePicManagerEventLinster(UleTakePicManagerEventLinster listener) {
		this.listener = listener;
	}

	/** Takes a photo into the file at path. */
	public void openCamera4Pic(Context context, String path, boolean crop, int width, int height) {
		open(context, UleTakePicActivity.MODE_CAMERA, path, crop, width, height);
	}

	public void openAlbum4Pic(Context context, boolean crop, int width, int height) {
		open(context, UleTakePicActivity.MODE_ALBUM, null, crop, width, height);
	}

	private void open(Context context, int mode, String path, boolean crop, int width, int height) {
		this.crop = crop;
		this.width = width;
		this.height = height;
		current = this;
		Intent intent = new Intent(context, UleTakePicActivity.class);
		intent.putExtra(UleTakePicActivity.EXTRA_MODE, mode);
		intent.putExtra(UleTakePicActivity.EXTRA_PATH, path);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** A picture file was picked: prepare it and hand it on. */
	void onPicked(Activity activity, String path) {
		listener.onStartDialogEventLinster(activity);
		try {
			new PictureSubmitThread(path, crop, width, height, new PictureSubmitThread.OnPictureReady() {
				@Override
				public void onReady(String fileStr, byte[] data) {
					bytes = data;
					if (fileStr == null) {
						listener.onEndDialogEventLinster();
					} else {
						listener.onGetData2Net(fileStr);
					}
				}
			}).submit();
		} catch (Exception e) {
			listener.onEndDialogEventLinster();
		}
	}

	/** The picture was sent and is now at url. */
	public void onSuccessConveyData2Net(String url) {
		listener.onEndDialogEventLinster();
		listener.onReturnBackData(url, bytes);
	}

	public void onFailConvyData2Net() {
		listener.onEndDialogEventLinster();
	}
}
