/*
 * Shows a fixed no-limit row and then the business areas, districts and brands that getFilters.do
 * returns for the city, and returns the tapped row. kinds, properties and the adapter rows are
 * appended together by add, so one position indexes all three.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.post.AppAsyncService;
import com.norvavel.ule.common.travel.domain.CommonProperty;
import com.norvavel.ule.common.travel.domain.Filters;
import com.norvavel.ule.lifepay.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Narrows the hotels of a city ("cityid") to a business area (property 1), a district (2) or a
 * brand (3), or lifts that (0); the choice goes back as "property", "property_id" and
 * "property_NAME".
 */
public class FilterActivity extends BaseActivity {

	private final List<Integer> kinds = new ArrayList<Integer>();
	private final List<CommonProperty> properties = new ArrayList<CommonProperty>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_list_page);
		requestTitleBar().setTitle("筛选");
		ListView list = (ListView) findViewById(R.id.list_page_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		// Row 0 is always the no-limit choice with kind 0 and a null property, so picking it
		// returns only property 0.
		add(0, null, "不限");
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("property", kinds.get(position));
				// A null entry marks the no-limit row; then property_id and property_NAME are left
				// out of the result.
				CommonProperty p = properties.get(position);
				if (p != null) {
					data.putExtra("property_id", p.id);
					data.putExtra("property_NAME", p.name);
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityId", getIntent().getStringExtra(HotelListActivity.CITYID));
		postToServer("/travel/hotel/getFilters.do", params, new AppAsyncService.AppServiceLinstener() {
			@Override
			public void Start(httptaskresult r) {
			}

			@Override
			public void Success(httptaskresult r, JSONObject json) {
				try {
					Filters filters = new Filters(json);
					// The three groups are appended in this order, so rows run areas, districts,
					// then brands. If one step throws, rows already added stay and a toast is
					// shown.
					addAll(1, filters.commAreas, "商圈");
					addAll(2, filters.districts, "行政区");
					addAll(3, filters.brands, "品牌");
				} catch (Exception e) {
					showToast(R.string.ulife_postsdk_err_network_err);
				}
			}

			@Override
			public void Failure(httptaskresult r) {
				showToast(R.string.ulife_postsdk_err_network_err);
			}
		});
	}

	/**
	 * A null group adds nothing; each entry shows as its label, a full-width colon and its name.
	 */
	private void addAll(int kind, List<CommonProperty> list, String label) {
		if (list != null) {
			for (CommonProperty p : list) {
				add(kind, p, label + "：" + p.name);
			}
		}
	}

	private void add(int kind, CommonProperty p, String text) {
		kinds.add(kind);
		properties.add(p);
		adapter.add(text);
	}

	@Override
	public String getName() {
		return "HOTELFILTER";
	}
}
