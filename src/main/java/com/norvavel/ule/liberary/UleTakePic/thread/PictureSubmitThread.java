package com.norvavel.ule.liberary.UleTakePic.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.norvavel.ule.common.thread.threadspool;

import java.io.ByteArrayOutputStream;

/**
 * Turns a picture file into the JPEG the avatar service takes, off the main thread on mPool: cut to
 * the centre square when asked, scaled to fit width x height, then Base64.
 */
public class PictureSubmitThread implements Runnable {

	public interface OnPictureReady {
		void onReady(String fileStr, byte[] bytes);
	}

	/** The pool the pictures are prepared on; the app sets it at start. */
	public static threadspool mPool;

	private final String path;
	private final boolean crop;
	private final int width;
	private final int height;
	private final OnPictureReady callback;
	private final Handler main = new Handler(Looper.getMainLooper());

	public PictureSubmitThread(String path, boolean crop, int width, int height, OnPictureReady callback) {
		this.path = path;
		this.crop = crop;
		this.width = width;
		this.height = height;
		this.callback = callback;
	}

	public void submit() throws Exception {
		mPool.push(this);
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		String fileStr = null;
		byte[] bytes = null;
		if (bitmap != null) {
			if (crop) {
				int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
				bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
			}
			float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
			if (scale < 1f) {
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			bytes = out.toByteArray();
			fileStr = Base64.encodeToString(bytes, Base64.NO_WRAP);
		}
		final String result = fileStr;
		final byte[] data = bytes;
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onReady(result, data);
			}
		});
	}
}
