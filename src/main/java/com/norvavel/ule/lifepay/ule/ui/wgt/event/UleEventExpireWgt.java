package com.norvavel.ule.lifepay.ule.ui.wgt.event;

/** Tells the widgets left behind a finished flow to drop out of the history (code 74597). */
public class UleEventExpireWgt extends UleEvent {
	public UleEventExpireWgt(int event) {
		super(event);
	}
}
