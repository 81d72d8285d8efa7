/*
 * Shows a fixed page of flight booking tips on the shared text-page layout.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/** Tips for booking and taking a flight. */
public class FlightStrategyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title and body are set as literal strings in code, not from string resources.
		setContentView(R.layout.ulife_text_page);
		requestTitleBar().setTitle("机票攻略");
		((TextView) findViewById(R.id.text_page_body)).setText(
				"1. 提前预订折扣更多，往返可分别选择去程和返程航班。\n2. 国内航班请于起飞前 90 分钟到达机场办理乘机手续。\n3. 儿童须有成人陪伴，婴儿票按成人票价的 10% 计。\n4. 需要报销凭证可选择邮寄行程单。");
	}

	@Override
	public String getName() {
		return "FLIGHTSTRATEGY";
	}
}
