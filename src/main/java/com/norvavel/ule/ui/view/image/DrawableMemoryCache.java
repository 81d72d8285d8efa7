package com.norvavel.ule.ui.view.image;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * The last images shown, by URL (at most 64).
 */
public class DrawableMemoryCache extends LruCache<String, Drawable> {

	public DrawableMemoryCache() {
		super(64);
	}
}
