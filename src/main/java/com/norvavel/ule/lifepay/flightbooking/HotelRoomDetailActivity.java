/*
 * Shows one room's details and the stay dates as a text page titled with the room name.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.HotelRoomInfo;
import com.norvavel.ule.lifepay.R;

/** One room of a hotel ("hotel_room_info") for the stay checkinDate - checkoutDate. */
public class HotelRoomDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_text_page);
		// The room extra is required, because room.roomName is read at once. Missing date extras
		// print as "null".
		HotelRoomInfo room = (HotelRoomInfo) getIntent().getSerializableExtra("hotel_room_info");
		requestTitleBar().setTitle(room.roomName);
		((TextView) findViewById(R.id.text_page_body)).setText("入住：" + getIntent().getStringExtra("checkinDate")
				+ "  离店：" + getIntent().getStringExtra("checkoutDate") + "\n面积：" + room.roomArea + "\n床型："
				+ room.bedTypeName + " " + room.bedTypeDesc + "\n早餐：" + room.breakfast + "\n网络：" + room.broadnet
				+ "\n均价：" + getString(R.string.ulife_postsdk_RMB_character) + room.averageRate + "\n" + room.roomComments);
	}

	@Override
	public String getName() {
		return "HOTELROOMDETAIL";
	}
}
