package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 页面桥（pageBridge），EmpBridgeManager 按此名创建并缓存
 */
public class PageBridge extends BaseBridge {

    public PageBridge(BaseActivity context) {
        super(context);
    }
}
