/*
 * Image helpers built around one lazily created, app-wide IImageCache, which loads bitmaps from a
 * source string. Colour or image sources become Drawables, and images are wrapped as nine-patches
 * when stretch margins are given. getDrawableByState turns three such sources into a pressed,
 * focused and normal state list through the cache implementation.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.peldelia.emp.client.core.component.cache.IImageCache;
import com.peldelia.emp.client.core.component.cache.IImageCacheImpl;
import com.peldelia.emp.client.manager.AppManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 图片工具；全应用共用一个图片缓存（IImageCacheImpl）。
 */
public class ImageUtil {

	private static IImageCache imageCache;

	/**
	 * Synchronized so that concurrent first calls create only one cache. It is built with the
	 * application context so that it holds no activity.
	 */
	public static synchronized IImageCache getIImageCache(Context context) {
		if (imageCache == null) {
			imageCache = new IImageCacheImpl(context.getApplicationContext());
		}
		return imageCache;
	}

	public static IImageCache getIImageCache() {
		// Needs AppManager.getApp() to be set already.
		return getIImageCache(AppManager.getApp());
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(AppManager.getApp().getResources(), bitmap);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap and nothing new is allocated.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables such as ColorDrawable report -1 for intrinsic size, so each side is clamped to
		// at least 1 pixel and createBitmap gets valid dimensions.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** 页面资源图片（应用 res 下的路径，或 http、base64:// 地址） */
	public static Bitmap getBitmapFromSrc(String src) {
		return getIImageCache().getBitmapFromLocal(src, AppManager.getApp(), true);
	}

	/**
	 * 按状态（常态、按下、获得焦点）的背景；每项为颜色（#…）或图片，图片按给出的
	 * 上、下、左、右不拉伸边距（像素）拉伸。
	 */
	public static StateListDrawable getDrawableByState(Context context, String normal, String pressed,
			String focused, int top, int bottom, int left, int right) {
		Drawable normalDraw = toDrawable(context, normal, top, bottom, left, right);
		Drawable pressedDraw = toDrawable(context, pressed, top, bottom, left, right);
		Drawable focusedDraw = toDrawable(context, focused, top, bottom, left, right);
		// The cast holds because getIImageCache only ever creates an IImageCacheImpl.
		return ((IImageCacheImpl) getIImageCache(context)).getDrawableByState(context, normalDraw, pressedDraw,
				focusedDraw);
	}

	private static Drawable toDrawable(Context context, String src, int top, int bottom, int left, int right) {
		// An empty or "null" source gives no drawable for that state.
		if (Tools.isStrEmpty(src)) {
			return null;
		}
		if (src.startsWith("#")) {
			return new ColorDrawable(Tools.parseColor(src));
		}
		Bitmap bitmap = getIImageCache(context).getBitmapFromLocal(src, context, true);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The nine-patch is used only when the margins leave a stretch area. For a 40×30 bitmap,
		// margins left=right=10 and top=bottom=5 stretch x 10..30 and y 5..25, while left=right=20
		// gives 40 ≥ 40 and falls back to a plain BitmapDrawable.
		if (left + right >= w || top + bottom >= h) {
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		return new NinePatchDrawable(context.getResources(), bitmap, ninePatchChunk(w, h, top, bottom, left, right),
				new Rect(), null);
	}

	/** 只有一块拉伸区（left..w-right × top..h-bottom）的点九数据 */
	private static byte[] ninePatchChunk(int w, int h, int top, int bottom, int left, int right) {
		// The bytes written add up to the allocation: 4 header bytes, 7 zero ints (28), 4 divider
		// ints (16) and 9 colour ints (36) make 84. Native byte order is used as the platform
		// reads the chunk.
		ByteBuffer buffer = ByteBuffer.allocate(32 + 16 + 36).order(ByteOrder.nativeOrder());
		buffer.put((byte) 1).put((byte) 2).put((byte) 2).put((byte) 9);
		for (int i = 0; i < 7; i++) {
			buffer.putInt(0);
		}
		// Gives one x-divider pair and one y-divider pair, the stretch span's start and end on
		// each axis.
		buffer.putInt(left).putInt(w - right).putInt(top).putInt(h - bottom);
		for (int i = 0; i < 9; i++) {
			buffer.putInt(1); // 各格无固定颜色（NO_COLOR）
		}
		return buffer.array();
	}
}
