package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

/**
 * Stand-in for the Tencent vector map SDK: makes camera changes.
 */
public final class CameraUpdateFactory {

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			void apply(TencentMap map) {
				map.zoom = zoom;
			}
		};
	}

	/**
	 * Centres the bounds and takes the largest zoom that shows them inside the paddings.
	 */
	public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right,
			final int top, final int bottom) {
		return new CameraUpdate() {
			@Override
			void apply(TencentMap map) {
				double size = Projection.worldSize(0, map.density());
				double dx = Projection.worldX(bounds.northeast.longitude, size) - Projection.worldX(bounds.southwest.longitude, size);
				double dy = Projection.worldY(bounds.southwest.latitude, size) - Projection.worldY(bounds.northeast.latitude, size);
				double fitX = dx > 0 ? (map.width() - left - right) / dx : Double.MAX_VALUE;
				double fitY = dy > 0 ? (map.height() - top - bottom) / dy : Double.MAX_VALUE;
				double fit = Math.min(fitX, fitY);
				if (fit != Double.MAX_VALUE && fit > 0) {
					map.zoom = (float) (Math.log(fit) / Math.log(2));
				}
				map.target = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
						(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
			}
		};
	}
}
