/*
 * Shows the fixed distance choices as a single-choice list, checks the row given by the incoming
 * index, and returns the tapped row's index at once.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvavel.ule.lifepay.R;

/** Picks how far from the user the hotels may be; the row goes back as "index" (0 = any). */
public class DistanceActivity extends BaseActivity {

	/**
	 * The order is the contract: the returned index is a position in this array, so reordering
	 * changes what callers receive.
	 */
	private static final String[] DISTANCES = { "不限", "500米", "1公里", "2公里", "4公里", "8公里", "10公里" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_list_page);
		requestTitleBar().setTitle("距离");
		ListView list = (ListView) findViewById(R.id.list_page_list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, DISTANCES));
		// With no index extra, row 0 is checked.
		list.setItemChecked(getIntent().getIntExtra("index", 0), true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("index", position));
				finish();
			}
		});
	}

	@Override
	public String getName() {
		return "DISTANCE";
	}
}
