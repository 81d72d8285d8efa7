/*
 * Adapts Android's NumberPicker to a list of strings. The picker's values run from 0 to size-1 and
 * its displayed values are the strings, so the picker's value is always an index into dataList.
 * The value-change listener turns a new index back into its string for the select listener.
 * setDataList loads data and reapplies the text style, and setSelected moves to an index.
 */
package com.peldelia.emp.client.core.nativemodel.baseui.pickerView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列文字选择滚轮：选中项变化时通知所选文字。fontSize（像素）与 mLightColor 为选中项的字号与颜色。
 */
public class PickerView extends NumberPicker {

	public interface OnSelectListener {
		void onSelect(View view, String selected);
	}

	/** 字号已改，下次设置数据时应用 */
	public boolean change = false;
	/**
	 * Converted as sp by setDataList and applied only when change is set and the size is above 0.
	 */
	public int fontSize = 0;
	public int mLightColor = Color.BLACK;
	public boolean singleLine = true;
	public boolean scaleAnimation = false;

	private List<String> dataList = new ArrayList<String>();
	private boolean canShowAnim = false;
	private OnSelectListener selectListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blocks focus on the picker's inner edit field, so no keyboard opens and the user can
		// only scroll.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Guards against an index past the list, such as the single value 0 that remains
				// when the list is empty.
				if (selectListener != null && newVal < dataList.size()) {
					selectListener.onSelect(PickerView.this, dataList.get(newVal));
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener listener) {
		selectListener = listener;
	}

	public void setCanScrollLoop(boolean canScrollLoop) {
		setWrapSelectorWheel(canScrollLoop);
	}

	/** 滚到两端时停住（不首尾相接） */
	public void setStoploophight(boolean stop) {
		// setStoploophight(true) has the same effect as setCanScrollLoop(false).
		setWrapSelectorWheel(!stop);
	}

	public void setCanShowAnim(boolean canShowAnim) {
		this.canShowAnim = canShowAnim;
	}

	/** 显现动画（淡入，scaleAnimation 时为放大） */
	public void startAnim() {
		if (!canShowAnim) {
			return;
		}
		Animation animation = scaleAnimation
				? new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
				: new AlphaAnimation(0f, 1f);
		animation.setDuration(300);
		startAnimation(animation);
	}

	public void setDataList(List<String> data) {
		dataList = new ArrayList<String>(data);
		// Displayed values are cleared before the range changes, so the old array of a different
		// size is never paired with the new range.
		setDisplayedValues(null);
		setMinValue(0);
		// An empty list still gets the range 0..0 with no displayed values, so the picker shows
		// the number 0.
		setMaxValue(Math.max(dataList.size() - 1, 0));
		setDisplayedValues(dataList.isEmpty() ? null : dataList.toArray(new String[0]));
		if (change && fontSize > 0) {
			setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getResources().getDisplayMetrics()));
		}
		setTextColor(mLightColor);
	}

	public void setSelected(int index) {
		// Out-of-range indexes are ignored rather than passed to NumberPicker.
		if (index >= 0 && index < dataList.size()) {
			setValue(index);
		}
	}
}
