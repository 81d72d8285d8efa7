package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/** Shows the refund and change rules ("Refund") or, with "isLuggage", the luggage rules ("Luggage") of a fare. */
public class RuleRefundPopActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_text_page);
		boolean luggage = getIntent().getBooleanExtra("isLuggage", false);
		requestTitleBar().setTitle(luggage ? "行李规定" : "退改签规则");
		String text = luggage ? getIntent().getStringExtra("Luggage") : getIntent().getStringExtra("Refund");
		((TextView) findViewById(R.id.text_page_body)).setText(text);
	}

	@Override
	public String getName() {
		return "RULEREFUND";
	}
}
