/*
 * Holds the Picture rendered from an SVG. Each getDrawable call wraps that same Picture in a new
 * SharpDrawable.
 */
package com.peldelia.emp.client.uitl.sharp;

import android.graphics.Picture;

/**
 * 由 SVG 画成的图片
 */
public class SharpPicture {

	private final Picture picture;

	SharpPicture(Picture picture) {
		this.picture = picture;
	}

	public SharpDrawable getDrawable() {
		return new SharpDrawable(picture);
	}
}
