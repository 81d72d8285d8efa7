package com.norvavel.ule.lifepay.ule.ui.wgt.event;

/** The number of goods in the cart; the sender sets the code (260). */
public class UleEventShoppingCart extends UleEvent {
	public int total;
}
