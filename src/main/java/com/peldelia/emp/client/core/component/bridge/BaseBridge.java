/*
 * Base for script-callable bridges, holding the page they act on. The no-argument constructor
 * leaves it null until setContext is called.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 脚本可调用的桥（fireBridgeMethod）的基类，持有当前页面。
 */
public class BaseBridge {

	protected BaseActivity context;

	public BaseBridge() {
	}

	public BaseBridge(BaseActivity context) {
		this.context = context;
	}

	public BaseActivity getContext() {
		return context;
	}

	public void setContext(BaseActivity context) {
		this.context = context;
	}
}
