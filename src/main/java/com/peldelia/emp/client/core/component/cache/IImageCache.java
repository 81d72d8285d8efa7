package com.peldelia.emp.client.core.component.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;

import java.util.Map;

/**
 * 加载图片缓存接口类
 * 缓存类型为内存缓存与文件缓存
 */
public interface IImageCache {

	/**
	 * 加载网络图片以及本地图片
	 * @param imageView 网络图片组件
	 * @param url 图片地址
	 * @param cacheType 缓存类型
	 */
	void loadImage(NetworkImageView imageView, String url, int cacheType);

	/**
	 * 加载网络图片以及本地图片
	 * @param imageView 网络图片组件
	 * @param url 图片地址
	 * @param cacheType 缓存类型
	 * @param isCache 是否使用缓存
	 * @param isGray 是否为灰色图
	 */
	void loadImage(NetworkImageView imageView,String url,int cacheType,boolean isCache, boolean isGray);
	
	/**
	 * 为组件设置背景
	 * @param view 组件
	 * @param imageUrl 图片网络地址
	 * @param isCache 是否使用缓存
	 */
	void setViewsBackGround(View view, String imageUrl, boolean isCache);
	
	/**
	 * 为组件设置背景
	 * @param view 组件
	 * @param imageUrl 图片网络地址
	 * @param width 宽
	 * @param height 高
	 * @param rounder 绘制圆角的半径
	 * @param stroke 描边的宽
	 */
	void setViewsBackGround(View view, String imageUrl, int width,int height,int rounder,int stroke);
	
	/**
	 * 根据状态为组件设置背景
	 * @param view 组件
	 * @param normal 正常状态指定背景图片地址，不能为空
	 * @param pressedurl 点击状态指定背景图片地址
	 * @param focuseurl 焦点状态指定背景图片地址
	 */
	void setViewsBackGround(View view, String normal, String pressedurl,String focuseurl);
	
	/**
	 * 为组件设置背景
	 * @param view 组件
	 * @param imageUrl 图片网络地址
	 */
	void setViewsBackGround(View view, String imageUrl);
	
	/**
	 *  获取bitmap
	 * @param url 地址 
	 * @param context 
	 * @return 返回bitmap
	 */
	Bitmap getBitmapFromLocal(String url,Context context,boolean isCache);
	
	/**
	 * 移除指定缓存的图片
	 * @param url 图片地址
	 * @param cacheType 缓存类型（1文件缓存，2文件与内存缓存，其他为内存缓存）
	 */
	void removeImage(String url,int cacheType);
	
	/**
	 * 生产灰色图片
	 * @param bitmap 
	 * @return 灰色bitmap
	 */
	Bitmap toGrayscale(Bitmap bitmap);
	
	/**
	 * 设置图片内存缓存大小
	 * @param maxSize 图片缓存最大内存
	 */
	void setMemoryCacheSize(int maxSize);
	
	/**
	 * 设置图片文件缓存大小
	 * @param maxSize 图片缓存最大大小
	 */
	void setFileCacheSize(int maxSize);
	
	/**
	 * 清除图片缓存内容；
	 * @param cacheType cacheType 缓存类型（1文件缓存，2文件与内存缓存，其他为内存缓存）
	 * @param url 清除的资源地址 若该参数为空则清除对应类型的全部缓存
	 */
	void clear(int cacheType, String url);
	
	/**
	 * 设置图片圆角
	 * @param upperLeft 左上角
	 * @param upperRight 右上角
	 * @param lowRight 右下角
	 * @param lowLeft 左下角
	 * @param isRound 是否设置圆角
	 */
	void setCornerRadius(int upperLeft, int upperRight, int lowRight, int lowLeft, boolean isRound);
	
	/**
	 *  获取内存缓存
	 * @return 内存缓存快照
	 */
	Map<String, Bitmap> getMemoryCache();

	/**
	 * In IImageCacheImpl this always returns null, whatever the address, so callers must treat
	 * null as the normal result. To fetch a bitmap through the caches, use getBitmapFromLocal
	 * instead. Elsewhere in this interface, the cacheType codes shared by removeImage and clear
	 * are: 1 for the file cache only, 2 for both caches, and any other value for the memory cache
	 * only.
	 */
	Bitmap getImage(String imageUrl);
}
