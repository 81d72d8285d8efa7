/*
 * Wraps an Android ProgressBar whose style is fixed when creatUi builds the view, so
 * setProgressBarType must be called before that to get a horizontal bar. render applies max and
 * then value from the model's properties. Both are decimal strings, and a non-number throws
 * NumberFormatException.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.ProgressBar;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 进度条：barType 为 horizontal 时是横条（value 为进度，max 为总量，缺省 100），
 * 否则是转圈。
 */
public class NativeProgress extends BaseWidgetModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Read only in creatUi; changing it afterwards does not restyle a bar that already exists.
	 */
	private String progressBarType;

	public NativeProgress(BaseActivity context) {
		super(context);
		setType("emp-progress");
	}

	public void setProgressBarType(String barType) {
		this.progressBarType = barType;
	}

	@Override
	public void creatUi() {
		ProgressBar bar = "horizontal".equals(progressBarType)
				? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
				: new ProgressBar(context);
		setNativeWidget(bar);
	}

	@Override
	public void render() {
		super.render();
		// a subclass's change listener may store the progress that setMax reports as the value
		String value = getProperty("value");
		// Max goes first because ProgressBar clamps progress to max; with value 150 and max 200,
		// setting the value first under the default max of 100 would store 100.
		setMax(getFinalProperty("max"));
		setValue(value);
	}

	public void setMax(String max) {
		if (max != null) {
			((ProgressBar) getNativeWidget()).setMax(Integer.parseInt(max));
			setProperty("max", max);
		}
	}

	@Override
	public void setValue(String value) {
		if (value == null) {
			return;
		}
		super.setValue(value);
		((ProgressBar) getNativeWidget()).setProgress(Integer.parseInt(value));
	}

	@Override
	public String getValue() {
		// Read from the view, so it gives the clamped progress rather than the raw property.
		return String.valueOf(((ProgressBar) getNativeWidget()).getProgress());
	}
}
