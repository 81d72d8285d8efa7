/*
 * Shows a hotel's description as one text block built from the intent extras, with the hotel name
 * as title.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/** The description of a hotel (name, address, phone, stars, facilities, traffic, detail). */
public class HotelDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_text_page);
		// Keys are read without checks: a missing string prints as "null" and a missing star rate
		// as 0.
		Bundle b = getIntent().getExtras();
		requestTitleBar().setTitle(b.getString("hotel_name"));
		((TextView) findViewById(R.id.text_page_body)).setText("地址：" + b.getString("hotel_address") + "\n电话："
				+ b.getString("hotel_tel") + "\n星级：" + b.getInt("hotel_star_rate") + "\n设施：" + b.getString("hotel_general_fac")
				+ "\n交通：" + b.getString("hotel_traffic") + "\n\n" + b.getString("hotel_detail_desc"));
	}

	@Override
	public String getName() {
		return "HOTELDETAIL";
	}
}
