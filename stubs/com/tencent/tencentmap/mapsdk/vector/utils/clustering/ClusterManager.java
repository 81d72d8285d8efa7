/*
 * Items from addItems wait in a list until cluster() projects each one to the screen. It joins the
 * first group whose first item lies within 100 dp, or else starts a new group at its own position,
 * and all groups then go to the renderer. A camera stop at a new zoom reclusters only when items
 * exist, and after setRenderer nothing shows until cluster() runs again. Clicks are mapped back
 * through the renderer, and a click with no listener returns false.
 */
package com.tencent.tencentmap.mapsdk.vector.utils.clustering;

import android.content.Context;
import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the Tencent map utility library: groups items that lie close together on screen
 * (within 100 dp at the current zoom) into clusters, has the renderer show them, redoes it when the
 * zoom changes, and turns marker and info window clicks into cluster or item clicks.
 */
public class ClusterManager<T extends ClusterItem> implements TencentMap.OnCameraChangeListener,
		TencentMap.OnMarkerClickListener, TencentMap.OnInfoWindowClickListener {

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
		void onClusterInfoWindowClick(Cluster<T> cluster);
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
		void onClusterItemInfoWindowClick(T item);
	}

	private final Context context;
	private final TencentMap map;
	private final List<T> items = new ArrayList<T>();
	private DefaultClusterRenderer<T> renderer;
	private float clusteredZoom = -1;
	private OnClusterClickListener<T> onClusterClickListener;
	private OnClusterInfoWindowClickListener<T> onClusterInfoWindowClickListener;
	private OnClusterItemClickListener<T> onClusterItemClickListener;
	private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

	public ClusterManager(Context context, TencentMap map) {
		this.context = context;
		this.map = map;
		renderer = new DefaultClusterRenderer<T>(context, map, this);
	}

	public void setRenderer(DefaultClusterRenderer<T> renderer) {
		this.renderer.clear();
		this.renderer = renderer;
	}

	public DefaultClusterRenderer<T> getRenderer() {
		return renderer;
	}

	public void clearItems() {
		items.clear();
	}

	public void addItems(Collection<T> newItems) {
		items.addAll(newItems);
	}

	/** Groups the items and shows the groups. */
	public void cluster() {
		clusteredZoom = map.getCameraPosition().zoom;
		float distance = 100 * context.getResources().getDisplayMetrics().density;
		List<StaticCluster<T>> clusters = new ArrayList<StaticCluster<T>>();
		for (T item : items) {
			Point p = map.getProjection().toScreenLocation(item.getPosition());
			StaticCluster<T> near = null;
			for (StaticCluster<T> c : clusters) {
				if (Math.hypot(c.screen.x - p.x, c.screen.y - p.y) <= distance) {
					near = c;
					break;
				}
			}
			if (near == null) {
				near = new StaticCluster<T>(item.getPosition(), p);
				clusters.add(near);
			}
			near.items.add(item);
		}
		renderer.render(new ArrayList<Cluster<T>>(clusters));
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinished(CameraPosition position) {
		if (position.zoom != clusteredZoom && !items.isEmpty()) {
			cluster();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Cluster<T> cluster = renderer.getCluster(marker);
		if (cluster != null) {
			return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
		}
		T item = renderer.getClusterItem(marker);
		return item != null && onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Cluster<T> cluster = renderer.getCluster(marker);
		if (cluster != null && onClusterInfoWindowClickListener != null) {
			onClusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
		}
		T item = renderer.getClusterItem(marker);
		if (item != null && onClusterItemInfoWindowClickListener != null) {
			onClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
		}
	}

	@Override
	public void onInfoWindowClickLocation(int width, int height, int x, int y) {
	}

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		onClusterClickListener = listener;
	}

	public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
		onClusterInfoWindowClickListener = listener;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		onClusterItemClickListener = listener;
	}

	public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
		onClusterItemInfoWindowClickListener = listener;
	}

	private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
		final LatLng position;
		final Point screen;
		final List<T> items = new ArrayList<T>();

		StaticCluster(LatLng position, Point screen) {
			this.position = position;
			this.screen = screen;
		}

		@Override
		public LatLng getPosition() {
			return position;
		}

		@Override
		public Collection<T> getItems() {
			return items;
		}

		@Override
		public int getSize() {
			return items.size();
		}
	}
}
