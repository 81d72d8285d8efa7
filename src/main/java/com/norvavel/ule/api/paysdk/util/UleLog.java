package com.norvavel.ule.api.paysdk.util;

/**
 * The pay SDK's name for the service layer's log.
 */
public class UleLog extends com.norvavel.ule.api.base.util.UleLog {

	public static void setEnable(boolean debug, boolean info, boolean error, boolean excaption, boolean e5,
			boolean e6) {
		setEnable("UlePaySDK", debug, info, error, excaption, e5, e6, false, false, false, false);
	}
}
