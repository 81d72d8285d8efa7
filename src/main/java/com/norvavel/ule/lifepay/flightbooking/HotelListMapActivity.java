package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvavel.ule.lifepay.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotels of the list by place ("json_data": name, lowRates, latitude, longitude of each). No
 * map SDK is part of the life SDK, so the places are listed as coordinates.
 */
public class HotelListMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_list_page);
		requestTitleBar().setTitle("酒店位置");
		List<String> rows = new ArrayList<String>();
		try {
			JSONArray hotels = new JSONArray(getIntent().getStringExtra("json_data"));
			for (int i = 0; i < hotels.length(); i++) {
				JSONObject h = hotels.getJSONObject(i);
				rows.add(h.optString("hotelName") + "  " + getString(R.string.ulife_postsdk_RMB_character)
						+ h.optString("lowRates") + "\n" + h.optDouble("latitude") + ", " + h.optDouble("longitude"));
			}
		} catch (JSONException e) {
			showToast(R.string.ulife_postsdk_err_network_err);
		}
		((ListView) findViewById(R.id.list_page_list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public String getName() {
		return "HOTELMAP";
	}
}
