/*
 * Marks models that have no view of their own as a separate branch under WidgetModel, adding no
 * members.
 */
package com.peldelia.emp.client.core.nativemodel;

/**
 * 能力组件（无界面）的基类：录音、播放、消息等，由脚本按类名创建后调用其方法。
 */
public abstract class AbilityNativeModel extends WidgetModel {

	private static final long serialVersionUID = 1L;
}
