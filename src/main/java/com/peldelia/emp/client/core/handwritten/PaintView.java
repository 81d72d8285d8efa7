package com.peldelia.emp.client.core.handwritten;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature canvas: the finger's strokes are drawn into a bitmap of the given size. When a
 * stroke ends, or the canvas is cleared, the model is told whether anything is drawn.
 */
public class PaintView extends View {

	private final Paint paint = new Paint();
	private final Path path = new Path();
	private final Bitmap cacheBitmap;
	private final Canvas cacheCanvas;
	private final NativeSignature model;
	private boolean hasPath = false;
	private float lastX;
	private float lastY;

	public PaintView(Context context, int width, int height, NativeSignature model) {
		super(context);
		this.model = model;
		cacheBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas(cacheBitmap);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setAntiAlias(true);
	}

	public void setPaintWidth(int width) {
		paint.setStrokeWidth(width);
	}

	public void setPaintColor(int color) {
		paint.setColor(color);
	}

	/** The drawn signature. */
	public Bitmap getCachebBitmap() {
		return cacheBitmap;
	}

	public boolean checkPath() {
		return hasPath;
	}

	public void clear() {
		path.reset();
		cacheBitmap.eraseColor(Color.TRANSPARENT);
		hasPath = false;
		invalidate();
		model.addEventManager(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				hasPath = true;
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				cacheCanvas.drawPath(path, paint);
				path.reset();
				hasPath = true;
				model.addEventManager(true);
				break;
			default:
				break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(cacheBitmap, 0, 0, null);
		canvas.drawPath(path, paint);
	}
}
