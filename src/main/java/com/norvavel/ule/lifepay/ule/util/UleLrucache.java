package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** The memory cache of pictures, an eighth of the heap the app may use. */
public class UleLrucache extends LruCache<String, Bitmap> {

	public UleLrucache(Context context) {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
}
