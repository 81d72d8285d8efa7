package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import com.norvavel.ule.common.base.domain.Address;

/** The address picked in AddressList (code 1543). */
public class UleEventAddressInfo extends UleEvent {
	public Address mAddress;

	public UleEventAddressInfo() {
		super(1543);
	}
}
