package com.tencent.tencentmap.mapsdk.vector.utils.clustering;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * Stand-in for the Tencent map utility library: a point that can be clustered.
 */
public interface ClusterItem {
	LatLng getPosition();
}
