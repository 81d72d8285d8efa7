package com.norvavel.ule.lifepay.flightbooking.ui.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** An ImageView that shows a picture from the net, through the SDK's image loader. */
public class ImageViewEx extends ImageView {

	public ImageViewEx(Context context) {
		super(context);
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetRemoteImgUrl(String url, imagataskbase.ImageType type) {
		if (url != null && url.length() > 0) {
			ImageLoader.getInstance().displayImage(url, this);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(this);
			setImageDrawable(null);
		}
	}
}
