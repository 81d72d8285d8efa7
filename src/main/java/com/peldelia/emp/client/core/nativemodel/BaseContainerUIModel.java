/*
 * Keeps an ordered list of child models and mirrors it into one Android ViewGroup. render renders
 * the container itself first, then passes each child to attach, which renders the child and adds
 * its view to viewGroup only when viewGroup is set and the view has no parent yet.
 * add(BaseWidgetModel) only records the child and links it back to this container. add(String) has
 * the activity build the child for this container and attaches it at once. The remove methods take
 * child views out of whatever parent holds them and drop the models from the list.
 */
package com.peldelia.emp.client.core.nativemodel;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 容器组件的基类：持有子组件，渲染时依次渲染子组件并放入容器视图（viewGroup）。
 * 子组件的布局参数由容器给出（createLayoutParams），容器同时选定子视图所放入的 viewGroup。
 */
public abstract class BaseContainerUIModel extends BaseWidgetModel {

	private static final long serialVersionUID = 1L;

	private final List<BaseWidgetModel> children = new ArrayList<BaseWidgetModel>();
	private ViewGroup viewGroup = null;

	public BaseContainerUIModel(BaseActivity context) {
		super(context);
	}

	public BaseContainerUIModel() {
		super();
	}

	/** 子组件的布局参数；同时用 setViewGroup 选定子视图放入的容器视图 */
	public abstract ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel child);

	@Override
	public void render() {
		// Rendering the container first lets viewGroup be chosen before any child is attached;
		// while viewGroup is still null, attach renders children without adding their views.
		super.render();
		for (BaseWidgetModel child : children) {
			attach(child);
		}
	}

	/** 加入一个子组件（未渲染） */
	public void add(BaseWidgetModel child) {
		children.add(child);
		child.setParent(this);
	}

	/** 脚本调用：按 json 建立子组件，加入并渲染到容器中 */
	public void add(String json) {
		BaseWidgetModel child = (BaseWidgetModel) context.createUIModel(JSONObject.parseObject(json), this);
		attach(child);
	}

	/** 脚本调用：移除全部子组件 */
	public void removeAll() {
		for (BaseWidgetModel child : children) {
			View view = child.getNativeWidget();
			if (view != null && view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		children.clear();
	}

	private void attach(BaseWidgetModel child) {
		child.render();
		// The parent check keeps a view from being added twice, which Android rejects with an
		// IllegalStateException.
		if (viewGroup != null && child.getNativeWidget() != null && child.getNativeWidget().getParent() == null) {
			viewGroup.addView(child.getNativeWidget());
		}
	}

	public List<BaseWidgetModel> getChildren() {
		return children;
	}

	public ViewGroup getViewGroup() {
		return viewGroup;
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	/** 脚本调用：移除第 index 个子组件 */
	public void remove(String index) {
		// index is a decimal string from script; a non-number throws NumberFormatException and an
		// out-of-range index throws IndexOutOfBoundsException, both before any view is touched.
		View view = children.remove(Integer.parseInt(index)).getNativeWidget();
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
