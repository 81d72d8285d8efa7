/*
 * Placeholder for a url-based slide: it starts invisible at wrap-content size, remembers its page
 * file and whether it has been loaded, and appears only once content is added.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

public class ViewPageLayout extends LinearLayout {
	String file = null;
	boolean loaded = false;

	public ViewPageLayout(Context context, String urlName) {
		super(context);
		file = urlName;
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获得 页面文件
	 * 
	 * @return 页面文件
	 */
	public String getFile() {
		return file;
	}

	/**
	 * 设置 页面文件
	 * 
	 * @param file 页面文件
	 */
	public void setFile(String file) {
		this.file = file;
	}

	/**
	 * 判断当前View是否已经加载完成
	 * 
	 * @return
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * 设置 当前View是否已经加载完成
	 * 
	 * @param loaded
	 */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	@Override
	public void addView(View view) {
		// Each add replaces earlier content, then shows the page and fades it in over 280 ms.
		super.removeAllViews();
		super.addView(view);
		this.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(280);
		this.startAnimation(animation);
	}

}
