package com.norvavel.ule.ui.view.image;

import android.graphics.drawable.Drawable;

/**
 * Told on the main thread when ImageLoader has an image, or has failed to get one, for a URL.
 */
public interface ImageLoaderCompleteCallback {
	void onImageLoadComplete(Drawable drawable, String imageUrl);

	void onImageLoadFailure(String imageUrl);
}
