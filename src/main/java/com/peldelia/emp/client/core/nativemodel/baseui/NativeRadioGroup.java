/*
 * Builds one RadioButton per entry of the items JSON array and maps between the checked button and
 * that entry's value. Button ids are the item index plus one, so id 1 is items[0]. getValue turns
 * the checked id back into an index and returns "" when nothing in range is checked. render sets
 * orientation, then items, then value; items must come first because setValue looks values up in
 * the current array. Each checked change stores the new value and fires onChange with it.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 单选组：items 为 [{text, value}…]，layout 为 HBox 时横排；value 为选中项的 value，
 * 选中变化时发 onChange（参数为新值）。
 */
public class NativeRadioGroup extends BaseWidgetModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Parsed form of the last items JSON; button ids index into it, so it must always match the
	 * buttons in the group.
	 */
	private JSONArray items = new JSONArray();

	public NativeRadioGroup(BaseActivity context) {
		super(context);
		setType("emp-radiogroup");
	}

	@Override
	public void creatUi() {
		RadioGroup group = new RadioGroup(context);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup g, int checkedId) {
				String value = getValue();
				setProperty("value", value);
				EventManager.callBack(context, getModelId() + "onChange", EventManager.getArgs(value));
			}
		});
		setNativeWidget(group);
	}

	@Override
	public void render() {
		super.render();
		RadioGroup group = (RadioGroup) getNativeWidget();
		group.setOrientation("HBox".equals(getFinalProperty("layout")) ? RadioGroup.HORIZONTAL : RadioGroup.VERTICAL);
		setItems(getProperty("items"));
		setValue(getProperty("value"));
	}

	public void setItems(String json) {
		if (json == null) {
			return;
		}
		items = JSONArray.parseArray(json);
		RadioGroup group = (RadioGroup) getNativeWidget();
		// Old buttons are dropped so that ids 1..n match the new array exactly.
		group.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			RadioButton button = new RadioButton(context);
			// Id i+1 maps back to items[i] in getValue; for example, the third item gets id 3.
			button.setId(i + 1);
			button.setText(items.getJSONObject(i).getString("text"));
			group.addView(button);
		}
		setProperty("items", json);
	}

	@Override
	public void setValue(String value) {
		if (value == null) {
			return;
		}
		// Each matching entry is checked in turn, so with duplicate values the last match stays
		// checked; a value matching no entry leaves the selection unchanged.
		for (int i = 0; i < items.size(); i++) {
			if (value.equals(items.getJSONObject(i).getString("value"))) {
				((RadioGroup) getNativeWidget()).check(i + 1);
			}
		}
	}

	@Override
	public String getValue() {
		int checked = ((RadioGroup) getNativeWidget()).getCheckedRadioButtonId();
		// An id of -1 (nothing checked) or any id outside 1..size yields an empty string instead
		// of an index error.
		if (checked < 1 || checked > items.size()) {
			return "";
		}
		JSONObject item = items.getJSONObject(checked - 1);
		return item.getString("value");
	}
}
