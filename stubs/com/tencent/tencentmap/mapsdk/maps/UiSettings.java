package com.tencent.tencentmap.mapsdk.maps;

/**
 * Stand-in for the Tencent vector map SDK: which gestures the map takes.
 */
public final class UiSettings {

	private boolean rotateGesturesEnabled = true;

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}
}
