package com.norvavel.ule.address.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.norvavel.ule.address.view.TitleBar;

/**
 * Base of the address screens: puts each layout under a title bar container, builds the TitleBar
 * there on request and closes the screen from its back button.
 */
public class BaseActivity extends Activity implements TitleBar.onBackClickListener {

	private LinearLayout mTitleContainer;
	private TitleBar mTitleBar;

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitleContainer = new LinearLayout(this);
		root.addView(mTitleContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View content = getLayoutInflater().inflate(layoutResID, root, false);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
	}

	/** The screen's title bar, created on the first call; call it after setContentView. */
	public TitleBar requestTitleBar() {
		if (mTitleBar == null) {
			mTitleBar = new TitleBar(this, mTitleContainer);
			mTitleBar.setOnBackClickListener(this);
		}
		return mTitleBar;
	}

	public void hideSoftInuputKeyboards() {
		View focus = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackClick(View v) {
		hideSoftInuputKeyboards();
		finish();
	}
}
