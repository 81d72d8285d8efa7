package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Tencent vector map SDK: a marker on the map. With a fixing point enabled it
 * stays at that screen point instead of its coordinate.
 */
public final class Marker {

	/** Told when a marker changes, so the map can redraw. */
	public interface Owner {
		void onMarkerChanged(Marker marker);
	}

	private final Owner owner;
	private final MarkerOptions options;
	private LatLng position;
	private Object tag;
	private float rotation;
	private int fixingX, fixingY;
	private boolean fixingPointEnable;
	private boolean tapMapViewBubbleHidden;
	private boolean infoWindowShown;

	public Marker(Owner owner, MarkerOptions options) {
		this.owner = owner;
		this.options = options;
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		owner.onMarkerChanged(this);
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public String getContentDescription() {
		return options.contentDescription;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isDraggable() {
		return options.draggable;
	}

	public Bitmap getIcon() {
		return options.icon == null ? null : options.icon.getBitmap();
	}

	public float getAnchorU() {
		return options.anchorU;
	}

	public float getAnchorV() {
		return options.anchorV;
	}

	public boolean isInfoWindowEnable() {
		return options.infoWindowEnable;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
		owner.onMarkerChanged(this);
	}

	public float getRotation() {
		return rotation;
	}

	public void setFixingPoint(int x, int y) {
		fixingX = x;
		fixingY = y;
		owner.onMarkerChanged(this);
	}

	public void setFixingPointEnable(boolean enable) {
		fixingPointEnable = enable;
		owner.onMarkerChanged(this);
	}

	public boolean isFixingPointEnable() {
		return fixingPointEnable;
	}

	public int getFixingPointX() {
		return fixingX;
	}

	public int getFixingPointY() {
		return fixingY;
	}

	/** Whether a tap on the map hides this marker's info window. */
	public void setOnTapMapViewBubbleHidden(boolean hidden) {
		tapMapViewBubbleHidden = hidden;
	}

	public boolean isOnTapMapViewBubbleHidden() {
		return tapMapViewBubbleHidden;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		owner.onMarkerChanged(this);
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		owner.onMarkerChanged(this);
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
