package com.peldelia.emp.client.core.nativemodel.interf;

import android.view.View;
import android.view.ViewGroup;

/**
 * 带原生视图的页面模型
 */
public interface INativeUIModel extends IModel {

	/** 创建并设置原生视图 */
	void render();

	void setLayoutParams(ViewGroup.LayoutParams layoutParams);

	View getNativeWidget();
}
