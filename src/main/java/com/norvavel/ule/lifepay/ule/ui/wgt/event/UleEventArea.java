package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import com.norvavel.ule.lifepay.ule.database.obj.AddressInfo;

/** The area chosen in AddressArea (code 1542). */
public class UleEventArea extends UleEvent {
	public AddressInfo mAddressArea;

	public UleEventArea(AddressInfo area) {
		super(1542);
		mAddressArea = area;
	}
}
