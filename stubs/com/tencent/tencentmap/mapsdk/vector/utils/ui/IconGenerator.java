package com.tencent.tencentmap.mapsdk.vector.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;

/**
 * Stand-in for the Tencent map utility library: draws a view into a marker icon.
 */
public class IconGenerator {

	private View contentView;

	public IconGenerator(Context context) {
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public Bitmap makeIcon() {
		return BitmapDescriptorFactory.fromView(contentView).getBitmap();
	}
}
