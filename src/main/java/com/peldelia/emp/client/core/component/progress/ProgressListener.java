package com.peldelia.emp.client.core.component.progress;

import com.peldelia.emp.client.debug.Log;

/**
 * 通道请求的进度与失败通知；缺省实现记入日志。
 */
public class ProgressListener {

	public void pushFailure(String code, String message, Object detail) {
		if (Log.isError()) {
			Log.e("ProgressListener", code + ":" + message + (detail == null ? "" : " " + detail));
		}
	}
}
