package com.norvavel.ule.address.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Size helpers for the address screens.
 */
public class UtilTools {

	/** dp to px, rounded. */
	public static int dip2Px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Draws the drawable res into a square bitmap of size px. */
	public static Bitmap createBitmapFromRes(Context context, int res, int size) {
		Drawable drawable = context.getResources().getDrawable(res);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
