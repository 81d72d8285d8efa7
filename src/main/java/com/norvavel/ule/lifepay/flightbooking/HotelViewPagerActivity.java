/*
 * Lists a hotel's pictures as numbered text rows, one per entry of "image_list", without loading
 * any image.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

/** The pictures of a hotel ("image_list"), one row each. */
public class HotelViewPagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_list_page);
		requestTitleBar().setTitle("酒店图片");
		List<?> images = (List<?>) getIntent().getSerializableExtra("image_list");
		List<String> rows = new ArrayList<String>();
		// A missing list leaves the page empty. Labels count from 1, so three entries show "图片 1"
		// to "图片 3".
		for (int i = 0; images != null && i < images.size(); i++) {
			rows.add("图片 " + (i + 1));
		}
		((ListView) findViewById(R.id.list_page_list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public String getName() {
		return "HOTELPICTURES";
	}
}
