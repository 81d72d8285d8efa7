package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

/**
 * Stand-in for the Tencent vector map SDK's map view (a renderer no registry serves): it draws
 * the map plainly (a background, lines, marker images, the my-location dot and open info windows)
 * while its page is resumed, and turns touches into the map's listener calls: a drag pans the
 * camera or moves a draggable marker, a tap clicks a marker, its open info window, or the map.
 */
public class MapView extends FrameLayout {

	private final TencentMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean moved;
	private Marker dragged;

	public MapView(Context context) {
		super(context);
		map = new TencentMap(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public TencentMap getMap() {
		return map;
	}

	/** The map is drawn only while its page is resumed. */
	public void onResume() {
		setWillNotDraw(false);
		invalidate();
	}

	public void onPause() {
		setWillNotDraw(true);
	}

	/**
	 * The Tencent SDK's onDestroy releases the map engine, but this one only stops drawing, and
	 * the map keeps its markers, lines and listeners.
	 */
	public void onDestroy() {
		setWillNotDraw(true);
	}

	private Point screenPoint(Marker m) {
		if (m.isFixingPointEnable()) {
			return new Point(m.getFixingPointX(), m.getFixingPointY());
		}
		return map.getProjection().toScreenLocation(m.getPosition());
	}

	/** The topmost marker whose image covers the point. */
	private Marker markerAt(float x, float y) {
		float slop = 20 * getResources().getDisplayMetrics().density;
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker m = map.markers.get(i);
			Point p = screenPoint(m);
			Bitmap icon = m.getIcon();
			float w = icon == null ? slop : icon.getWidth();
			float h = icon == null ? slop : icon.getHeight();
			float left = p.x - w * m.getAnchorU();
			float top = p.y - h * m.getAnchorV();
			if (x >= left && x <= left + w && y >= top && y <= top + h) {
				return m;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				downY = lastY = y;
				moved = false;
				for (TencentMapGestureListener l : map.gestureListeners) {
					l.onDown(x, y);
				}
				Marker hit = markerAt(x, y);
				dragged = hit != null && hit.isDraggable() ? hit : null;
				if (dragged != null && map.onMarkerDragListener != null) {
					map.onMarkerDragListener.onMarkerDragStart(dragged);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
					return true;
				}
				moved = true;
				if (dragged != null) {
					dragged.setPosition(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
					if (map.onMarkerDragListener != null) {
						map.onMarkerDragListener.onMarkerDrag(dragged);
					}
				} else {
					Point center = new Point((int) (getWidth() / 2f - (x - lastX)), (int) (getHeight() / 2f - (y - lastY)));
					map.target = map.getProjection().fromScreenLocation(center);
					for (TencentMapGestureListener l : map.gestureListeners) {
						l.onScroll(x, y);
					}
					map.cameraChanged(false);
				}
				lastX = x;
				lastY = y;
				return true;
			case MotionEvent.ACTION_UP:
				for (TencentMapGestureListener l : map.gestureListeners) {
					l.onUp(x, y);
				}
				if (dragged != null) {
					if (map.onMarkerDragListener != null) {
						map.onMarkerDragListener.onMarkerDragEnd(dragged);
					}
					dragged = null;
				} else if (moved) {
					map.cameraChanged(true);
				} else {
					tap(x, y);
				}
				for (TencentMapGestureListener l : map.gestureListeners) {
					l.onMapStable();
				}
				return true;
			default:
				return true;
		}
	}

	private void tap(float x, float y) {
		for (TencentMapGestureListener l : map.gestureListeners) {
			l.onSingleTap(x, y);
		}
		Marker marker = markerAt(x, y);
		if (marker != null && marker.isInfoWindowShown()) {
			if (map.onInfoWindowClickListener != null) {
				map.onInfoWindowClickListener.onInfoWindowClick(marker);
			}
			return;
		}
		if (marker != null) {
			boolean consumed = map.onMarkerClickListener != null && map.onMarkerClickListener.onMarkerClick(marker);
			if (!consumed && marker.isInfoWindowEnable() && (marker.getTitle() != null || marker.getSnippet() != null)) {
				marker.showInfoWindow();
			}
			return;
		}
		for (Marker m : map.markers) {
			if (m.isOnTapMapViewBubbleHidden() && m.isInfoWindowShown()) {
				m.hideInfoWindow();
			}
		}
		if (map.onMapClickListener != null) {
			map.onMapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(map.getMapType() == 1011 ? Color.rgb(60, 80, 60) : Color.rgb(238, 236, 228));
		paint.setStyle(Paint.Style.STROKE);
		for (Polyline line : map.polylines) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			Point last = null;
			for (LatLng p : line.getPoints()) {
				Point s = map.getProjection().toScreenLocation(p);
				if (last != null) {
					canvas.drawLine(last.x, last.y, s.x, s.y, paint);
				}
				last = s;
			}
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker m : map.markers) {
			Bitmap icon = m.getIcon();
			if (icon == null) {
				continue;
			}
			Point p = screenPoint(m);
			canvas.save();
			canvas.rotate(m.getRotation(), p.x, p.y);
			canvas.drawBitmap(icon, p.x - icon.getWidth() * m.getAnchorU(), p.y - icon.getHeight() * m.getAnchorV(), null);
			canvas.restore();
			if (m.isInfoWindowShown()) {
				drawInfoWindow(canvas, m, p.x, p.y - icon.getHeight() * m.getAnchorV());
			}
		}
		if (map.myLocation != null) {
			Point p = map.getProjection().toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
			paint.setColor(Color.BLUE);
			canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
		}
	}

	private void drawInfoWindow(Canvas canvas, Marker m, float x, float bottom) {
		View window = map.infoWindowAdapter == null ? null : map.infoWindowAdapter.getInfoWindow(m);
		if (window == null) {
			TextView text = new TextView(getContext());
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setText(m.getSnippet() == null ? m.getTitle() : m.getTitle() + "\n" + m.getSnippet());
			window = text;
		}
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		window.measure(spec, spec);
		window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
		canvas.save();
		canvas.translate(x - window.getMeasuredWidth() / 2f, bottom - window.getMeasuredHeight());
		window.draw(canvas);
		canvas.restore();
	}
}
