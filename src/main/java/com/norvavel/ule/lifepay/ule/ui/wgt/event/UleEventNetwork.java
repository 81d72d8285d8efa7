package com.norvavel.ule.lifepay.ule.ui.wgt.event;

/** The network went up or down (code 769). */
public class UleEventNetwork extends UleEvent {
	public boolean connected;

	public UleEventNetwork(boolean connected) {
		super(769);
		this.connected = connected;
	}
}
