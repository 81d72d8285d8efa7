/*
 * Static help screen that uses the shared text page layout to show fixed rules for writing a
 * traveller's name: it must match the ID document, a Chinese name has no spaces, and an English
 * name is written as surname/given name.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/** How to write a traveller's name for an order query. */
public class TPNameRule extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_text_page);
		requestTitleBar().setTitle("姓名填写说明");
		((TextView) findViewById(R.id.text_page_body)).setText(
				"1. 乘机人姓名须与所持证件上的姓名一致。\n2. 中文姓名请填写中文，不含空格。\n3. 英文姓名按\"姓/名\"格式填写，如 ZHANG/SAN。");
	}

	@Override
	public String getName() {
		return "TPNAMERULE";
	}
}
