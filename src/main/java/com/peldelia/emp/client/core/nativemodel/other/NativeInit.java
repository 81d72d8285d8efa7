/*
 * Reloads the client's runtime setup for a script call: it runs ClientInitManager.init, then
 * ValuesManager.initValues, then CssManager.clear, and returns the JSON success object as a
 * string.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.core.result.ResultUtil;
import com.peldelia.emp.client.manager.CssManager;
import com.peldelia.emp.client.manager.ValuesManager;

/**
 * 重新初始化客户端：重读配置、常量文字与样式。
 */
public class NativeInit extends BaseOtherNative {

	private static final long serialVersionUID = 1L;

	public NativeInit(BaseActivity context) {
		setContext(context);
	}

	/**
	 * The three steps run in this order on the caller's thread. An exception from any of them
	 * propagates to the caller instead of becoming a failure result, so a normal return always
	 * carries {"success":true}.
	 */
	public String init() {
		ClientInitManager.init(context);
		ValuesManager.initValues(context);
		CssManager.clear();
		return ResultUtil.getSuccessResult().toString();
	}
}
