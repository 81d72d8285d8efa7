package com.norvavel.ule.lifepay.kb;

import android.content.Context;
import android.util.AttributeSet;

/** The pay SDK's keyboard view, under the name the life SDK's keyboard layout uses. */
public class StockKB extends com.norvavel.ule.paysdk.ui.kb.StockKB {

	public StockKB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StockKB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
