package com.tencent.tencentmap.mapsdk.maps;

/**
 * Stand-in for the Tencent vector map SDK: a change of the camera, applied by moveCamera or
 * animateCamera.
 */
public abstract class CameraUpdate {

	abstract void apply(TencentMap map);
}
