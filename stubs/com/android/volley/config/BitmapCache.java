// Stand-in for the config package of the modified Volley the program was written against
// (stock Volley, which is used for the rest, has no com.android.volley.config): the memory
// cache of decoded images, an LRU cache sized in bytes.
package com.android.volley.config;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.util.Map;

public class BitmapCache implements ImageLoader.ImageCache {

	private final LruCache<String, Bitmap> cache;

	public BitmapCache() {
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}

	public void remove(String url) {
		cache.remove(url);
	}

	public void clear() {
		cache.evictAll();
	}

	public void setMaxSize(int maxSize) {
		cache.resize(maxSize);
	}

	public Map<String, Bitmap> getSnapshot() {
		return cache.snapshot();
	}
}
