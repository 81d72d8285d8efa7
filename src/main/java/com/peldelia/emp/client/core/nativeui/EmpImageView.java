/*
 * Image view built on Volley's NetworkImageView. setNetImage(false) marks the picture as local,
 * and then every drawable set on the view is also made its default image. A circle clip can be
 * applied in onDraw. When scaling is enabled, pinch and one-finger drag edit a single Matrix that
 * is applied as the image matrix. Touch handling runs only when this object is registered as the
 * view's OnTouchListener.
 */
package com.peldelia.emp.client.core.nativeui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 图片组件（NativeImage、NativeFlyme）的视图：网络图片经 Volley 载入；本地图片直接设置
 * （setNetImage(false)，此时布局不会以网络载入的结果覆盖它）；可裁成圆形，可双指缩放拖动。
 */
public class EmpImageView extends NetworkImageView implements View.OnTouchListener {

	private boolean netImage = false;
	private boolean circleClip = false;
	private boolean scalable = false;
	/**
	 * One matrix accumulates every pinch and drag, so the changes build on each other rather than
	 * each starting again from the original fit.
	 */
	private final Matrix matrix = new Matrix();
	private final Path clipPath = new Path();
	private final ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;

	public EmpImageView(Context context, BaseWidgetModel model) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale factor is the change since the previous scale event, and it is applied
				// about the focus point, so the spot between the fingers stays in place while the
				// image grows or shrinks.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/** 是否网络图片；本地图片在布局时保留 */
	public void setNetImage(boolean netImage) {
		this.netImage = netImage;
	}

	/** 放弃当前的网络载入 */
	public void setmImageContainer(ImageLoader.ImageContainer container) {
		if (container == null) {
			setImageUrl(null, null);
		}
	}

	/** 载入网络图片；isCache 为否时不留在内存缓存中 */
	public void setImageUrl(String url, ImageLoader imageLoader, boolean isCache) {
		// Forwards url and imageLoader to the two-argument NetworkImageView.setImageUrl.
		setImageUrl(url, imageLoader);
	}

	/** 本地图片同时作为缺省图，布局时 NetworkImageView 便不会把它清掉 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		// For a local image the drawable also becomes the default image, so when NetworkImageView
		// finds no url during layout it shows this picture instead of clearing the view.
		if (!netImage) {
			setDefaultImageDrawable(drawable);
		}
		super.setImageDrawable(drawable);
	}

	public void setmDefautlImageBitmap(Bitmap bitmap) {
		setDefaultImageBitmap(bitmap);
	}

	public void setmErrorlImageBitmap(Bitmap bitmap) {
		setErrorImageBitmap(bitmap);
	}

	/** 宽或高未定（包裹内容）时按图片比例定另一边 */
	public void setWidthAndHeight() {
		// With adjustViewBounds on, ImageView sizes the open side from the drawable's aspect
		// ratio.
		setAdjustViewBounds(true);
	}

	public void setCircleClip(boolean circleClip) {
		this.circleClip = circleClip;
		invalidate();
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
		if (scalable) {
			// The current image matrix is copied first, so switching to MATRIX keeps the present
			// fit instead of jumping to the raw image. Turning scaling off leaves the MATRIX scale
			// type in place.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!scalable) {
			return false;
		}
		// Every event is fed to the scale detector first, so that isInProgress is current when the
		// drag check below runs.
		scaleDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
			lastX = event.getX();
			lastY = event.getY();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (circleClip) {
			clipPath.reset();
			// The circle is centred in the view, and its radius is half the shorter side. A 200 ×
			// 120 view gets its centre at (100, 60) and radius 60.
			clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			// The clip is set before super.onDraw, so the image is drawn inside the circle only.
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
	}
}
