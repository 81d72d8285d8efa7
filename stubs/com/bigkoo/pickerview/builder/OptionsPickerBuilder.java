// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): collects the
// listeners and the custom layout, then builds the picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Holds the listeners and custom layout in public fields that build() hands to the picker, which
 * reads them only once.
 */
public class OptionsPickerBuilder {

	public final Context context;
	public final OnOptionsSelectListener selectListener;
	public OnOptionsSelectChangeListener changeListener;
	public int layoutRes;
	public CustomListener customListener;

	public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
		this.context = context;
		this.selectListener = listener;
	}

	public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
		this.changeListener = listener;
		return this;
	}

	public OptionsPickerBuilder setLayoutRes(int res, CustomListener listener) {
		this.layoutRes = res;
		this.customListener = listener;
		return this;
	}

	public <T> OptionsPickerView<T> build() {
		return new OptionsPickerView<T>(this);
	}
}
