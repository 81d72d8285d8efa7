/*
 * Builds sized variants of image URLs by inserting a size tag before the file extension, and
 * stores the external cache directory name in private shared preferences. mergeImageUrl picks the
 * tag from the image type and the Suning flag, then passes it to appedImageTypeSuffix.
 * getSavedImageCacheDir reads the stored name back and returns an empty string when nothing was
 * saved.
 */
package com.norvavel.ule.ui.view.image;

import android.content.Context;

public class ImageUtil {

	private static final String IMAGE_PREFERENCES = "imageReference";
	private static final String SAVE_IMAGE_CACHE_KEY = "imageCacheKey";

	
	/**
     * 组合图片url，按图片类型在后缀名之前拼接尺寸标识
	 * 
	 * @param imageURL
	 *            原始图片url
	 * @param imageType
	 *            图片尺寸类型
	 * @param isSuningUrl
	 *            苏宁图片取尺寸
	 */
	public static String mergeImageUrl(String imageURL,
			ImageType imageType, boolean isSuningUrl) {
		// Any image type without a case below leaves this empty string as the result.
		String imageLoadURL = "";
		switch (imageType) {
		case O:
			imageLoadURL = imageURL;
			break;
		case S:
			imageLoadURL = appedImageTypeSuffix(imageURL, isSuningUrl ? "60x60"
					: "s");
			break;
		case M:
			imageLoadURL = appedImageTypeSuffix(imageURL, isSuningUrl ? "60x60"
					: "m");
			break;
		case SL:
			imageLoadURL = appedImageTypeSuffix(imageURL, isSuningUrl ? "200x200"
					: "sl");
			break;	
		case L:
			imageLoadURL = appedImageTypeSuffix(imageURL, isSuningUrl ? "200x200"
					: "l");
			break;
		case XL:
			imageLoadURL = appedImageTypeSuffix(imageURL, isSuningUrl ? "800x800"
					: "xl");
			break;
		case Y:
			imageLoadURL = appedImageTypeSuffix(imageURL, isSuningUrl ? "800x800"
					: "y");
			break;
		}
		return imageLoadURL;
	}

	public static String mergeImageUrl(String imageURL, ImageType imageType) {
		return mergeImageUrl(imageURL, imageType, false);
	}

	/**
	 * 保存图片缓存目录
	 * 
	 * @param context
	 * @param cacheDir
	 */
	public static void saveImageCacheDir(Context context, String cacheDir) {
		context.getSharedPreferences(IMAGE_PREFERENCES, Context.MODE_PRIVATE)
				.edit().putString(SAVE_IMAGE_CACHE_KEY, cacheDir).commit();
	}

	/**
	 * 获取存储图片缓存目录
	 * 
	 * @param context
	 */
	public static String getSavedImageCacheDir(Context context) {
		return context.getSharedPreferences(IMAGE_PREFERENCES,
				Context.MODE_PRIVATE).getString(SAVE_IMAGE_CACHE_KEY, "");
	}

	/**
	 * 在后缀名之前拼接2级后缀
	 */
	private static String appedImageTypeSuffix(String url, String tagSuffix) {
		String result = "";
		try {
			// For example "a/b.jpg" with tag "s" gives "a/b_s.jpg". With no dot, idx is -1 and
			// substring throws, so the empty result is returned; the same happens for a null url.
			int idx = lastIndexOf(url, ".");
			result = new StringBuilder(url.substring(0, idx)).append("_")
					.append(tagSuffix).append(url.substring(lastIndexOf(url, ".")))
					.toString();
		} catch (Exception ignore) {
		}
		return result;
	}
	
	private static int lastIndexOf(String src, String sp){
		return src.lastIndexOf(sp);
	}

}
