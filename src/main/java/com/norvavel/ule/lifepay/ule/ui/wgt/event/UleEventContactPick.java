package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import android.content.Intent;

/** The reply of the contact picker (code 1794), as the picker returned it. */
public class UleEventContactPick extends UleEvent {
	public Intent data;

	public UleEventContactPick(Intent data) {
		super(1794);
		this.data = data;
	}
}
