package com.norvavel.ule.lifepay.ule.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/** Builds the device info the services send, and keeps the storage state up to date. */
public class ulifedeviceManager extends deviceManager {
	public ulifeandroiddevice deviceInfo;

	public void init(Context context) {
		deviceInfo = new ulifeandroiddevice(context);
	}

	/** Reads again how much free space the external storage has. */
	public void refrashstoragestatic(Context context) {
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		deviceInfo.sdcardAvailable = mounted;
		if (mounted) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			deviceInfo.sdcardFree = stat.getAvailableBytes();
		} else {
			deviceInfo.sdcardFree = 0;
		}
	}
}
