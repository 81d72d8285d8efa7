package com.peldelia.emp.client.core.slider;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.interf.IModel;
import com.peldelia.emp.client.core.nativemodel.mydefined.listview.NativeListView;
import com.peldelia.emp.client.uitl.Tools;

/**
 * 侧滑字母索引 (model "emp-sidebar"): the A–Z index beside a list. A touched letter goes to the
 * page as onTouchingLetterChanged, and when "listView" names a NativeListView with its side bar
 * on, that list scrolls to the letter's first row.
 */
public class NativeSideBar extends BaseWidgetModel {

	private static final long serialVersionUID = 1L;

	private SideBar sideBar;

	public NativeSideBar(BaseActivity context) {
		super(context);
		setType("emp-sidebar");
	}

	@Override
	public void creatUi() {
		sideBar = new SideBar(context);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String letter) {
				IModel list = Tools.isStrEmpty(getProperty("listView")) ? null : context.getObjectByKey(getProperty("listView"));
				if (list instanceof NativeListView && ((NativeListView) list).getEnableSideBar()) {
					((NativeListView) list).setSelection(letter);
				}
				EventManager.callBack(context, getModelId() + "onTouchingLetterChanged", EventManager.getArgs(letter));
			}
		});
		setNativeWidget(sideBar);
	}

	@Override
	public void render() {
		super.render();
		setColor(getFinalProperty("color"));
	}

	public void setColor(String color) {
		if (Tools.isStrEmpty(color)) {
			return;
		}
		sideBar.setTextColor(Tools.parseColor(color));
	}
}
