/*
 * Wraps an Android CheckBox as a script model whose value property holds the checked state as the
 * strings "true" and "false". render pushes the stored text and value into the view. Each change
 * of the checked state, whether from the user or from setValue, writes the new state back into the
 * value property and fires the model's onChange callback with it.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 复选框：text 为文字，value 为 "true"/"false"（是否选中）；选中变化时发 onChange（参数为新值）。
 */
public class NativeCheckBox extends BaseWidgetModel {

	private static final long serialVersionUID = 1L;

	public NativeCheckBox(BaseActivity context) {
		super(context);
		setType("emp-checkbox");
	}

	@Override
	public void creatUi() {
		CheckBox checkBox = new CheckBox(context);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The property is written before the callback, so a script that reads the value
				// inside onChange sees the new state.
				setProperty("value", String.valueOf(isChecked));
				EventManager.callBack(context, getModelId() + "onChange", EventManager.getArgs(String.valueOf(isChecked)));
			}
		});
		setNativeWidget(checkBox);
	}

	@Override
	public void render() {
		super.render();
		setText(getFinalProperty("text"));
		setValue(getProperty("value"));
	}

	public void setText(String text) {
		if (text != null) {
			((CheckBox) getNativeWidget()).setText(text);
			setProperty("text", text);
		}
	}

	@Override
	public void setValue(String value) {
		// A null value is ignored, so a missing property leaves the box as it is.
		if (value == null) {
			return;
		}
		// The comparison is case-sensitive: any string other than exactly "true", such as "TRUE",
		// unchecks the box.
		super.setValue(value);
		((CheckBox) getNativeWidget()).setChecked("true".equals(value));
	}

	@Override
	public String getValue() {
		// Read from the view rather than from the property, so it reflects the state the user
		// sees.
		return String.valueOf(((CheckBox) getNativeWidget()).isChecked());
	}
}
