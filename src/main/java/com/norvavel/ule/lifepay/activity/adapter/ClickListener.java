package com.norvavel.ule.lifepay.activity.adapter;

import android.view.View;

/** A tap on one of the buttons (which) of a route row (position). */
public interface ClickListener {
	void click(View v, int which, int position);
}
