package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norvavel.ule.lifepay.R;

/**
 * A check box drawn with the flight check pictures. A tap flips it and then calls the listener;
 * setChecked only changes the state.
 */
public class UleCheckBox extends ImageView implements View.OnClickListener {

	public interface onClickListener {
		void onClick(View v);
	}

	private boolean checked;
	private onClickListener listener;

	public UleCheckBox(Context context) {
		this(context, null);
	}

	public UleCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setChecked(false);
	}

	public boolean getCheckedState() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		setImageResource(checked ? R.drawable.ulife_flight_btn_check_on : R.drawable.ulife_flight_btn_check_off);
	}

	public void setListener(onClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		setChecked(!checked);
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
