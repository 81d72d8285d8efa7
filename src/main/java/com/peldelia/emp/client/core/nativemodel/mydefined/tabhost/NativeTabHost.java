package com.peldelia.emp.client.core.nativemodel.mydefined.tabhost;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.mydefined.tab.NativeTab;

/**
 * 菜单页面 (model "emp-tabhost"): a NativeTab whose tab bar is the bottom navigation menu, unless
 * "tabPosition" says "top".
 */
public class NativeTabHost extends NativeTab {

	private static final long serialVersionUID = 1L;

	public NativeTabHost(BaseActivity context) {
		super(context);
		setType("emp-tabhost");
	}

	@Override
	protected boolean isBarAtBottom() {
		return !"top".equals(getFinalProperty("tabPosition"));
	}
}
