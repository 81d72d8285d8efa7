package com.peldelia.emp.client.core.component.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.config.BitmapCache;
import com.android.volley.config.VolleyCacheConfig;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.peldelia.emp.client.core.component.net.imple.HttpUtil;
import com.peldelia.emp.client.core.nativeui.EmpImageView;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.L;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;

/**
 * 加载图片缓存实现类
 * 缓存类型为内存缓存与文件缓存
 */
public class IImageCacheImpl implements IImageCache{
	/**
	 * Keys are URLs or resolved paths, resized copies from resizeImage use the path plus "WxH",
	 * and the fallback image uses "wutupian".
	 */
	private BitmapCache memoryCache; // 内存缓存
	/**
	 * Holds the disk cache size in bytes; the constructor passes this value to the DiskBasedCache
	 * it creates.
	 */
	private VolleyCacheConfig fileCacheConfig; //设置文件缓存大小
	/**
	 * Its cache is the disk cache that removeImage and clear act on when cacheType is 1 or 2.
	 */
	private RequestQueue requestQueue;
	private String TAG = "IImageCacheImpl";
	/**
	 * Static and shared by all instances and threads. calculateInSampleSize resets it,
	 * getImageBitmap raises it, and Bitmap_process reads it.
	 */
	private static int inSampleSize = 1;
	/**
	 * Set by each constructor from the default display and read only by calculateInSampleSize.
	 */
	private static int screenHeight;// 屏幕高
	private static int screenWidth; // 屏幕宽
	private static int viewHeight = 1;// 图片框高
	private static int viewWidth = 1;// 图片框宽
	/**
	 * Limit of 20 * 1024 * 1024 = 20,971,520 bytes on rowBytes * height of one decoded local
	 * bitmap.
	 */
	private static final int MAX_IMAGE_MEMARY_SIZE = 20 * 1024 * 1024;
	
	/**
	 * When true, setBackgroundCorner clips with the four per-corner radii below instead of the
	 * single uniform radius.
	 */
	private boolean roundCorners = false;
	
	/**
	 * Used as both the x and the y radius of its corner, and changed only by setCornerRadius with
	 * isRound true.
	 */
	private int upperleft ;
	
	private int upperright ;
	
	private int lowright ;
	
	private int lowleft ;
	
	/**
	 * A configured size that is null or not a number makes parseInt throw NumberFormatException,
	 * which leaves the 50 MB default in place.
	 */
	public IImageCacheImpl(Context context) {
		memoryCache = new BitmapCache();
		fileCacheConfig = new VolleyCacheConfig();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		screenWidth = width;
		screenHeight = height;
		String configuredSize = ConfigManager.getClientConfig().getMaxImageCache();
		int maxImageCache = 50;
		try {
			maxImageCache = Integer.parseInt(configuredSize);
		} catch (NumberFormatException e) {
		}
		// The value is in megabytes, so a configured "30" gives 30 * 1024 * 1024 = 31,457,280
		// bytes.
		fileCacheConfig.setCacheSize(maxImageCache * 1024 * 1024); // 单位：M
		// The disk cache lives in a "volley" folder under the app cache dir and is sized from the
		// config at this moment.
		requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley"), fileCacheConfig.getCacheSize()), new BasicNetwork(new HttpClientStack(HttpUtil.getHttpsClient())));
		// The queue's dispatchers must be running before loadNetImage submits requests.
		requestQueue.start();
	}
	
	/**
	 * imageView must be an EmpImageView because of the casts, and url must be non-null. Any url
	 * whose first four characters are "http", https included, is loaded from the network;
	 * everything else, including strings shorter than four characters, takes the local branch.
	 * isGray is applied only on that local branch.
	 */
	@Override
	public void loadImage(NetworkImageView imageView, String url, int cacheType, boolean isCache, boolean isGray) {
		imageView.setTag(url);
		int mode = 3;// 默认为本地资源
		// 获取网络图片前缀
		String preStr = "";
		if (url.length() >= 4) {
			preStr = url.substring(0, 4);
			if ("http".equals(preStr)) {
				mode = 1;
			}
		}
		// 根据不同的模式加载图片
		switch (mode) {
		case 0:
			break;
		case 1:// 网络图片
			((EmpImageView) imageView).setNetImage(true);
			((EmpImageView) imageView).setmImageContainer(null);
			loadNetImage(url, imageView, isCache);
			break;
		case 2:
			break;
		default:// 本地图片
			Bitmap bitmap = getBitmapFromLocal(url, imageView.getContext(), isCache);
			// The null check lets a failed local decode through without calling toGrayscale, which
			// dereferences its argument.
			if (isGray && bitmap != null) {
				bitmap = toGrayscale(bitmap); // 图片显示
			}
			((EmpImageView) imageView).setNetImage(false);
			imageView.setImageBitmap(bitmap);
			break;
		}
	}

	/**
	 * A null bitmap leaves the background unchanged. API 16 and later use setBackground, and older
	 * versions use the deprecated setBackgroundDrawable.
	 */
	@Override
	public void setViewsBackGround(View view, String normal, boolean isCache) {
		if (Tools.isStrEmpty(normal)) {
			BitmapFactory.decodeResource(
					view.getContext().getResources(),
					ResourceUtil.getDrawableId(
							view.getContext(),"nofound"));
		}
		Bitmap b = getBitmapFromLocal(normal, view.getContext(),isCache);
		if(b != null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				view.setBackground(getDrawable(b));
		    }else{
		    	view.setBackgroundDrawable(getDrawable(b));
		    }
		}
	}
	
	/**
	 * The image is scaled to width x height only when rounder > 0. Otherwise setBackgroundCorner
	 * returns the bitmap unchanged, so stroke has no effect. Integer division halves stroke, so a
	 * stroke of 5 gives a 2 px inset.
	 */
	public void setViewsBackGround(View view, String imageUrl, boolean isCache,int width,int height, int rounder,int stroke) {
		if (Tools.isStrEmpty(imageUrl)) {
			BitmapFactory.decodeResource(
					view.getContext().getResources(),
					ResourceUtil.getDrawableId(
							view.getContext(),"nofound"));
			return;
		}
		Bitmap b = null;
		if (imageUrl.startsWith("base64://")) {
			byte[] imgBytes = Base64.decode(imageUrl.substring(9), Base64.DEFAULT);
			b = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
		} else {
			b = getBitmapFromLocal(imageUrl, view.getContext(),isCache);
		}
		if (b != null) {
			if (rounder > 0) { // 需要开启绘制圆角通道
				b = setBackgroundCorner(resizeImage(b, width, height, imageUrl),
						rounder, stroke / 2);
			} else {
				b = setBackgroundCorner(b, rounder,stroke / 2);
			}
			view.setBackgroundDrawable(getDrawable(b));
		}
	}
	
	/**
	 * Scales each axis independently, so a 200x100 bitmap with a 100x100 target gets factors 0.5
	 * and 1.0, which can distort the aspect ratio. The scaled copy is cached even when the caller
	 * passed isCache false.
	 */
	private Bitmap resizeImage(Bitmap bitmap, int dstWidth, int dstHeight, String currentUrl) {
		int width = bitmap.getWidth();
	    int height = bitmap.getHeight();  
	    float scaleWidth = ((float) dstWidth) / width;  
	    float scaleHeight = ((float) dstHeight) / height; 
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    // The key uses the target width and height, so each target size gets its own scaled copy.
	    Bitmap newbm = memoryCache.getBitmap(currentUrl + dstWidth + "x" + dstHeight);
	    if (newbm == null) {
	    	newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	    	memoryCache.putBitmap(currentUrl + dstWidth + "x" + dstHeight, newbm);
	    }
	    return newbm;
	}
	
	/**
	 * pixels <= 0 returns the input bitmap itself; otherwise a new ARGB_8888 bitmap of the same
	 * size is returned, or null if memory runs out.
	 */
	private Bitmap setBackgroundCorner(Bitmap bitmap, float pixels, int stroke) {
		if (pixels <= 0) {
			return bitmap;
		}
		Bitmap output = null;
		if (bitmap != null) {
			try {
				output = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				if (roundCorners) {
					Path path = new Path();
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					// The clip rectangle is inset by stroke on every side, so a 100x100 bitmap
					// with stroke 2 gives the rectangle 2,2 to 98,98.
					RectF rectF = new RectF(stroke, stroke, bitmap.getWidth() - stroke, bitmap.getHeight() - stroke);
					// 这里，可以为每个角设置不同的圆角半径大小
					float[] radii = new float[] {upperleft,upperleft,      // 左上
							upperright,upperright,                         // 右上
							lowright,lowright,                             // 右下
							lowleft,lowleft                                // 左下
					};
					// Path.addRoundRect expects eight values, as x,y radius pairs running
					// clockwise from the upper-left corner.
					path.addRoundRect(rectF, radii,Path.Direction.CW);
					// 绘制裁切路径
					canvas.drawPath(path, paint);
					
					// The layer gives the SRC_IN draw its own destination, so the bitmap is kept
					// only where the path was painted, and restoreToCount composites the result
					// back onto output.
					int save = canvas.saveLayer(0, 0, bitmap.getWidth()-stroke, bitmap.getHeight() - stroke, null, Canvas.MATRIX_SAVE_FLAG  
		                    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG  
		                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);  
					
					canvas.drawBitmap(output, 0, 0, paint);
				    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
				            canvas.drawBitmap(bitmap, 0, 0, paint);  
				            
				            paint.setXfermode(null);  
				            // 恢复画布  
				            canvas.restoreToCount(save);  
					
				} else {
					// Only the alpha of this opaque colour matters, because SRC_IN keeps source
					// pixels where the destination has alpha.
					final int color = 0xff424242;
					final Paint paint = new Paint();
					final Rect rect = new Rect(stroke, stroke, bitmap.getWidth()
							- stroke, bitmap.getHeight() - stroke);
					final RectF rectF = new RectF(rect);
					paint.setAntiAlias(true);
					// Starting fully transparent makes everything outside the rounded rectangle
					// transparent in the result.
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(color);
					canvas.drawRoundRect(rectF, pixels, pixels, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					// Using the same rect as source and destination copies the inset region
					// without scaling it.
					canvas.drawBitmap(bitmap, rect, rect, paint);
				}
			} catch (OutOfMemoryError e) {
				L.d("iamge", "图片加载异常");
				return null;
			}
		}
		return output;
	}
	@SuppressWarnings("deprecation")
	public Drawable getDrawable(Bitmap bitmap){
		byte[] chunk = bitmap.getNinePatchChunk();
		boolean result = NinePatch.isNinePatchChunk(chunk);
		if (result){
			NinePatch np = new NinePatch(bitmap, chunk, bitmap.toString());
			return new NinePatchDrawable(np);
		} 
	    return ImageUtil.bitmap2Drawable(bitmap);
	}
	
	@Override
	public void removeImage(String url, int cacheType) {
		if (cacheType == 1) {
			requestQueue.getCache().remove(url);
		} else if(cacheType == 2) {
			requestQueue.getCache().remove(url);
			memoryCache.remove(url);
		} else {
			memoryCache.remove(url);
		}
	}
	
	@Override
	public void setMemoryCacheSize(int maxSize) {
		memoryCache.setMaxSize(maxSize);
	}
	
	@Override
	public void setFileCacheSize(int maxSize) {
		fileCacheConfig.setCacheSize(maxSize);
	}
	
	@Override
	public void clear(int cacheType, String url) {
		if (Tools.isStrEmpty(url)) {
			if (cacheType == 1) {
				requestQueue.getCache().clear();
			} else if(cacheType == 2){
				requestQueue.getCache().clear();
				memoryCache.clear();
			} else {
				memoryCache.clear();
			}
		} else {
			if (cacheType == 1) {
				requestQueue.getCache().remove(url);
			} else if(cacheType == 2) {
				requestQueue.getCache().remove(url);
				memoryCache.remove(url);
			} else {
				memoryCache.remove(url);
			}
		}
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
	
	/**
	 * 加载网络图片	
	 * @param url 
	 * @param imageView 
	 * @param isCache 
	 */
	private void loadNetImage(String url, NetworkImageView imageView, boolean isCache){
		// A new loader is created on each call, but it wraps the shared queue and memoryCache, so
		// network and local bitmaps compete for the same memory.
		ImageLoader mImageLoader = new ImageLoader(requestQueue, memoryCache);
	    ((EmpImageView) imageView).setImageUrl(url, mImageLoader, isCache);
	}
	@Override
	public void loadImage(NetworkImageView imageView, String url, int cacheType) {
		viewWidth = imageView.getLayoutParams().width;
		viewHeight = imageView.getLayoutParams().height;
		loadImage(imageView, url, cacheType, true, false);
	}

	@Override
	public void setViewsBackGround(View view, String imageUrl) {
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		setViewsBackGround(view, imageUrl, true);
	}
	
	@Override
	public void setViewsBackGround(View view, String imageUrl, int width,int height, int rounder,int stroke) {
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		setViewsBackGround(view, imageUrl, true, width, height, rounder, stroke);
	}

	@Override
	public void setViewsBackGround(View view, String normal, String pressedurl,
			String focuseurl) {
		//设置图片尺寸，防止背景图片平铺
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		// The deprecated setBackgroundDrawable is used here on every API level.
		view.setBackgroundDrawable(getDrawableByState(
				view.getContext(), normal, pressedurl, focuseurl));
	}
	
	/**
	 * 根据状态获取drawable 若pressed，focused可为空
	 * 
	 * @param normal|!focused|!pressed|!enabled
	 * @param pressed|pressed|!enabled 
	 * @param focused|focused|!enabled
	 * @return 可选器
	 */
	public StateListDrawable getDrawableByState(Context context, String normal, String pressed, String focused) {
		Drawable normalDraw = null;
		Drawable pressedDraw = null;
		Drawable focusedDraw = null;
		
		normalDraw = ImageUtil.bitmap2Drawable(getBitmapFromLocal(normal, context, false));
		if (pressed != null) {
			pressedDraw = ImageUtil.bitmap2Drawable(getBitmapFromLocal(pressed, context, false));
		}
		if (focused != null) {
			focusedDraw = ImageUtil.bitmap2Drawable(getBitmapFromLocal(focused, context, false));
		}
		return getDrawableByState(context, normalDraw, pressedDraw, focusedDraw);
	}
	
	/**
	 * 根据状态获取drawable 若pressed，focused可为空
	 * 
	 * @param pressed
	 *            按下状态图片
	 * @param focused
	 *            焦点状态图片
	 * @param normal
	 *            非点击状态图片
	 *  return 可选器
	 */
	public StateListDrawable getDrawableByState(Context context, Drawable normal, Drawable pressed, Drawable focused) {
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, focused);
		stateDrawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		stateDrawable.addState(new int[] { android.R.attr.state_focused },
				focused);
		stateDrawable.addState(new int[] { android.R.attr.state_pressed },
				pressed);
		stateDrawable.addState(new int[] { android.R.attr.state_enabled },
				normal);
		stateDrawable.addState(new int[] {}, normal);
		return stateDrawable;
	}
	
	/**
	 * 获取bitmap
	 * @param url 图片地址
	 * @param context   
	 * @param isCache 图片是否缓存
	 */
	@Override
	public Bitmap getBitmapFromLocal(String url,Context context, boolean isCache){
		Bitmap mainBitmap = null;
		if (Tools.isStrEmpty(url)) {
			return mainBitmap;
		}
		if (url.startsWith("base64://")) {
			byte[] imgBytes = Base64.decode(url.substring(9), Base64.DEFAULT);
			mainBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
			return mainBitmap;
		}
		String sourcePath = ResourceManager.getResourcePathFormRes(url);
		// 如果网络图片，使用网络图片获取方式
		if (sourcePath.startsWith("http")) {
			mainBitmap = memoryCache.getBitmap(sourcePath);
			if (mainBitmap != null) {
				return mainBitmap;
			}
			mainBitmap = getHttpBitmap(sourcePath); // 加载网络路径图片
			memoryCache.putBitmap(sourcePath, mainBitmap);
			return mainBitmap;
		} else {
			// A path with no file on disk is converted to an asset path, which getImageBitmap then
			// reads through FileUtil.
			if (!FileUtil.isFileExist(sourcePath)) {
				sourcePath = ResourceManager.convertToAssetPath(sourcePath);
				L.e(TAG, "url:" + sourcePath);
			}
			// 在缓存中获取图片
			mainBitmap = memoryCache.getBitmap(sourcePath);
			if (mainBitmap != null) {
				return mainBitmap;
			} else {
				try {		
					// This must run first, because it resets the static sample size that the
					// decode in getImageBitmap reads; asset paths are decoded without it.
					calculateInSampleSize(sourcePath);					
					mainBitmap = getImageBitmap(sourcePath); // 加载IO路径图片
					if (isCache && memoryCache != null
							&& sourcePath != null && mainBitmap != null) {		
						memoryCache.putBitmap(sourcePath, mainBitmap);
					}
				} catch (IOException e) {
					// A failed read or decode falls back to the "nofound" drawable, decoded once
					// and then reused from the "wutupian" key.
					mainBitmap = memoryCache.getBitmap("wutupian");
					if (mainBitmap == null) {
						mainBitmap = BitmapFactory
								.decodeResource(
										context.getResources(),
										ResourceUtil.getDrawableId(
												context, "nofound"));						
						memoryCache.putBitmap("wutupian", mainBitmap);
					}
				}
			}
			return mainBitmap;
		}
	}
	
	/**灰化图片
	 * @param bmpOriginal 传入的图片
	 * @return 返回灰色bitmap
	 */
	@Override
	public Bitmap toGrayscale(Bitmap bmpOriginal) {
		int width = 0;
		int height = 0;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();
		Bitmap bmpGrayscale = null;
		if(bmpOriginal.hasAlpha()){
			bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}else{
			bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}
	
	/**
	 * 根据URL获取JPG和PNG图片
	 * @param url 网络URL
	 * @return 图片Bitmap
	 */
	public static Bitmap getHttpBitmap(String url) {
		// A rate of 2 decodes at half width and half height, so an 800x600 image becomes 400x300.
		return getHttpBitmap(url, 2);
	}
	
	/**
	 * 根据URL获取JPG和PNG图片
	 * @param url 网络URL
	 * @param rate 缩放率
	 * @return 图片Bitmap
	 */
	public static Bitmap getHttpBitmap(String url, int rate) {
		URL myFileUrl;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
			URLConnection conn = myFileUrl.openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setDoInput(true);
			conn.setUseCaches(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = rate;
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 根据地址获取图片资源
	 * @param path 本地地址
	 * @return 图片bitmap
	 * @throws IOException IO流异常
	 */
	public static Bitmap getImageBitmap(String path) throws IOException{
		Bitmap bitmap = null;
		InputStream in = null;
		if (!path.startsWith("assets://")) {
			File file = new File(path);
			// Mode "r" opens the file read-only and fails if it is missing.
			RandomAccessFile rfile = new RandomAccessFile(file, "r");
			try {
			FileChannel fc = rfile.getChannel();
			// 对文件进行操作
			int fsize = (int) fc.size();
			byte[] b = new byte[fsize];
			ByteBuffer buf = ByteBuffer.allocate(fsize);
			byte[] bufArray = buf.array();
			fc.position(0);
			fc.read(buf);
			buf.flip();
			buf.get(b);
			// 获取RGB报文
			bitmap = Bitmap_process(bufArray);
			if (bitmap == null) {
				throw new IOException("图片解码失败");
			}
			while (bitmap.getRowBytes() * bitmap.getHeight() >= MAX_IMAGE_MEMARY_SIZE) {
				++inSampleSize;
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap = Bitmap_process(bufArray);
			}
			} finally {
				rfile.close();
			}
		} else {
			// Asset paths are decoded at full size with default options, and running out of memory
			// returns null instead of throwing.
			try {
				in = FileUtil.getFileInputStream(path);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeStream(in, null, opts);
				return bitmap;
			} catch (OutOfMemoryError e) {
				L.d("image", "图片加载异常");
				return null;
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}

		return bitmap;
	}
	
	/** 指定压缩比例图片***/
	public static Bitmap Bitmap_process(byte[] bufArray) {
		 BitmapFactory.Options options = null;
		 options = new BitmapFactory.Options();
		 options.inDither = false;
		 options.inPurgeable = true;
		 options.inInputShareable = true;
		 options.inTempStorage = new byte[32 * 1024];
		 options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeByteArray(bufArray, 0,bufArray.length, options);
	}
	
	/**
	 *  根据屏幕尺寸计算图片的采样率
	 * @param filepath 图片路径
	 */
	public static void calculateInSampleSize(String filepath){

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, options);
		int height = options.outHeight;
		int width = options.outWidth;
		
	    if(Math.round((float) width / (float) screenWidth) > 
	        Math.round((float) height / (float) screenHeight)){
	    	inSampleSize =  Math.round((float) width / (float) screenWidth);
	    }else{
	    	inSampleSize = Math.round((float) height / (float) screenHeight);
	    }
	    if(inSampleSize == 0){
	    	inSampleSize = 1;
	    }
	}

	@Override
	public Map<String, Bitmap> getMemoryCache() {
		if (memoryCache != null) {
			return memoryCache.getSnapshot();
		}
		return null;
	}

	@Override
	public void setCornerRadius(int upperleft, int upperright, int lowright, 
			int lowleft, boolean isRound) {
		if (isRound) {
			this.upperleft = upperleft;
			this.upperright = upperright ;
			this.lowright = lowright;
			this.lowleft = lowleft;
			roundCorners = isRound;
		} else {
			this.roundCorners = isRound;
		}
	}

	@Override
	public Bitmap getImage(String imageUrl) {
		return null;
	}
	
}
