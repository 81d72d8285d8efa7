package com.norvavel.ule.lifepay.ule.ui.wgt.event;

/**
 * An event passed through a WGTContainer to every widget on its stack and to its host. The code
 * in Event tells receivers what happened; the codes are grouped by area in hex (0x1xx cart,
 * 0x2xx user, 0x6xx address, 0x12xx action, ...).
 */
public class UleEvent {
	public int Event;

	public UleEvent() {
	}

	public UleEvent(int event) {
		Event = event;
	}
}
