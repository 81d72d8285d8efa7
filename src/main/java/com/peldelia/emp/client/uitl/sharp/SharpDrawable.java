/*
 * Wraps a Picture rendered from an SVG as a PictureDrawable, so it can be shown in views.
 */
package com.peldelia.emp.client.uitl.sharp;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

/**
 * 绘制 SVG 图片的 Drawable
 */
public class SharpDrawable extends PictureDrawable {

	public SharpDrawable(Picture picture) {
		super(picture);
	}
}
