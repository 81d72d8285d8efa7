package com.peldelia.mobile.client.drawpicture.js.photosdk.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the photo editor.
 */
public class FileUtils {

	/**
	 * Writes the bitmap to the path (PNG, or JPEG for a .jpg/.jpeg name), making its folder first.
	 * Returns false when there is no bitmap or the file cannot be written.
	 */
	public static boolean writeImage(Bitmap bitmap, String path, int quality) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		String lower = path.toLowerCase();
		Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
