/*
 * render() removes every marker it placed before adding new ones. The two marker maps then answer
 * getCluster and getClusterItem for clicks, and getMarker finds a marker by scanning for the
 * identical cluster or item.
 */
package com.tencent.tencentmap.mapsdk.vector.utils.clustering.view;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.Cluster;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent map utility library: shows each cluster of at least the minimum size
 * as one marker and the items of smaller ones as their own markers. Subclasses style the markers
 * in the onBefore… hooks.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {

	private final TencentMap map;
	private int minClusterSize = 4;
	private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<Marker, Cluster<T>>();
	private final Map<Marker, T> itemMarkers = new HashMap<Marker, T>();

	public DefaultClusterRenderer(Context context, TencentMap map, ClusterManager<T> clusterManager) {
		this.map = map;
	}

	public void setMinClusterSize(int minClusterSize) {
		this.minClusterSize = minClusterSize;
	}

	protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(210));
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	/** Replaces the shown markers by those of the given clusters. */
	public void render(List<Cluster<T>> clusters) {
		clear();
		for (Cluster<T> cluster : clusters) {
			if (cluster.getSize() >= minClusterSize) {
				MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
				onBeforeClusterRendered(cluster, options);
				clusterMarkers.put(map.addMarker(options), cluster);
			} else {
				for (T item : cluster.getItems()) {
					MarkerOptions options = new MarkerOptions().position(item.getPosition())
							.icon(BitmapDescriptorFactory.defaultMarker(210));
					onBeforeClusterItemRendered(item, options);
					itemMarkers.put(map.addMarker(options), item);
				}
			}
		}
	}

	/** Takes this renderer's markers off the map. */
	public void clear() {
		for (Marker m : clusterMarkers.keySet()) {
			map.removeMarker(m);
		}
		for (Marker m : itemMarkers.keySet()) {
			map.removeMarker(m);
		}
		clusterMarkers.clear();
		itemMarkers.clear();
	}

	public Marker getMarker(Cluster<T> cluster) {
		for (Map.Entry<Marker, Cluster<T>> e : clusterMarkers.entrySet()) {
			if (e.getValue() == cluster) {
				return e.getKey();
			}
		}
		return null;
	}

	public Marker getMarker(T item) {
		for (Map.Entry<Marker, T> e : itemMarkers.entrySet()) {
			if (e.getValue() == item) {
				return e.getKey();
			}
		}
		return null;
	}

	public Cluster<T> getCluster(Marker marker) {
		return clusterMarkers.get(marker);
	}

	public T getClusterItem(Marker marker) {
		return itemMarkers.get(marker);
	}
}
