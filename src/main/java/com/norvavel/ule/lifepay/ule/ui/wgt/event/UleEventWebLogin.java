package com.norvavel.ule.lifepay.ule.ui.wgt.event;

/** Whether a login asked for by a page succeeded, "true" or "false" (code 516). */
public class UleEventWebLogin extends UleEvent {
	public String result;

	public UleEventWebLogin(String result) {
		super(516);
		this.result = result;
	}
}
