package com.peldelia.emp.client.core.activitys;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 页面槽位 2（App 按类名登记）
 */
public class Activity2 extends BaseActivity {
}
