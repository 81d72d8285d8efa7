package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * Stand-in for the Tencent vector map SDK: told of touches on the map (screen coordinates).
 */
public interface TencentMapGestureListener {

	boolean onDoubleTap(float x, float y);

	boolean onSingleTap(float x, float y);

	boolean onFling(float x, float y);

	boolean onScroll(float x, float y);

	boolean onLongPress(float x, float y);

	boolean onDown(float x, float y);

	boolean onUp(float x, float y);

	void onMapStable();
}
