/*
 * Loads images through Glide. configure sets Glide's memory category. load sends the URL to the
 * view either as an animated GIF request or as a plain request.
 */
package com.peldelia.emp.client.uitl.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestManager;

/**
 * 以 Glide 载入图片的策略
 */
public class GlideConfig {

	/** 建立 Glide 并设内存占用级别 */
	public void configure(Context context) {
		Glide.get(context).setMemoryCategory(MemoryCategory.NORMAL);
	}

	public void load(Context context, String url, boolean asGif, ImageView view) {
		RequestManager manager = Glide.with(context);
		if (asGif) {
			manager.asGif().load(url).into(view);
		} else {
			manager.load(url).into(view);
		}
	}
}
