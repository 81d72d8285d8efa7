/*
 * Image view that shows a remote image by URL, checking a memory cache shared by all instances
 * before falling back to ImageLoader. setImageUrl cancels any earlier request for this view. It
 * then shows a cached drawable at once, or else shows the default image while ImageLoader fetches
 * into cacheDir. onImageLoadComplete stores the result and applies it only if the URL is still
 * current. Detaching from the window cancels the request and clears the drawable, and reattaching
 * reloads the last URL through setImageUrl, guarded by isLoaded.
 */
package com.norvavel.ule.ui.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * 使用示例：
 * 
 * UleImageView view = new UleImageView(context); view.setDefaultImage(defImag);
 * view.setShowAnimation(false); 
 * ImageType type = ImageType.M;
 * view.setImageUrl(imageUrl, type);
 * 
 * ImageType：指定压缩图片尺寸。如果传入的图片链接中已经包含尺寸信息，使用setImageUrl(String
 * image_url)
 * 
 * 图片缓存目录为本地SDCard存储目录或应用程序缓存目录
 *
 */
public class UleImageView extends ImageView implements
		ImageLoaderCompleteCallback {

	
	/**当前图片链接*/
	private String imageUrl;
	private Drawable defaultImag;
	private boolean showAnimation = true;
	/**是否已设置图片*/
	private boolean isLoaded = false;
	private OnImageLoadCallback callback;
	
	/**
	 * 图片缓存目录
	 */
	private String cacheDir;
	private static final String DEFAULT_EXTERNAL_IMAGE_CACHE = "ImageCahe";
	/**需要清除的时候，调用static方法:{@link #clearMemoryCache()}*/
	private static DrawableMemoryCache memoryCache = new DrawableMemoryCache();

	public UleImageView(Context context) {
		super(context);
		init(context);
	}

	public UleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		// The directory is resolved once per view, so a name saved later through
		// setImageExternalCacheDir only affects views created afterwards.
		cacheDir = getCacheDir(context);
	}

	public void setShowAnimation(boolean showAnimation) {
		this.showAnimation = showAnimation;
	}

	@Override
	public void onImageLoadComplete(Drawable drawable, String imageUrl) {

		cacheDrawable(imageUrl, drawable);

		// Every finished load is cached, but it is shown only if this view has not since been
		// given another URL, so a late result for an earlier URL cannot overwrite the newer image.
		if (this.imageUrl.equals(imageUrl)) {
			if (callback != null) {
				setImageBitmap(callback.handleBitmap(this, drawable));
			} else {
				setImageDrawable(drawable);
			}
			if (showAnimation){
				switchAnimation();
			}
		}
	}

	@Override
	public void onImageLoadFailure(String imageUrl) {
	}

	public void setImageUrl(String image_url, ImageType type) {
		setImageUrl(ImageUtil.mergeImageUrl(image_url, type));
	}

	public void setImageUrl(String image_url, ImageType type, boolean isSuningUrl) {

		setImageUrl(ImageUtil.mergeImageUrl(image_url, type, isSuningUrl));
	}

	public void setDefaultImage(Drawable defaultImag) {
		this.defaultImag = defaultImag;
	}



	public void setOnImageLoadCallback(OnImageLoadCallback callback) {
		this.callback = callback;
	}

	public void setImageUrl(String image_url) {

		// Marks the view as holding a URL so that onAttachedToWindow does not load it a second
		// time.
		isLoaded = true;
		
		if (imageUrl != null) {
			ImageLoader.INSTANCE.cancel(imageUrl, this);
		}

		imageUrl = image_url;

		Drawable drawable = getFromCache(image_url);
		
				
		if (drawable != null) {
			if (callback != null) {
				setImageBitmap(callback.handleBitmap(this, drawable));
			} else {
				setImageDrawable(drawable);
			}
		} else {
			setImageDrawable(defaultImag);
			ImageLoader.INSTANCE.loadImage(imageUrl, this, cacheDir, this);
		}
	}

	/**
	 * 取消当前下载任务
	 * */
	public void cancelLoadImage() {
		if (imageUrl != null) {
			ImageLoader.INSTANCE.cancel(imageUrl, this);
		}
	}


	/**
	 * 获取缓存目录
	 */
	public String getCacheDir(Context context) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 目录名可通过setImageExternalCacheDir()设置
			String dir = ImageUtil
					.getSavedImageCacheDir(context);
			if (TextUtils.isEmpty(dir)) {
				dir = DEFAULT_EXTERNAL_IMAGE_CACHE;
			}
			// For example, a saved name "pics" becomes "/pics" and then the external storage root
			// plus "/pics". An unset name gives the root plus "/ImageCahe".
			if (!dir.startsWith("/")) {
				dir = "/" + dir;
			}
			dir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ dir;
			return dir;
		} else {
			return context.getCacheDir().getAbsolutePath();
		}
	}

	/**
	 * 图片缓存目录
	 * 
	 * @param context
	 * @param dirName
	 *            目录名
	 */
	public static void setImageExternalCacheDir(Context context, String dirName) {
		ImageUtil.saveImageCacheDir(context, dirName);
	}

	/**
	 * 清除内存
	 * */
	public static void clearMemoryCache() {
		memoryCache.evictAll();
	}

	public static void cacheDrawable(String imgUrl, Drawable drawable) {
		// Null drawables are not stored, so a null from getFromCache in setImageUrl always leads
		// to a fresh load.
		if (drawable != null)
			memoryCache.put(imgUrl, drawable);
	}
	
	/**
	 * 重新附加到窗口时恢复图片
	 * */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// isLoaded is false only before the first setImageUrl or after a detach, and restoreData
		// does nothing while imageUrl is null.
		if (!isLoaded) {
			restoreData();
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		deleteData();
	}

	private void deleteData() {
		isLoaded = false;
		if (imageUrl != null) {
			ImageLoader.INSTANCE.cancel(imageUrl, this);
			Drawable drawable = getDrawable();
			// 解绑callback，避免drawable继续持有view
			if (drawable != null){
				drawable.setCallback(null);
			}
			setImageDrawable(null);
		}
	}

	private void restoreData() {
		if (imageUrl != null){
			setImageUrl(imageUrl);
		}
	}


	private void switchAnimation() {
		// Fades the view from 10% to full opacity over 300 ms, without keeping the animation's end
		// state.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(300);
		animation.setFillAfter(false);
		startAnimation(animation);
	}

	private Drawable getFromCache(String imageUrl) {
		return memoryCache.get(imageUrl);
	}

	public interface OnImageLoadCallback {
		public Bitmap handleBitmap(ImageView view, Drawable drawable);
	}
}
