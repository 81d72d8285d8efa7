package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;

import com.norvavel.ule.common.travel.domain.ClientInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the guests of a hotel order from the user's travellers, one a room at most
 * ("hotel_room_num"); they go back as "hotel_result".
 */
public class AddHotelpeopleActivity extends AddTravelpeopleActivity {

	private int roomNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("mode_type", 1);
		roomNum = getIntent().getIntExtra("hotel_room_num", 1);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getTitleText() {
		return "入住人";
	}

	@Override
	protected void confirm(List<ClientInfo> picked) {
		if (picked.size() > roomNum) {
			showToast("每间房填写一位入住人，最多" + roomNum + "位");
			return;
		}
		Intent data = new Intent();
		data.putExtra("hotel_result", new ArrayList<ClientInfo>(picked));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public String getName() {
		return "HOTELPEOPLE";
	}
}
