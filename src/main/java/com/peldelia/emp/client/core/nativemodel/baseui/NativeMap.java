package com.peldelia.emp.client.core.nativemodel.baseui;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 地图 (model "NativeMap"): the map widget under its older name; it shows and behaves as
 * NativeTencentMap.
 */
public class NativeMap extends NativeTencentMap {

	private static final long serialVersionUID = 1L;

	public NativeMap(BaseActivity context) {
		super(context);
	}
}
