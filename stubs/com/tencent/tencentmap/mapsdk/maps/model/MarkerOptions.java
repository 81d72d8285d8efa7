package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * Stand-in for the Tencent vector map SDK: what a new marker looks like and where it is.
 */
public final class MarkerOptions {

	LatLng position;
	BitmapDescriptor icon;
	boolean draggable;
	String title;
	String snippet;
	String contentDescription;
	float anchorU = 0.5f;
	float anchorV = 1f;
	boolean infoWindowEnable = true;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions contentDescription(String contentDescription) {
		this.contentDescription = contentDescription;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions infoWindowEnable(boolean enable) {
		infoWindowEnable = enable;
		return this;
	}
}
