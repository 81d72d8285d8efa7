package com.norvavel.ule.lifepay.flightbooking.ui;

import android.content.Context;
import android.view.ViewGroup;

/** The pay SDK's title bar, under the name the life SDK's screens use. */
public class TitleBar extends com.norvavel.ule.paysdk.view.TitleBar {

	public TitleBar(Context context, ViewGroup layout) {
		super(context, layout);
	}
}
