package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * Stand-in for the Tencent vector map SDK: screen points to and from coordinates, in the Web
 * Mercator projection of the map's current camera and size.
 */
public final class Projection {

	private final TencentMap map;

	Projection(TencentMap map) {
		this.map = map;
	}

	static double worldSize(float zoom, float density) {
		return 256 * density * Math.pow(2, zoom);
	}

	static double worldX(double longitude, double size) {
		return (longitude + 180) / 360 * size;
	}

	static double worldY(double latitude, double size) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	public Point toScreenLocation(LatLng latLng) {
		double size = worldSize(map.zoom, map.density());
		int x = (int) Math.round(worldX(latLng.longitude, size) - worldX(map.target.longitude, size) + map.width() / 2.0);
		int y = (int) Math.round(worldY(latLng.latitude, size) - worldY(map.target.latitude, size) + map.height() / 2.0);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		double size = worldSize(map.zoom, map.density());
		double wx = worldX(map.target.longitude, size) + point.x - map.width() / 2.0;
		double wy = worldY(map.target.latitude, size) + point.y - map.height() / 2.0;
		double longitude = wx / size * 360 - 180;
		double n = Math.PI - 2 * Math.PI * wy / size;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(latitude, longitude);
	}
}
