/*
 * Shows the number and flight of the order passed under DATA and tells the user to change the
 * ticket by phone. It turns the text page's action view into a button that opens the dialer with
 * SERVICE_PHONE.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.TravelOrderDetailViewModle;
import com.norvavel.ule.lifepay.R;

/** A ticket is changed by phone: shows the order ("DATA") and dials the service line. */
public class TelephoneCallActivity extends BaseActivity {
	public static final String DATA = "telephone_call_data";
	/**
	 * One constant feeds the body text, the button label and the tel: URI, so these always match.
	 */
	public static final String SERVICE_PHONE = "400-000-0000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_text_page);
		requestTitleBar().setTitle("改签");
		TravelOrderDetailViewModle order = (TravelOrderDetailViewModle) getIntent().getSerializableExtra(DATA);
		((TextView) findViewById(R.id.text_page_body)).setText("订单号：" + order.orderNo + "\n航班：" + order.airlineName
				+ order.flightNo + "\n改签请致电客服 " + SERVICE_PHONE + "，并提供订单号。");
		TextView call = (TextView) findViewById(R.id.text_page_action);
		call.setText("拨打 " + SERVICE_PHONE);
		call.setVisibility(View.VISIBLE);
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. The user still
				// places the call, so the app needs no call permission for this.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE)));
			}
		});
	}

	@Override
	public String getName() {
		return "TELEPHONECALL";
	}
}
