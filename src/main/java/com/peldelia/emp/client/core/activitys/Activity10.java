package com.peldelia.emp.client.core.activitys;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 页面槽位 10（App 按类名登记）
 */
public class Activity10 extends BaseActivity {
}
