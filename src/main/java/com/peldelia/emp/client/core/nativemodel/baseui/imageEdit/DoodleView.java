/*
 * Keeps one source bitmap plus parallel lists of paths and paints, where index i in each list
 * describes one stroke. Two matrices are rebuilt from the current view size on each draw and
 * touch. toView fits the bitmap centred into the view, and toImage maps touches back into the
 * bitmap. Touches are taken only when the view is editable, in DOODLE_MODE and with a bitmap set.
 * A press starts a stroke with the current color and width, and later moves extend it. onDraw
 * draws the bitmap and strokes through toView, and getOriginBitmap draws the same strokes on a
 * full-size copy.
 */
package com.peldelia.emp.client.core.nativemodel.baseui.imageEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an image fitted into the view and, in doodle mode, lets the finger draw lines on it with
 * the current width and color. Lines are kept in image coordinates, so getOriginBitmap gives the
 * image at full size with the lines on it.
 */
public class DoodleView extends View {

	public enum MODE {
		DOODLE_MODE
	}

	/**
	 * Read when a stroke starts, so a change affects later strokes only; the width is in image
	 * pixels and scales on screen with the fit.
	 */
	public int mPaintWidth = 10;
	public int mPaintColor = Color.RED;
	private Bitmap originBitmap;
	private boolean editable = false;
	/**
	 * Starts null, so drawing stays off until setMode(DOODLE_MODE) is called.
	 */
	private MODE mode = null;
	/**
	 * paths and paints are always added, removed and cleared together, so index i of one belongs
	 * with index i of the other.
	 */
	private final List<Path> paths = new ArrayList<Path>();
	private final List<Paint> paints = new ArrayList<Paint>();
	private final Matrix toView = new Matrix();
	private final Matrix toImage = new Matrix();

	public DoodleView(Context context) {
		super(context);
	}

	public void setOriginBitmap(Bitmap bitmap) {
		originBitmap = bitmap;
		// Strokes are in the old image's coordinates, so a new image discards them.
		paths.clear();
		paints.clear();
		invalidate();
	}

	/** The image with the drawn lines, or null when no image is set. */
	public Bitmap getOriginBitmap() {
		if (originBitmap == null) {
			return null;
		}
		// Drawing on a mutable copy keeps the source bitmap free of strokes, so revertPath and
		// later edits still work.
		Bitmap result = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		for (int i = 0; i < paths.size(); i++) {
			canvas.drawPath(paths.get(i), paints.get(i));
		}
		return result;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setMode(MODE mode) {
		this.mode = mode;
	}

	/** Removes the last line; returns how many lines are left. */
	public int revertPath() {
		if (!paths.isEmpty()) {
			paths.remove(paths.size() - 1);
			paints.remove(paints.size() - 1);
			invalidate();
		}
		return paths.size();
	}

	private void updateMatrix() {
		toView.reset();
		if (originBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// A uniform scale fits the whole image: a 2000x1000 image in a 1000x1000 view gets scale
		// 0.5, is shown at 1000x500 and is shifted down by 250.
		float scale = Math.min((float) getWidth() / originBitmap.getWidth(), (float) getHeight() / originBitmap.getHeight());
		toView.postScale(scale, scale);
		toView.postTranslate((getWidth() - originBitmap.getWidth() * scale) / 2, (getHeight() - originBitmap.getHeight() * scale) / 2);
		// The inverse maps view touch points into image coordinates, so strokes stay aligned when
		// the view size changes.
		toView.invert(toImage);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!editable || mode != MODE.DOODLE_MODE || originBitmap == null) {
			// Returning false leaves these events to the parent view.
			return false;
		}
		updateMatrix();
		float[] p = {event.getX(), event.getY()};
		toImage.mapPoints(p);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Paint paint = new Paint();
				paint.setColor(mPaintColor);
				paint.setStrokeWidth(mPaintWidth);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setAntiAlias(true);
				Path path = new Path();
				path.moveTo(p[0], p[1]);
				paths.add(path);
				paints.add(paint);
				break;
			case MotionEvent.ACTION_MOVE:
			// UP also adds the final point, so the stroke ends where the finger lifted.
			case MotionEvent.ACTION_UP:
				if (!paths.isEmpty()) {
					paths.get(paths.size() - 1).lineTo(p[0], p[1]);
				}
				break;
			default:
				break;
		}
		invalidate();
		// Consuming DOWN is what makes MOVE and UP for the same gesture reach this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (originBitmap == null) {
			return;
		}
		updateMatrix();
		canvas.save();
		canvas.concat(toView);
		canvas.drawBitmap(originBitmap, 0, 0, null);
		for (int i = 0; i < paths.size(); i++) {
			canvas.drawPath(paths.get(i), paints.get(i));
		}
		canvas.restore();
	}
}
