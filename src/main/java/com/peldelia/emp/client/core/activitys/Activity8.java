package com.peldelia.emp.client.core.activitys;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 页面槽位 8（App 按类名登记）
 */
public class Activity8 extends BaseActivity {
}
