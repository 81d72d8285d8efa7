/*
 * Shows one hotel order as labelled lines, each value read from the intent extras.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/** One hotel order, as the order list hands it over (the key constants of HotelOrderActivity). */
public class HotelOrderDetailActivity extends BaseActivity {

	/**
	 * Each pair is a label and the extra key whose value follows it. Lines print in this order, so
	 * reordering the array reorders the page.
	 */
	private static final String[][] ROWS = { { "订单号", HotelOrderActivity.escOrderId },
			{ "状态", HotelOrderActivity.orderStatus }, { "酒店", HotelOrderActivity.hotelName },
			{ "地址", HotelOrderActivity.address }, { "电话", HotelOrderActivity.telephone },
			{ "房型", HotelOrderActivity.roomType }, { "房间数", HotelOrderActivity.roomNum },
			{ "入住", HotelOrderActivity.checkinTime }, { "离店", HotelOrderActivity.checkoutTime },
			{ "晚数", HotelOrderActivity.night }, { "入住人", HotelOrderActivity.customerName },
			{ "联系人", HotelOrderActivity.contact }, { "手机", HotelOrderActivity.mobile },
			{ "金额", HotelOrderActivity.amount } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_text_page);
		requestTitleBar().setTitle("订单详情");
		Bundle extras = getIntent().getExtras();
		StringBuilder text = new StringBuilder();
		for (String[] row : ROWS) {
			// Bundle.get accepts any type, so strings and numbers both print. A missing key leaves
			// its label with an empty value.
			Object value = extras.get(row[1]);
			text.append(row[0]).append("：").append(value == null ? "" : value).append('\n');
		}
		((TextView) findViewById(R.id.text_page_body)).setText(text);
	}

	@Override
	public String getName() {
		return "HOTELORDERDETAIL";
	}
}
