// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): a dialog holding
// the custom layout, whose number pickers with ids options1..options3 show the three columns.
// Each change goes to the change listener; closing the dialog reports the selection.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

/**
 * Inflates the builder's layout into a plain dialog and drives NumberPickers found by the ids
 * options1..options3, where a missing one reads as 0. Every dismissal reports the selection to the
 * select listener, unlike the library, which reports it only from its confirm button.
 */
public class OptionsPickerView<T> {

	private final OptionsPickerBuilder builder;
	private final Dialog dialog;
	private final View content;
	private final NumberPicker[] pickers = new NumberPicker[3];

	public OptionsPickerView(OptionsPickerBuilder builder) {
		this.builder = builder;
		content = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
		String[] ids = {"options1", "options2", "options3"};
		for (int i = 0; i < 3; i++) {
			int id = builder.context.getResources().getIdentifier(ids[i], "id", builder.context.getPackageName());
			pickers[i] = id == 0 ? null : (NumberPicker) content.findViewById(id);
			if (pickers[i] != null) {
				pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						if (OptionsPickerView.this.builder.changeListener != null) {
							OptionsPickerView.this.builder.changeListener.onOptionsSelectChanged(value(0), value(1), value(2));
						}
					}
				});
			}
		}
		if (builder.customListener != null) {
			builder.customListener.customLayout(content);
		}
		dialog = new Dialog(builder.context);
		dialog.setContentView(content);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				OptionsPickerView.this.builder.selectListener.onOptionsSelect(value(0), value(1), value(2), content);
			}
		});
	}

	/** The three columns' items; a null list hides its column. */
	public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
		List<?>[] lists = {options1, options2, options3};
		for (int i = 0; i < 3; i++) {
			NumberPicker picker = pickers[i];
			if (picker == null) {
				continue;
			}
			List<?> items = lists[i];
			picker.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
			picker.setDisplayedValues(null);
			picker.setMinValue(0);
			picker.setMaxValue(items == null || items.isEmpty() ? 0 : items.size() - 1);
			if (items != null && !items.isEmpty()) {
				String[] labels = new String[items.size()];
				for (int j = 0; j < labels.length; j++) {
					labels[j] = String.valueOf(items.get(j));
				}
				picker.setDisplayedValues(labels);
			}
		}
	}

	public void show() {
		dialog.show();
	}

	private int value(int column) {
		return pickers[column] == null ? 0 : pickers[column].getValue();
	}
}
