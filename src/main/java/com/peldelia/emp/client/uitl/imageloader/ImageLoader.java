/*
 * Holds one shared loader whose strategy field is set at startup and read by every request. with()
 * starts a Request that gathers a URL and a GIF flag, and into() passes them to that strategy.
 */
package com.peldelia.emp.client.uitl.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.peldelia.emp.client.manager.AppManager;

/**
 * 图片载入：App 启动时设定策略（GlideConfig），组件以
 * ImageLoader.with(context).url(src).asGif().into(view) 载入。
 */
public class ImageLoader {

	private static final ImageLoader instance = new ImageLoader();

	private GlideConfig strategy;

	public static ImageLoader getInstance() {
		return instance;
	}

	public ImageLoader strategy(GlideConfig strategy) {
		this.strategy = strategy;
		return this;
	}

	/**
	 * Requires strategy(...) to be called first, because the field is used directly and is null
	 * until then.
	 */
	public void configure() {
		strategy.configure(AppManager.getApp());
	}

	public static Request with(Context context) {
		return new Request(context);
	}

	public static class Request {
		private final Context context;
		private String url;
		private boolean asGif;

		Request(Context context) {
			this.context = context;
		}

		public Request url(String url) {
			this.url = url;
			return this;
		}

		public Request asGif() {
			this.asGif = true;
			return this;
		}

		public void into(ImageView view) {
			// When no strategy was set, each call makes a new GlideConfig and does not store it.
			// Loading still works before configure(), but the memory category is not set on this
			// path.
			GlideConfig strategy = instance.strategy == null ? new GlideConfig() : instance.strategy;
			strategy.load(context, url, asGif, view);
		}
	}
}
