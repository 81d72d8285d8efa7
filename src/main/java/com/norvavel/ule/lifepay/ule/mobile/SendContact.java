package com.norvavel.ule.lifepay.ule.mobile;

import android.content.Context;
import android.content.Intent;

/** Announces that the user's mobile binding changed, so that contact uploads run again. */
public class SendContact {
	public static final String ACTION_UPDATE = "com.norvavel.ule.lifepay.SEND_CONTACT_UPDATE";

	public static void sendUpdateBroadcastRepeat(Context context) {
		context.sendBroadcast(new Intent(ACTION_UPDATE));
	}
}
