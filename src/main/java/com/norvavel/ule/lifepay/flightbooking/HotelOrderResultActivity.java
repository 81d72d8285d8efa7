/*
 * Confirms a placed hotel order with its id and guarantee note, and links to the hotel order list.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/** The hotel order was placed ("hotel_escOrderid", "guaranteed" 1 when a guarantee holds the room). */
public class HotelOrderResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_text_page);
		requestTitleBar().setTitle("预订结果");
		String orderId = getIntent().getStringExtra("hotel_escOrderid");
		// Any value other than 1, including a missing extra, shows the pay-at-hotel note instead
		// of the guarantee note.
		boolean guaranteed = getIntent().getIntExtra("guaranteed", 0) == 1;
		((TextView) findViewById(R.id.text_page_body)).setText("订单已提交，订单号：" + orderId
				+ (guaranteed ? "\n房间已担保保留。" : "\n请按时到店入住，到店付款。"));
		TextView orders = (TextView) findViewById(R.id.text_page_action);
		orders.setText("查看酒店订单");
		orders.setVisibility(View.VISIBLE);
		orders.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing means back from the order list skips this confirmation page.
				goActy(HotelOrderActivity.class);
				finish();
			}
		});
	}

	@Override
	public String getName() {
		return "HOTELORDERRESULT";
	}
}
