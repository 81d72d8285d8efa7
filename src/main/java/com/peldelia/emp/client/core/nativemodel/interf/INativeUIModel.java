/*
 * Contract for models that own an Android view. creatUi builds the view and render applies the
 * model's properties to it. BaseContainerUIModel renders each child and then adds the child's
 * getNativeWidget view to its view group, so a child whose widget is null after render is not
 * shown. Size, spacing, background, visibility and opacity are exchanged with scripts as strings.
 * getParent links a child back to the container holding it.
 */
package com.peldelia.emp.client.core.nativemodel.interf;

import android.view.View;
import android.view.ViewGroup;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;

/**
 * 带原生视图的页面模型：脚本可读写的尺寸、边距、内边距、背景、可见性等属性，
 * 以及渲染（creatUi 建立视图，render 应用全部属性）。
 */
public interface INativeUIModel extends IModel {

	void creatUi();

	void render();

	View getNativeWidget();

	void setNativeWidget(View view);

	void setLayoutParams(ViewGroup.LayoutParams layoutParams);

	BaseActivity getContext();

	void setContext(BaseActivity context);

	BaseContainerUIModel getParent();

	/**
	 * Called by BaseContainerUIModel.add when the child joins the container's list.
	 */
	void setParent(BaseContainerUIModel parent);

	String getTag();

	void setTag(String tag);

	String getValue();

	void setValue(String value);

	void setBackground();

	String getBackgroundColor();

	void setBackgroundColor(String value);

	String getWidth();

	void setWidth(String value);

	String getHeight();

	void setHeight(String value);

	String getMarginTop();

	void setMarginTop(String value);

	String getMarginLeft();

	void setMarginLeft(String value);

	String getMarginRight();

	void setMarginRight(String value);

	String getMarginBottom();

	void setMarginBottom(String value);

	String getPaddingTop();

	void setPaddingTop(String value);

	String getPaddingLeft();

	void setPaddingLeft(String value);

	String getPaddingRight();

	void setPaddingRight(String value);

	String getPaddingBottom();

	void setPaddingBottom(String value);

	String getVisibility();

	void setVisibility(String value);

	void getDisplay();

	void setDisplay(String value);

	String getOpacity();

	void setOpacity(String value);
}
