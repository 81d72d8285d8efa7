package com.peldelia.emp.client.core.activitys;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 页面槽位 11（App 按类名登记）
 */
public class Activity11 extends BaseActivity {
}
