/*
 * Turns an SVG file into a SharpPicture. loadFile only keeps the file. getSharpPicture opens,
 * parses and renders it on the calling thread, then gives the result to the callback before
 * returning.
 */
package com.peldelia.emp.client.uitl.sharp;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.peldelia.emp.client.debug.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SVG 文件转为图片（解析与绘制由 AndroidSVG 完成）
 */
public class Sharp {

	public interface PictureCallback {
		void onPictureReady(SharpPicture picture);
	}

	private final File file;

	private Sharp(File file) {
		this.file = file;
	}

	public static Sharp loadFile(File file) {
		return new Sharp(file);
	}

	/** 画好后交给 callback；文件读不出或不是 SVG 时不回调 */
	public void getSharpPicture(PictureCallback callback) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				callback.onPictureReady(new SharpPicture(SVG.getFromInputStream(in).renderToPicture()));
			} finally {
				// The stream is closed even when parsing or the callback throws. An IOException
				// from close is logged in the same way as a read failure.
				in.close();
			}
		} catch (IOException | SVGParseException e) {
			Log.e("Sharp", "cannot draw " + file, e);
		}
	}
}
