package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent vector map SDK (not served by any registry): the map's state (camera,
 * markers, lines, my-location) and its listeners. Its MapView draws it plainly and turns touches
 * into the listener calls.
 */
public class TencentMap implements Marker.Owner {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinished(CameraPosition position);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);

		void onInfoWindowClickLocation(int width, int height, int x, int y);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	LatLng target = new LatLng(39.908823, 116.397470);
	float zoom = 10;
	private int minZoom = 3;
	private int maxZoom = 20;
	private boolean trafficEnabled;
	private int mapType = 1000;
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	Location myLocation;
	OnMarkerClickListener onMarkerClickListener;
	OnMarkerDragListener onMarkerDragListener;
	OnMapClickListener onMapClickListener;
	OnCameraChangeListener onCameraChangeListener;
	OnInfoWindowClickListener onInfoWindowClickListener;
	InfoWindowAdapter infoWindowAdapter;
	final List<TencentMapGestureListener> gestureListeners = new ArrayList<TencentMapGestureListener>();

	TencentMap(MapView view) {
		this.view = view;
	}

	float density() {
		return view.getResources().getDisplayMetrics().density;
	}

	int width() {
		return view.getWidth();
	}

	int height() {
		return view.getHeight();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(new LatLng(target.latitude, target.longitude), zoom);
	}

	public void moveCamera(CameraUpdate update) {
		update.apply(this);
		zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
		cameraChanged(true);
	}

	/**
	 * The Tencent SDK moves the camera over a short animation. Here the change is applied at once,
	 * with the same change and finished callbacks as moveCamera.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** Moves the camera so that the given screen point becomes the centre. */
	public void setPointToCenter(int x, int y) {
		target = getProjection().fromScreenLocation(new Point(x, y));
		cameraChanged(true);
	}

	void cameraChanged(boolean finished) {
		view.invalidate();
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(getCameraPosition());
			if (finished) {
				onCameraChangeListener.onCameraChangeFinished(getCameraPosition());
			}
		}
	}

	public void setMinZoomLevel(int level) {
		minZoom = level;
	}

	public void setMaxZoomLevel(int level) {
		maxZoom = level;
	}

	/**
	 * Only the flag is kept. Unlike the Tencent map, no traffic layer is drawn.
	 */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	/** 1000 normal, 1011 satellite. */
	public void setMapType(int type) {
		mapType = type;
		view.invalidate();
	}

	public int getMapType() {
		return mapType;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Switched on, the location source is started and its fixes show as a dot. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
					view.invalidate();
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	public void addTencentMapGestureListener(TencentMapGestureListener listener) {
		gestureListeners.add(listener);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** The map is drawn on its first layout; the callback runs then (or at once when already laid out). */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		view.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		view.invalidate();
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		view.invalidate();
		return polyline;
	}

	/** Removes all markers and lines. */
	public void clear() {
		markers.clear();
		polylines.clear();
		view.invalidate();
	}

	@Override
	public void onMarkerChanged(Marker marker) {
		view.invalidate();
	}
}
