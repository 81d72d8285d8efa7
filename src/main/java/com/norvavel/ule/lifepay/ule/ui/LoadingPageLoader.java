/*
 * Supplies the launch-page image from a local file cache. It reads the image URL stored in
 * SharedPreferences, derives a file name from the URL's last path segment and looks for that file
 * in the cache directory. If the file is there it returns it as a Drawable. If not, it asks
 * ImageLoader to download the URL into the same directory and returns null, so a later call can
 * find the file.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.config.Config;
import com.norvavel.ule.ui.view.image.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 加载推荐位图片
 * */
public class LoadingPageLoader extends Handler {

	private static final String KEY_LOADING_PAGE = "key_loading_page";
	private static final String NAME_SHAR = "UleData";
	public static LoadingPageLoader mSelf;
	private Context mContext;
	private static String CACHE_DIR;

	private LoadingPageLoader(Context context) {
		mContext = context;
	}

	/**
	 * Lazy singleton without synchronization: later calls ignore their context argument and return
	 * the instance built with the first one.
	 */
	public static LoadingPageLoader getSelf(Context context) {
		if (mSelf == null) {
			mSelf = new LoadingPageLoader(context);
		}
		return mSelf;
	}

	/**
	 * 获得启动页图片
	 */
	public Drawable getLoadingPage() {
		Drawable result = null;
		// 获取缓存
		SharedPreferences sp = mContext.getSharedPreferences(NAME_SHAR, Context.MODE_PRIVATE);
		final String imgUrl = sp.getString(KEY_LOADING_PAGE, null);
		requestRecommandGetPage();
		// Null is returned both when no URL is stored and when the file is not yet on disk; only
		// the second case starts a download.
		if (!TextUtils.isEmpty(imgUrl)) {
			result = getDrawableFromFile(imgUrl);
			if (result == null) {
				// 缓存中没有图片
				result = null;
				// 异步缓存图片
				getImageFromNet(imgUrl);
			}
		} else {
			// 缓存中没有图片
			result = null;
		}
		return result;
	}

	private Drawable getDrawableFromFile(final String url) {
		String name = getFileNameByUrl(url);
		String path = getCacheDir();
		path += ("/" + name);
		File file = new File(path);
		// The path is the cache directory plus "/" plus the URL's file name, the same directory
		// handed to ImageLoader in getImageFromNet.
		if (file.exists()) {
			return Drawable.createFromPath(path);
		}
		return null;
	}

	private void getImageFromNet(final String url) {
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.INSTANCE.loadImage(url, null, getCacheDir(), null);
		}
	}

	private void requestRecommandGetPage() {
		PostLifeApplication.getApp(mContext);
	}

	//根据正常的url得到文件名
	private String getFileNameByUrl(String url) {

		String result = url;
		if (result == null) {
			// 临时文件
			result = String.valueOf(System.currentTimeMillis()) + ".tmp";
		} else {
			int pos = result.lastIndexOf("/");
			if (pos > 0) {
				result = result.substring(pos + 1);
			} else {
				// 临时文件
				result = String.valueOf(System.currentTimeMillis()) + ".tmp";
			}
		}
		return result;
	}

	/**
	 * 获取缓存根路径
	 * @return 存储根路径
	 */
	private String getCacheDir() {
		// CACHE_DIR is static, so the storage state is checked only once per process. Later calls
		// reuse that first answer even if external storage is mounted or removed afterwards.
		if (!TextUtils.isEmpty(CACHE_DIR)) {
			return CACHE_DIR;
		}
		// External storage under Config.ULE_CACHE_PATH is used when it is mounted; otherwise the
		// app's internal cache directory is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Config.ULE_CACHE_PATH;
		} else {
			CACHE_DIR = mContext.getCacheDir().getAbsolutePath();
		}
		return CACHE_DIR;
	}

	/**
	 * 选择合适的url
	 */
	private String pickAppropriateUrl(List<IndexItemInfo> infoLst) {
		if (infoLst.size() == 0) {
			return null;
		}
		// 图片高宽比
		float[] ratio = new float[infoLst.size()];
		float current = 0;
		for (int i = 0; i < infoLst.size(); i++) {
			try {
				current = Float.valueOf(infoLst.get(i).attribute2) / Float.valueOf(infoLst.get(i).attribute1);
				ratio[i] = current;
			} catch (NumberFormatException e) {
				ratio[i] = Float.MAX_VALUE;
			}
		}
		float toBeCompare = Float.MAX_VALUE;
		float temp = 0;
		int index = 0;
		// 获取设备分辨率
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float target = (float) height / (float) width;
		for (int i = ratio.length - 1; i >= 0; i--) {
			temp = Math.abs(target - ratio[i]);
			if (temp == 0) {
				index = i;
				break;
			} else if (temp < toBeCompare) {
				toBeCompare = temp;
				index = i;
			}
		}
		System.out.println("************" + index + "*************");
		return infoLst.get(index).imgUrl;
	}

	/**
	 * 缓存 url
	 */
	private void cacheUrl(String imgUrl) {
		// 缓存url
		SharedPreferences sp = mContext.getSharedPreferences(NAME_SHAR, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_LOADING_PAGE, imgUrl).commit();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

}
