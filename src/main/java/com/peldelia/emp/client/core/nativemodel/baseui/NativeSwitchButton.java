/*
 * Follows the same pattern as the checkbox model, on an Android Switch. The value property holds
 * "true" or "false", and render applies it to the view. Each change of the switch state, by the
 * user or through setValue, stores the new state in the property and fires the model's onChange
 * callback with it.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 开关：value 为 "true"/"false"（是否打开）；切换时发 onChange（参数为新值）。
 */
public class NativeSwitchButton extends BaseWidgetModel {

	private static final long serialVersionUID = 1L;

	public NativeSwitchButton(BaseActivity context) {
		super(context);
		setType("emp-switch");
	}

	@Override
	public void creatUi() {
		Switch button = new Switch(context);
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setProperty("value", String.valueOf(isChecked));
				EventManager.callBack(context, getModelId() + "onChange", EventManager.getArgs(String.valueOf(isChecked)));
			}
		});
		setNativeWidget(button);
	}

	@Override
	public void render() {
		super.render();
		setValue(getProperty("value"));
	}

	@Override
	public void setValue(String value) {
		// A null value is ignored, so a missing property leaves the switch as it is.
		if (value == null) {
			return;
		}
		// Only the exact string "true" turns the switch on; any other text turns it off.
		super.setValue(value);
		((Switch) getNativeWidget()).setChecked("true".equals(value));
	}

	@Override
	public String getValue() {
		// Read from the view, so it reflects the switch as the user left it.
		return String.valueOf(((Switch) getNativeWidget()).isChecked());
	}
}
