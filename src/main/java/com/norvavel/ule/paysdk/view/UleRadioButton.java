/*
 * A checkbox-style row of icon and title that acts as a radio button. Clicks call toggle, which
 * only ever checks it. setChecked swaps the icon and notifies the listener only when the state
 * really changes.
 */
package com.norvavel.ule.paysdk.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.paysdk.R;

public class UleRadioButton extends LinearLayout implements Checkable, View.OnClickListener {

	private TextView mTitle;
	public ImageView mIcon;
	private boolean mChecked;

	public UleRadioButton(Context context) {
		super(context);
		// inflate with this as the root attaches the layout and returns this, so the click
		// listener covers the whole widget.
		View v = inflate(getContext(), R.layout.com_norvavel_ule_paysdk_radiobutton_layout, this);
		mIcon = (ImageView) v.findViewById(R.id.ule_paysdk_check_icon);
		mTitle = (TextView) v.findViewById(R.id.ule_paysdk_check_title);
		v.setOnClickListener(this);
	}

	public void setText(String title) {
		mTitle.setText(title);
	}

	public TextView getTextView() {
		return mTitle;
	}

	@Override
	public void setChecked(boolean checked) {

		// Setting the current state again does nothing and fires no callback.
		if (mChecked != checked) {
			mChecked = checked;
			if (mChecked) {
				mIcon.setImageResource(R.drawable.com_norvavel_ule_paysdk_checkbox_checked);
			} else {
				mIcon.setImageResource(R.drawable.com_norvavel_ule_paysdk_checkbox_unchecked);
			}
			if (mCheckedChangeListener != null) {
				mCheckedChangeListener.onCheckedChanged(UleRadioButton.this, mChecked);
			}
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		// Only an unchecked button changes, so clicking a checked one leaves it checked.
		// Unchecking needs an explicit setChecked(false).
		if (!isChecked()) {
			setChecked(!mChecked);
		}
	}

	@Override
	public void onClick(View v) {
		toggle();
	}

	private OnCheckedChangeListener mCheckedChangeListener;

	public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener l) {
		mCheckedChangeListener = l;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(View v, boolean isChecked);
	}
}
