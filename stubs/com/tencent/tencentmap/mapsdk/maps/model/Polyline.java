package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

/**
 * Stand-in for the Tencent vector map SDK: a line on the map with width, color and dash pattern.
 */
public final class Polyline {

	private final List<LatLng> points;
	private float width = 5;
	private int color = 0xFF0000FF;
	private List<Integer> pattern;

	public Polyline(PolylineOptions options) {
		points = options.points;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void pattern(List<Integer> pattern) {
		this.pattern = pattern;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getWidth() {
		return width;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
