/*
 * Bridge with no methods of its own; it only passes the page to BaseBridge.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 支付宝桥（aliPayBridge），EmpBridgeManager 按此名每次新建
 */
public class ALIPayBridge extends BaseBridge {

    public ALIPayBridge(BaseActivity context) {
        super(context);
    }
}
