package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 全局数据桥（globalDataBridge），EmpBridgeManager 按此名创建并缓存
 */
public class GlobalDataBridge extends BaseBridge {

    public GlobalDataBridge(BaseActivity context) {
        super(context);
    }
}
