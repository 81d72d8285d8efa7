/*
 * A KeyboardView subclass with no added behaviour, only the two attribute-taking constructors used
 * when it is inflated from a layout.
 */
package com.norvavel.ule.paysdk.ui.kb;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class StockKB extends KeyboardView {

	public StockKB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StockKB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
