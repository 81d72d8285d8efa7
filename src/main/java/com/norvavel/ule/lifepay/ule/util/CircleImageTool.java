/*
 * Makes a square ARGB bitmap whose side is the source's shorter edge and paints an opaque circle
 * in it. It then draws the source's centred square with SRC_IN, so only the pixels inside the
 * circle remain.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/** Cuts the centre circle out of a picture, for the round user icon. */
public class CircleImageTool {

	public static Bitmap getCircleBitmap(Bitmap source, Context context) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Example: a 300x200 source gives size 200, left 50 and top 0, so source columns 50 to 249
		// fill the circle.
		int left = (source.getWidth() - size) / 2;
		int top = (source.getHeight() - size) / 2;
		canvas.drawBitmap(source, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
