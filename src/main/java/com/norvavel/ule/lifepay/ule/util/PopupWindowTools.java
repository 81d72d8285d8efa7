package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvavel.ule.lifepay.R;

/**
 * The star and price popup of the hotel list (layout ulife_hotel_star_pop_layout). On "sure" it
 * reports the price range ("low-high", "" for any), its label, the star levels ("" for any) and
 * their label.
 */
public class PopupWindowTools implements View.OnClickListener {

	public interface popClickListener {
		void pop(String priceStr, String price, String oldsort, String starStr);
	}

	private static final String[] PRICES = { "", "0-150", "150-300", "300-600", "600-" };
	private static final String[] STARS = { "", "2", "3", "4", "5" };

	public static PopupWindow starPop;
	private static PopupWindowTools instance;

	private View layout;
	private popClickListener listener;
	private boolean sure;

	private PopupWindowTools(Context context, View layout) {
		this.layout = layout;
		starPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		starPop.setBackgroundDrawable(new ColorDrawable(0));
		starPop.setOutsideTouchable(true);
		layout.findViewById(R.id.star_pop_sure).setOnClickListener(this);
		layout.findViewById(R.id.star_pop_cancel).setOnClickListener(this);
	}

	/** A fresh popup on the given content; the anchor's window shows it. */
	public static PopupWindowTools getInstance(Context context, View layout, View anchor) {
		instance = new PopupWindowTools(context, layout);
		return instance;
	}

	public void setPopClickListener(popClickListener listener) {
		this.listener = listener;
	}

	/** Nothing is confirmed until "sure" is pressed. */
	public void setSureFalse() {
		sure = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.star_pop_sure) {
			sure = true;
			int price = checkedIndex((RadioGroup) layout.findViewById(R.id.star_price_group));
			int star = checkedIndex((RadioGroup) layout.findViewById(R.id.star_level_group));
			if (listener != null) {
				listener.pop(PRICES[price], label(R.id.star_price_group, price), STARS[star],
						label(R.id.star_level_group, star));
			}
		}
		starPop.dismiss();
	}

	private int checkedIndex(RadioGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == group.getCheckedRadioButtonId()) {
				return i;
			}
		}
		return 0;
	}

	private String label(int groupId, int index) {
		RadioGroup group = (RadioGroup) layout.findViewById(groupId);
		return ((RadioButton) group.getChildAt(index)).getText().toString();
	}
}
