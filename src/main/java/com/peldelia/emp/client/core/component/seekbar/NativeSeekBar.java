package com.peldelia.emp.client.core.component.seekbar;

import android.widget.SeekBar;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeProgress;

/**
 * 拖动条（value、max 同横向进度条）：value 为当前值，max 为最大值（缺省 100）；拖动时发 onChange，松手时发 onStop（参数为当前值）。
 */
public class NativeSeekBar extends NativeProgress {

	private static final long serialVersionUID = 1L;

	public NativeSeekBar(BaseActivity context) {
		super(context);
		setType("emp-seekbar");
	}

	@Override
	public void creatUi() {
		SeekBar bar = new SeekBar(context);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setProperty("value", String.valueOf(progress));
				if (fromUser) {
					EventManager.callBack(context, getModelId() + "onChange", EventManager.getArgs(String.valueOf(progress)));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				EventManager.callBack(context, getModelId() + "onStop", EventManager.getArgs(String.valueOf(seekBar.getProgress())));
			}
		});
		setNativeWidget(bar);
	}
}
